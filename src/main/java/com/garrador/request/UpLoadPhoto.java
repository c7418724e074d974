package com.garrador.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.garrador.util.JsonUtil;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 上传照片(头像、个人相册、身份证、车头、车身)，请求体为Base64编码的图片，
 * 成功返回11111111；失败返回11111112，mMsg为原因
 */
public class UpLoadPhoto extends BaseHttpRequest {

	public String mMsg = "";

	public UpLoadPhoto(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/uploadPhoto?");
	}

	/**
	 * @param photoType avatar, album, id_photo, car_head, car_body
	 * @param action 照片操作，调用处为"2"
	 */
	public void createPara(String photoType, String action, Bitmap bitmap) {
		query = signedPara("photo_type", photoType, "action", action);
		para = JsonUtil.CreatePhoto(bitmap).toString();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(11111111, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		mMsg = msg;
		send(11111112, msg);
	}
}
