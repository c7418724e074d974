package com.garrador.request;

import android.content.Context;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 注册推送：把百度推送的user_id和channel_id交给服务器，服务器据此向本机推送消息；不处理返回
 */
public class RegisterTokenRequest extends BaseHttpRequest {

	public RegisterTokenRequest(Context context, String bdUserId, String bdChannelId) {
		super(context, null, "http://api.example:17000/registerToken?");
		para = signedPara("push_user_id", bdUserId, "push_channel_id", bdChannelId);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
	}

	@Override
	protected void onFail(JSONObject json) {
	}
}
