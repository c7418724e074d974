package com.garrador.mymessage.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.mymessage.bean.ChatBean;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个好友的聊天记录，每次取更早的一页(10条，旧的在前)。
 * private_friend_message_off_set存已取到的最早一条的id(ChatActivity离开时置0，即从最新的取)。
 * 返回6，obj为List&lt;ChatBean&gt;；失败返回-1，obj为原因
 */
public class GetFriendMessageRequest extends BaseHttpRequest {

	private static final String OFFSET_KEY = "private_friend_message_off_set";

	public GetFriendMessageRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getFriendMessages?");
	}

	public void sendGetRequest(PrivateMessageBean privateMessageInfo) {
		para = signedPara("friend_user_name", privateMessageInfo.getFromUserName(),
				"offset", SharedUtil.getSharedData(context, OFFSET_KEY), "page_size", "10");
		HttpUtils.sendGetRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONArray messages = json.getJSONArray("messages");
		List<ChatBean> list = new ArrayList<ChatBean>();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			ChatBean chat = new ChatBean();
			chat.setUserName(message.getString("user_name"));
			chat.setName(message.getString("name"));
			chat.setContent(message.getString("content"));
			chat.setChatTime(message.getString("chat_time"));
			list.add(chat);
		}
		if (messages.length() > 0) {
			SharedUtil.saveSharedData(context, OFFSET_KEY, messages.getJSONObject(0).getString("message_id"));
		}
		send(6, list);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
