package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.friend.bean.FriendBean;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 陌生人资料：成功时资料存入friendInfo，返回2010；该号码未注册返回103，其他失败返回2011
 */
public class GetStrangerInfoRequest extends BaseHttpRequest {

	public FriendBean friendInfo = new FriendBean();

	public GetStrangerInfoRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getStrangerInfo?");
	}

	public void createPara(String userName) {
		para = signedPara("friend_user_name", userName);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONObject info = json.getJSONObject("friend_info");
		FriendBean bean = new FriendBean();
		bean.setUserName(info.getString("user_name"));
		bean.setName(info.optString("name"));
		bean.setNoteName(info.optString("note_name"));
		JSONArray images = info.optJSONArray("friend_image_url");
		if (images != null && images.length() > 0) {
			bean.setMinImageUrl(images.optString(0));
			bean.setMaxImageUrl(images.optString(1));
		}
		bean.setCooperationCount(info.optString("cooperation_count"));
		bean.setCity(info.optString("city"));
		bean.setGroupName(info.optString("group_name"));
		bean.setDirection(info.optString("direction"));
		bean.setDyCount(info.optString("dy_count"));
		bean.setIs_registered(info.optString("is_registered"));
		friendInfo = bean;
		send(2010, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		if (json != null && String.valueOf(FusionField.NO_FIND_FRIEND).equals(json.optString("result"))) {
			send(FusionField.NO_FIND_FRIEND, null);
		} else {
			send(2011, null);
		}
	}
}
