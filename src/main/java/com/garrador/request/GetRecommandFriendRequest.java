package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.friend.bean.RecommandFriendBean;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 可能认识的人：成功时存入mList，返回2704；失败返回2705，msg为原因
 */
public class GetRecommandFriendRequest extends BaseHttpRequest {

	public List<RecommandFriendBean> mList = new ArrayList<RecommandFriendBean>();

	public GetRecommandFriendRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getRecommendFriend?");
	}

	public void createPara() {
		para = signedPara();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONArray array = json.getJSONArray("recommend_list");
		List<RecommandFriendBean> data = new ArrayList<RecommandFriendBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject info = array.getJSONObject(i);
			RecommandFriendBean bean = new RecommandFriendBean();
			bean.setUser_name(info.getString("user_name"));
			bean.setReal_name(info.getString("real_name"));
			bean.setReason1(info.getString("reason1"));
			bean.setReason2(info.getString("reason2"));
			data.add(bean);
		}
		mList = data;
		send(2704, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2705, null);
	}
}
