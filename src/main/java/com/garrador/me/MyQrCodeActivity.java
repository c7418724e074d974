/*
 * Shows the user's QR card. onCreate fills in the avatar, name and user name from
 * FusionField.mUserInfo, then encodes the share URL plus the user name into a QR bitmap kept in
 * createQrCodeImage. Tapping the save text posts message 1, and mHandler then runs saveQR to
 * insert that bitmap into the gallery; message 0 opens the share dialog instead. The dialog trims
 * the static status text to a length set for each service and passes it to one of four share
 * services; the QQ and WeChat paths also store this activity in BaseApplication.context, which
 * onDestroy clears.
 */
package com.garrador.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.ViewUtil;
import com.garrador.util.asyn.AsynImageLoader;
import com.garrador.util.constant.FusionField;
import com.garrador.weibo.qq.QQService;
import com.garrador.weibo.sina.SinaShareService;
import com.garrador.weibo.tencent.TencentShareService;
import com.garrador.wxapi.WXService;

public class MyQrCodeActivity extends Activity {
	/**
	 * Static share text. onCreate rebuilds it and the share dialog may shorten it in place, so
	 * later choices start from the shortened value until the next onCreate.
	 */
	public static String status = "路歌好运宝，是司机都该用，下载地址：";
	/**
	 * Captured once from the initial value of status when the class loads, so appending the share
	 * URL in onCreate does not stack URLs across launches.
	 */
	private static final String STATUS_PREFIX = status;
	private Bitmap createQrCodeImage = null;
	private AsynImageLoader mImageLoader ;
	private void initTittleView() {
		TextView titleTv = (TextView) findViewById(R.id.tab_tittle);
		titleTv.setText("我的二维码");
		ImageButton backBtu = (ImageButton) findViewById(R.id.tab_top_left_but);
		backBtu.setVisibility(View.VISIBLE);
		backBtu.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		backBtu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		status = STATUS_PREFIX + FusionField.mUserInfo.getRecomm_share_url();
		mImageLoader = new AsynImageLoader(mHandler);
		initTittleView();
		ImageView friend_icon = (ImageView) findViewById(R.id.friend_icon);
		String avatar = FusionField.mUserInfo.getAvatar();
		LogUtil.d("wzz", "avatar : " +avatar);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.default_friend_icon);
		// Only avatars starting with "http:" go to the async loader, with the default icon as
		// placeholder and the URL as tag. Anything else, including an empty value, is loaded
		// locally and may set a null bitmap.
		if(!TextUtils.isEmpty(avatar) && avatar.startsWith("http:")){
			friend_icon.setTag(avatar);
			mImageLoader.loadBitmap(friend_icon, bmp);
		}else{
			Bitmap bitmap = getBitmap(avatar);
			friend_icon.setImageBitmap(bitmap);
		}
		TextView friend_name = (TextView) findViewById(R.id.friend_name);
		String name = FusionField.mUserInfo.getName();
		friend_name.setText(name + "");

		TextView friend_number_left = (TextView) findViewById(R.id.friend_number_left);
		friend_number_left.setVisibility(View.GONE);
		TextView friend_number_right = (TextView) findViewById(R.id.friend_number_right);
		friend_number_right.setVisibility(View.GONE);
		String userName = FusionField.mUserInfo.getUserName();
		TextView friend_number = (TextView) findViewById(R.id.friend_number);
		friend_number.setText(userName + "");

		ImageView qrCode = (ImageView) findViewById(R.id.my_qrcode_image);
		String url = FusionField.mUserInfo.getRecomm_share_url();
		String data = url;
		// Adds the user name as a query only when the URL lacks one, for example "u" becomes
		// "u?user_name=abc"; a null URL passes through as null.
		if (url != null && url.indexOf("?user_name=") == -1) {
			data = url + "?" + "user_name=" + userName;
		}
		LogUtil.d("wzz", data);
		createQrCodeImage = ImageUtil.createQrCodeImage(data);
		// If no QR bitmap could be made, the launcher icon is shown instead, and saveQR later
		// reports the image as invalid.
		if (createQrCodeImage != null) {
			qrCode.setImageBitmap(createQrCodeImage);
		} else {
			qrCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
		}
		TextView save_my_qrcode = (TextView) findViewById(R.id.save_my_qrcode);
		save_my_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	protected void saveQR() {
		if (createQrCodeImage == null) {
			Toast.makeText(this, "图片无效", Toast.LENGTH_LONG).show();
		} else {
			// The returned content URI of the new gallery entry is broadcast with
			// ACTION_MEDIA_SCANNER_SCAN_FILE.
			String url = MediaStore.Images.Media.insertImage(getContentResolver(), createQrCodeImage, "", "");
			// insertImage returns null when the gallery insert fails.
			if (url == null) {
				Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
				return;
			}
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		}
	}

