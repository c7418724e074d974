package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 同意对方的好友申请：成功返回2002，失败返回2003，mMsg为原因
 */
public class AddFriendInfoRequest extends BaseHttpRequest {

	public String mMsg = "";

	public AddFriendInfoRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/agreeFriend?");
	}

	/**
	 * @param userName 申请人的用户名
	 * @param type "1" 同意
	 */
	public void createPara(String userName, String type) {
		para = signedPara("friend_user_name", userName, "type", type);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(2002, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		mMsg = msg;
		send(2003, null);
	}
}
