package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.friend.bean.DriverImpressionBean;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业的司机印象列表：成功时印象存入list，返回2040；失败返回2041，msg为原因
 */
public class GetCompanyImpressRequest extends BaseHttpRequest {

	public List<DriverImpressionBean> list = new ArrayList<DriverImpressionBean>();

	public GetCompanyImpressRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getCompanyImpress?");
	}

	public void createPara(String companyId) {
		para = signedPara("org_id", companyId);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONArray array = json.getJSONArray("impress_list");
		List<DriverImpressionBean> data = new ArrayList<DriverImpressionBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject info = array.getJSONObject(i);
			DriverImpressionBean bean = new DriverImpressionBean();
			bean.setComments_id(info.getString("comments_id"));
			bean.setOrg_id(info.getString("org_id"));
			bean.setComments_name(info.getString("comments_name"));
			bean.setContent(info.getString("content"));
			bean.setIs_my_comments(info.getString("is_my_comments"));
			bean.setType(info.getString("type"));
			data.add(bean);
		}
		list = data;
		send(2040, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2041, null);
	}
}
