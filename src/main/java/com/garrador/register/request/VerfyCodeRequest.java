package com.garrador.register.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.AnalyzeUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 获取短信验证码(130成功，131失败，白名单用户返回200并带回个人信息)，
 * 或校验验证码(132成功，133失败)；失败时msg为原因
 */
public class VerfyCodeRequest extends BaseHttpRequest {

	private boolean isGetCode;

	public VerfyCodeRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	public void createRequestPara(String mobile, String validCode, boolean isGetCode) {
		this.isGetCode = isGetCode;
		para = signedParaOf(mobile, "", "valid_code", validCode, "type", FusionField.isRegist ? "register" : "reset");
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		if (!isGetCode) {
			send(132, null);
		} else if ("1".equals(json.optString("white_list"))) {
			AnalyzeUtil.creaeUserInfo(context, json);
			send(FusionField.REGISTER_WHITE_LIST, null);
		} else {
			send(130, null);
		}
	}

	@Override
	protected void onFail(JSONObject json) {
		send(isGetCode ? 131 : 133, msg);
	}
}
