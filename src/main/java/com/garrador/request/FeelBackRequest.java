package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 意见反馈：成功返回61；失败返回62，mMsg为原因
 */
public class FeelBackRequest extends BaseHttpRequest {

	public String mMsg = "";

	public FeelBackRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/feedback?");
	}

	public void createPara(String feedback, String qq, String email) {
		para = signedPara("feedback", feedback, "qq", qq, "email", email);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(61, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		mMsg = msg;
		send(62, msg);
	}
}
