package com.garrador.news.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 上传新鲜事的一张图片(Base64编码的JPEG)，加到该动态的图片中。
 * 成功返回0，obj为图片的地址；失败返回-1，obj为原因
 */
public class AddNewsPhotoRequest extends BaseHttpRequest {

	public AddNewsPhotoRequest(Handler handler, Context context) {
		super(context, handler, "http://api.example:17000/addDynamicPhoto?");
	}

	public void sendRequest(AddNewsPhotoRequest request, String messageId, String photo) {
		query = signedPara("message_id", messageId);
		try {
			para = new JSONObject().put("data", new JSONObject().put("photo_stream", photo)).toString();
		} catch (Exception e) {
			para = "{}";
		}
		HttpUtils.sendPostRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(0, json.getString("big_pic"));
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
