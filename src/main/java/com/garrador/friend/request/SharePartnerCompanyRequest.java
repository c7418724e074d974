package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 把合作公司分享给好友(以系统消息送达)：成功返回2004；失败返回2005，msg为原因
 */
public class SharePartnerCompanyRequest extends BaseHttpRequest {

	public SharePartnerCompanyRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/sharePartnerCompany?");
	}

	/**
	 * @param friendUserNames 好友用户名，逗号分隔
	 * @param companyIds 公司id，逗号分隔
	 */
	public void createPara(String friendUserNames, String companyIds) {
		para = signedPara("friend_user_names", friendUserNames, "org_ids", companyIds);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(2004, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(2005, msg);
	}
}
