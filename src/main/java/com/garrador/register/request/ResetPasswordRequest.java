package com.garrador.register.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 找回密码：用手机号和短信验证码设置新密码，成功返回20，失败返回21
 */
public class ResetPasswordRequest extends BaseHttpRequest {

	public ResetPasswordRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	public void createRequestPara(String userName, String password, String validCode) {
		query = signedParaOf(userName, password, "valid_code", validCode);
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(20, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(21, msg);
	}
}
