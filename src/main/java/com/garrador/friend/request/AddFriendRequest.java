package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 添加好友(也用于从黑名单恢复)：成功返回2000，失败返回2001，msg为原因
 */
public class AddFriendRequest extends BaseHttpRequest {

	public AddFriendRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/addFriend?");
	}

	/**
	 * @param userName 对方的用户名(手机号)
	 * @param type "0" 从黑名单恢复，"1" 输入号码添加，"2" 从好友详情添加
	 * @param content 验证信息
	 */
	public void createPara(String userName, String type, String content) {
		query = signedPara("friend_user_name", userName, "type", type, "content", content);
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(2000, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2001, null);
	}
}
