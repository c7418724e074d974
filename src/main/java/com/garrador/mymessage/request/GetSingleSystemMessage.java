package com.garrador.mymessage.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 按id取一条系统消息：成功返回10012，obj为消息的JSON串；失败返回10013
 */
public class GetSingleSystemMessage extends BaseHttpRequest {

	private String id;

	public GetSingleSystemMessage(Context context, Handler handler, String id) {
		super(context, handler, "http://api.example:17000/getSysMessage?");
		this.id = id;
	}

	public void sendRequest(GetSingleSystemMessage request) {
		request.para = request.signedPara("message_id", request.id);
		HttpUtils.sendGetRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(10012, json.getJSONObject("message").toString());
	}

	@Override
	protected void onFail(JSONObject json) {
		send(10013, msg);
	}
}
