package com.garrador.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.constant.FusionField;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** My QR code (我的二维码) from the Me tab, and saving it to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeTest {

	@Test
	public void theQrCodeCarriesMyShareLinkAndIsSavedToTheGallery() throws Exception {
		String[] users = MeSteps.twoFriends();
		MyQrCodeActivity qr = MeSteps.openRow(MeSteps.openMe(), "我的二维码", MyQrCodeActivity.class).get();
		assertEquals(users[0], ((TextView) qr.findViewById(R.id.friend_number)).getText().toString());

		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.my_qrcode_image)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals(FusionField.mUserInfo.getRecomm_share_url(), text);
		assertTrue(text.endsWith("?user_name=" + users[0]));

		// the device's gallery takes the picture at its next entry
		ShadowContentResolver gallery = shadowOf(qr.getContentResolver());
		gallery.setNextDatabaseIdForInserts(0);
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		gallery.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
		MeSteps.tap(qr, "保存到相册");
		MeSteps.draw();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("image/jpeg", gallery.getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		assertTrue(picture.size() > 0);
	}
}
