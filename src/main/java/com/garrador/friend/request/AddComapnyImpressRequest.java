package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.friend.bean.DriverImpressionBean;
import com.garrador.util.JsonUtil;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 发表对企业的印象：成功返回2020，失败返回2021，msg为原因
 */
public class AddComapnyImpressRequest extends BaseHttpRequest {

	public AddComapnyImpressRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/addCompanyImpress?");
	}

	public void createPara(DriverImpressionBean driverImpressionInfo) {
		query = signedPara();
		para = JsonUtil.createDriverImpress(driverImpressionInfo).toString();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(2020, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2021, null);
	}
}
