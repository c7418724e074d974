package com.garrador.company.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.bean.HomeMyPartnerBean;
import com.garrador.util.AnalyzeUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 全部合作公司：我的(type "0")或好友的("1"好友，"2"非好友)，从org_offset之后取起，
 * 存入本地公司表。成功返回4020，obj为Boolean(是否有新的公司)；失败返回4021，msg为原因
 */
public class GetAllCompanyRequest extends BaseHttpRequest {

	/** 公司所属的用户：自己或好友 */
	private String currentUserName;

	public GetAllCompanyRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getAllCompany?");
	}

	public void createPara(String type, String friendUserName, String orgOffset) {
		currentUserName = "0".equals(type) ? FusionField.mUserInfo.getUserName() : friendUserName;
		query = signedPara("type", type, "friend_user_name", friendUserName, "org_offset", orgOffset);
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		HomeMyPartnerBean partnerInfo = AnalyzeUtil.createAllCompanyInfo(json, currentUserName);
		send(4020, partnerInfo.isRefresh());
	}

	@Override
	protected void onFail(JSONObject json) {
		send(4021, msg);
	}
}
