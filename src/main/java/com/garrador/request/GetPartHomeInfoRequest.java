package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 换城市后的首页信息：把当前城市改为所选城市，刷新本地好友、本地公司和本地货源。
 * 成功返回2016；失败返回2017，msg为原因；网络错误返回500，obj为提示信息
 */
public class GetPartHomeInfoRequest extends BaseHttpRequest {

	public GetPartHomeInfoRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getPartHomeInfo?");
	}

	/**
	 * @param city 城市名
	 * @param cityCode 城市编码
	 * @param areas 常用城市的编码，逗号分隔
	 */
	public void createPara(String city, String cityCode, String areas) {
		para = signedPara("city", city, "city_code", cityCode, "areas", areas);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		GetHomeInfoRequest.setLocalInfo(json);
		send(2016, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		if (json == null) {
			send(500, msg);
		} else {
			send(2017, msg);
		}
	}
}
