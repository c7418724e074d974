package com.garrador.mymessage.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表(每个好友最近发来的一条，按时间倒序，每页10条)，偏移量存在private_min_message_off_set
 * (TabMessageActivity离开时置0)。
 * 返回what为本次条数、arg1为action、obj为List&lt;PrivateMessageBean&gt;；失败返回-1，obj为原因
 */
public class PrivateMessageHttpRequest extends BaseHttpRequest {

	private static final String OFFSET_KEY = "private_min_message_off_set";

	private int action;
	private int offset;

	public PrivateMessageHttpRequest(Context context, Handler handler, int action) {
		super(context, handler, "http://api.example:17000/getPrivateMessages?");
		this.action = action;
	}

	public void getPrivateMsgDataList(boolean isRefresh) {
		offset = isRefresh ? 0 : StringUtil.toInt(SharedUtil.getSharedData(context, OFFSET_KEY));
		para = signedPara("offset", String.valueOf(offset), "page_size", "10");
		HttpUtils.sendGetRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONArray messages = json.getJSONArray("messages");
		List<PrivateMessageBean> list = new ArrayList<PrivateMessageBean>();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			PrivateMessageBean bean = new PrivateMessageBean();
			bean.setMessageId(message.getString("message_id"));
			bean.setFromUserName(message.getString("from_user_name"));
			bean.setFromRealName(message.getString("from_real_name"));
			bean.setFromContent(message.getString("from_content"));
			bean.setToUserName(message.getString("to_user_name"));
			bean.setToRealName(message.getString("to_real_name"));
			bean.setTime(message.getString("time"));
			list.add(bean);
		}
		SharedUtil.saveSharedData(context, OFFSET_KEY, String.valueOf(offset + list.size()));
		if (handler != null) {
			handler.obtainMessage(list.size(), action, 0, list).sendToTarget();
		}
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
