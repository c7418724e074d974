/*
 * Uploads the photos listed in a broadcast. The photoJsonArr extra is parsed as a JSON array, and
 * for each entry's small_pic file name the bitmap is loaded from app data, encoded to a string and
 * sent with the message_id extra in its own AddNewsPhotoRequest. Any parse or load exception is
 * logged and ends the loop, so the remaining entries are skipped.
 */
package com.garrador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrador.news.request.AddNewsPhotoRequest;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;

import org.json.JSONArray;

public class RDUPhotoBroadcastReceiver extends BroadcastReceiver {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		String photoJsonArr = intent.getStringExtra("photoJsonArr");
		String[] photoArr = intent.getStringArrayExtra("photoArr");

		// Without the JSON extra there is nothing to upload.
		if (TextUtils.isEmpty(photoJsonArr)) {
			return;
		}

		try {
			JSONArray json = new JSONArray(photoJsonArr);
			String msgId = intent.getStringExtra("message_id");
			uploadImgByJson(context, json, msgId);
		} catch (Exception e) {
			LogUtil.e("wzz", "解析图片失败," + e.getMessage());
			return;
		}
	}

	private void uploadImgByJson(Context context, JSONArray json,String msgId)
			throws Exception {
		int len = json.length();
		for (int i = 0; i < len; i++) {
			String fileName = json.getJSONObject(i).getString("small_pic");
			if (fileName == null || fileName.length() <= 0) {
				continue;
			}

			AddNewsPhotoRequest uploadPhoto = new AddNewsPhotoRequest(handler,context);
			Bitmap bitmapFromData = ImageUtil.getBitmapFromData(context,
					fileName);
			if (bitmapFromData != null) {
				String photo = ImageUtil.bitmapToString(bitmapFromData);
				uploadPhoto.sendRequest(uploadPhoto, msgId, photo);
				// Recycling right after encoding frees one photo's pixel memory before the next
				// entry is decoded.
				bitmapFromData.recycle();
				bitmapFromData = null;
			}
		}
	}

}
