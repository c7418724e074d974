package com.garrador.news.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取好友发布的动态(带评论，不存本地库)，每次从offset起取一页。
 * 成功返回0，obj为List&lt;DynamicMsgBean&gt;(空表示已取完)，arg1为下一页的offset；失败返回-1，obj为原因
 */
public class OtherNewsRequest extends BaseHttpRequest {

	public OtherNewsRequest(Handler handler, Context context) {
		super(context, handler, "http://api.example:17000/getFriendDynamicMessage?");
	}

	public void sendRequest(OtherNewsRequest request, String friendUserName, String offset) {
		para = signedPara("friend_user_name", friendUserName, "offset", offset);
		HttpUtils.sendGetRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONArray arr = json.getJSONArray("messages");
		List<DynamicMsgBean> list = new ArrayList<DynamicMsgBean>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(GetNewsRequest.parseNews(arr.getJSONObject(i)));
		}
		int offset = json.getInt("offset");
		if (handler != null) {
			handler.obtainMessage(0, offset, 0, list).sendToTarget();
		}
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
