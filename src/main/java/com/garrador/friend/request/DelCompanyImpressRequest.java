package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 删除自己发表的印象。调用者已先在列表中移除该条，且其Handler的0表示“刷新列表”，故不回发消息
 */
public class DelCompanyImpressRequest extends BaseHttpRequest {

	public DelCompanyImpressRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/delCompanyImpress?");
	}

	public void createPara(String commentsId) {
		para = signedPara("comments_id", commentsId);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
	}

	@Override
	protected void onFail(JSONObject json) {
	}
}
