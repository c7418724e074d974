package com.garrador.login.request;

import android.content.Context;

import com.garrador.util.Utils;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 首次开通：首次登录后告诉服务器用户已开通；开通后加载首页信息(首次登录时登录界面不加载)
 */
public class OpenGoodLuckRequest extends BaseHttpRequest {

	public OpenGoodLuckRequest(Context context) {
		super(context, null, "http://api.example:17000/openGoodLuck?");
		query = signedPara();
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		Utils.getHomeInfo(context);
	}

	@Override
	protected void onFail(JSONObject json) {
	}
}
