// Stand-in of the Sina Weibo SDK: posting a status; no network, a post answers success with the status it made.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博接口：发一条微博
 */
public class StatusesAPI {

	/** 替身不联网，不校验 token */
	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * 发一条文字微博
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	/**
	 * 发一条带网络图片的微博
	 */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		post(status, imageUrl, listener);
	}

	private void post(String text, String imageUrl, RequestListener listener) {
		JSONObject status = new JSONObject();
		try {
			status.put("id", System.currentTimeMillis());
			status.put("text", text);
			status.put("original_pic", imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(status.toString());
	}
}
