package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 设置好友备注名：成功返回2304，失败返回2305，msg为原因
 */
public class SetFriendNoteNameRequest extends BaseHttpRequest {

	public SetFriendNoteNameRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/setFriendNoteName?");
	}

	public void createPara(String userName, String noteName) {
		para = signedPara("friend_user_name", userName, "note_name", noteName);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(2304, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2305, null);
	}
}
