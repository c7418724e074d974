package com.garrador.more.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 邀请未注册的好友开通：服务器给这些手机号发邀请短信并记下邀请，
 * 成功返回-110；失败返回-1，obj为原因
 */
public class InvitationFriendRequest extends BaseHttpRequest {

	/** 手机号，多个以","分隔 */
	private String mobiles;

	public InvitationFriendRequest(Context context, Handler handler, String mobiles) {
		super(context, handler, "http://api.example:17000/inviteFriend?");
		this.mobiles = mobiles;
	}

	public void sendRequest(InvitationFriendRequest request) {
		request.para = request.signedPara("mobiles", request.mobiles);
		HttpUtils.sendGetRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(-110, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
