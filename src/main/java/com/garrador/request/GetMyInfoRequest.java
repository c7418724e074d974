package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.db.MyInfoViewDBHelper;
import com.garrador.more.request.GetMoreRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * "我的信息"菜单：各分组的菜单项存入my_inf_view_table并载入FusionField.myInfoitemsMap，
 * 保存菜单版本get_myinfo_version。成功返回0，失败返回-1，msg为原因
 */
public class GetMyInfoRequest extends BaseHttpRequest {

	public GetMyInfoRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getMyInfo?");
	}

	public void createRequestPara() {
		para = signedPara();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		String userId = FusionField.mUserInfo.getUserId();
		MyInfoViewDBHelper helper = new MyInfoViewDBHelper(context);
		helper.insert(GetMoreRequest.menuItems(json, userId));
		helper.selectAll(userId);
		SharedUtil.saveSharedData(context, "get_myinfo_version", FusionField.mVersionInfo.getMyinfoVersion());
		send(0, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
