package com.garrador.register.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.AnalyzeUtil;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 注册：用手机号、密码和短信验证码注册账号，成功时个人信息存入FusionField.mUserInfo，
 * 返回1231；失败返回1232
 */
public class SetPasswordRequest extends BaseHttpRequest {

	public SetPasswordRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	public void createRequestPara(String userName, String password, String validCode) {
		query = signedParaOf(userName, password, "valid_code", validCode);
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		AnalyzeUtil.creaeUserInfo(context, json);
		send(1231, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(1232, msg);
	}
}
