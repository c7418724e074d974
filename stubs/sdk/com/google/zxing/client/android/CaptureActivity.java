// Stand-in of zxing's camera scanner (a camera is a device): decodes the QR code in a picture picked with the system's image chooser, with zxing core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.garrador.friend.SureToAddByQRActivity;
import com.garrador.friend.SureToaddFriendActivity;
import com.garrador.util.constant.FusionField;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：从相册选一张图片，识别其中的二维码。
 * 添加司机好友（FusionField.isAddFriendByQrCode）时取出 user_name= 后的用户名，交给 SureToaddFriendActivity；
 * 添加合作企业时把内容（"企业id&&企业名称"）作为 info 交给 SureToAddByQRActivity。
 */
public class CaptureActivity extends Activity {

	private static final int SELECT_PICTURE = 1;

	/** 解码图片的最大边长，大图按2的幂缩小 */
	private static final int MAX_SIDE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), SELECT_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decode(data.getData());
			if (text == null) {
				Toast.makeText(this, "没有识别到二维码，请重试", Toast.LENGTH_SHORT).show();
			} else {
				handleDecode(text);
			}
		}
		finish();
	}

	/**
	 * 按扫描的目的把结果交给确认页面
	 */
	private void handleDecode(String text) {
		if (FusionField.isAddFriendByQrCode) {
			// 我的二维码的内容是 推荐地址?user_name=用户名
			int start = text.indexOf("user_name=");
			if (start == -1) {
				Toast.makeText(this, "扫描结果错误，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			String userName = text.substring(start + "user_name=".length());
			if (userName.indexOf('&') != -1) {
				userName = userName.substring(0, userName.indexOf('&'));
			}
			FusionField.theFriendWantToAdd.setUserName(userName);
			startActivity(new Intent(this, SureToaddFriendActivity.class));
		} else {
			Intent intent = new Intent(this, SureToAddByQRActivity.class);
			intent.putExtra("info", text);
			startActivity(intent);
		}
	}

	/**
	 * 识别图片中的二维码，识别不出时返回null
	 */
	private String decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			bitmap.recycle();
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
