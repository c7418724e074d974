package com.garrador.login.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.AnalyzeUtil;
import com.garrador.util.Utils;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 登录：成功时个人信息存入FusionField.mUserInfo，返回11；失败返回12，msg为原因
 */
public class LoginRequest extends BaseHttpRequest {

	public LoginRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	public void createRequestPara(String userName, String password) {
		String imsi = "";
		try {
			imsi = Utils.getIMSI(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		query = signedParaOf(userName, password, "imsi", imsi, "phone_model", Utils.getPhoneModel(),
				"sdk_version", Utils.getSDKVersion());
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		AnalyzeUtil.creaeUserInfo(context, json);
		send(11, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(12, msg);
	}
}
