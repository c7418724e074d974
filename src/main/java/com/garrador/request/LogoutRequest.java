package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 退出登录：服务器将用户置为离线，成功返回5131，失败返回5132。
 * 调用前保存的登录信息已被清除，所以用退出的账号(FusionField.loginoutUserName)和内存中的密码
 */
public class LogoutRequest extends BaseHttpRequest {

	public LogoutRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/userLogout?");
	}

	public void createPara() {
		para = signedParaOf(FusionField.loginoutUserName, FusionField.mUserInfo.getUserPass());
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(5131, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(5132, msg);
	}
}
