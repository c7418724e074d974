package com.garrador.company.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garrador.company.bean.CompanyBean;
import com.garrador.db.CompanyDBHelper;
import com.garrador.util.AnalyzeUtil;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询好友分享的一家公司：存入该好友的公司表后返回10010，obj为CompanyBean；
 * 失败返回10011，obj为原因
 */
public class GetSingleCompany extends BaseHttpRequest {

	private String companyId;
	private String friendUserName;

	public GetSingleCompany(Context context, Handler handler, String companyId, String friendUserName) {
		super(context, handler, "http://api.example:17000/getSingleCompany?");
		this.companyId = companyId;
		this.friendUserName = friendUserName;
		para = signedPara("org_id", companyId, "friend_user_name", friendUserName);
	}

	public void sendRequest(GetSingleCompany request) {
		HttpUtils.sendGetRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		AnalyzeUtil.packageAllCompanyInfo(new JSONArray().put(json.getJSONObject("company")), friendUserName);
		CompanyBean companyInfo = new CompanyDBHelper(context).getCompanyById(friendUserName, companyId);
		if (companyInfo == null) {
			send(10011, "没有查到该公司的数据");
		} else {
			send(10010, companyInfo);
		}
	}

	@Override
	protected void onFail(JSONObject json) {
		send(10011, TextUtils.isEmpty(msg) ? "没有查到该公司的数据" : msg);
	}
}
