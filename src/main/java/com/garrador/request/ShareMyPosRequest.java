package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.JsonUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 把当前位置分享给好友(好友收到一条分享位置的系统消息)。成功返回2204，失败返回2205，msg为原因
 */
public class ShareMyPosRequest extends BaseHttpRequest {

	public ShareMyPosRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/shareMyPos?");
	}

	/**
	 * @param toUserName 好友的用户名
	 */
	public void createPara(String toUserName) {
		query = signedPara("to_user_name", toUserName);
		para = JsonUtil.createLocaionJson(FusionField.locationInfo).toString();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(2204, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2205, msg);
	}
}
