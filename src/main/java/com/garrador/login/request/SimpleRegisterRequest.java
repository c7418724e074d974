package com.garrador.login.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.AnalyzeUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 简易注册：用登记短信中的手机号和机构ID注册(或取回)账号并登录，
 * 成功时保存账号密码，返回11111；失败返回11112
 */
public class SimpleRegisterRequest extends BaseHttpRequest {

	public SimpleRegisterRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	public void createRequestPara(String userName, String orgId) {
		String imsi = "";
		try {
			imsi = Utils.getIMSI(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		query = signedParaOf(userName, "", "org_id", orgId, "imsi", imsi);
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		AnalyzeUtil.creaeUserInfo(context, json);
		SharedUtil.saveLoginInfo(context, FusionField.mUserInfo.getUserName(), FusionField.mUserInfo.getUserPass(),
				true, true);
		send(11111, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(11112, msg);
	}
}