	protected void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("分享我的二维码")
				.setItems(new String[] { "分享到QQ空间", "分享到微信朋友圈", "分享到腾讯微博", "分享到新浪微博", "取消" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// Each case trims the text to its limit minus four characters,
									// then adds "...". For example, a 60-character status becomes
									// 46 characters plus "...", which is 49 and fits the 50
									// checked here.
									if (status.length() > 50) {
										status = status.substring(0, 46) + "...";
									}
									Intent intent = new Intent();
									intent.putExtra("status", status);
									intent.putExtra("imageUrl", "");
									BaseApplication.context = MyQrCodeActivity.this;
									intent.setClass(MyQrCodeActivity.this, QQService.class);
									startService(intent);
									break;
								case 1:
									if (status.length() > 20) {
										status = status.substring(0, 16) + "...";
									}
									intent = new Intent();
									intent.putExtra("status", status);
									intent.putExtra("imageUrl", "");
									BaseApplication.context = MyQrCodeActivity.this;
									intent.setClass(MyQrCodeActivity.this, WXService.class);
									startService(intent);
									break;
								case 2:
									if (status.length() > 140) {
										status = status.substring(0, 136) + "...";
									}
									intent = new Intent();
									// The source link is appended after trimming, so the text sent
									// here can exceed 140 characters.
									intent.putExtra("status", status + ">>来自"
											+ "http://m.share.example/login.jsp");
									intent.putExtra("imageUrl", "");
									intent.setClass(MyQrCodeActivity.this, TencentShareService.class);
									startService(intent);
									break;
								case 3:
									if (status.length() > 140) {
										status = status.substring(0, 136) + "...";
									}
									intent = new Intent();
									intent.putExtra("status", status);
									intent.putExtra("imageUrl", "");
									intent.setClass(MyQrCodeActivity.this, SinaShareService.class);
									startService(intent);
									break;
								default:
									break;
								}
							}
						}).show();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showDialog();
				break;
			case 1:
				saveQR();
				break;
			}
		};
	};
	
	private Bitmap getBitmap(String idPhoto) {
		// no avatar at all: nothing to load
		if (TextUtils.isEmpty(idPhoto)) {
			return null;
		}
		int type;
		if (idPhoto.contains("content://")) {
			type = 1;
		} else {
			type = 2;
		}
		return getRecordPic(type, idPhoto);
	}
	
	/**
	 * 加载图片
	 * 
	 * @param type
	 *            图片位置类型
	 * @param object
	 *            图片地址内容
	 * @return Bitmap
	 */
	private Bitmap getRecordPic(int type, Object object) {

		Bitmap temp = null;

		switch (type) {
		case 1:
			temp = getSelectedPic(Uri.parse("" + object));
			break;
		case 2:
			temp = ImageUtil.getThumbnailFromLocalImage("" + object, 400, 400);
			break;
		}

		return temp;
	}
	
	/**
	 * 获取当前本地图片
	 * 
	 * @param uri
	 *            图片地址
	 * @return Bitmap
	 */
	private Bitmap getSelectedPic(Uri uri) {
		Bitmap temp = null;
		if (uri != null) {

			String path;
			if ("file".equals(uri.getScheme()) && uri.toString().length() > 8) {
				path = uri.getPath();
			} else {
				path = ImageUtil.getPathFromUri(this, uri);
			}
			temp = ViewUtil.getBitmap(path, this.getWindowManager().getDefaultDisplay().getHeight());
		}

		return temp;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the context that the QQ and WeChat share choices set.
		BaseApplication.context = null;
		super.onDestroy();
		System.gc();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, playing the same exit animation as the title back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
