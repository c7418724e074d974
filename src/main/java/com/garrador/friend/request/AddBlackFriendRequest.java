package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 拉黑好友：成功返回2004，失败返回2005，msg为原因
 */
public class AddBlackFriendRequest extends BaseHttpRequest {

	public AddBlackFriendRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/addBlackFriend?");
	}

	public void createPara(String userName) {
		para = signedPara("friend_user_name", userName);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(2004, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2005, null);
	}
}
