package com.garrador.more.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.garrador.db.SettingViewDBHelper;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "更多"菜单：各分组的菜单项存入setting_view_table并载入FusionField.itemsMap，
 * 保存设置版本get_settings_version。成功返回0，失败返回-1，msg为原因
 */
public class GetMoreRequest extends BaseHttpRequest {

	public GetMoreRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	public void createRequestPara() {
		para = signedPara();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		String userId = FusionField.mUserInfo.getUserId();
		SettingViewDBHelper helper = new SettingViewDBHelper(context);
		helper.insert(menuItems(json, userId));
		helper.selectAll(userId);
		SharedUtil.saveSharedData(context, "get_settings_version", FusionField.mVersionInfo.getSettingsVersion());
		send(0, null);
	}

	/** 返回的菜单项，作为菜单表(setting_view_table、my_inf_view_table列名相同)的行 */
	public static List<ContentValues> menuItems(JSONObject json, String userId) throws Exception {
		JSONArray items = json.getJSONArray("items");
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			ContentValues cv = new ContentValues();
			cv.put(SettingViewDBHelper.USER_ID, userId);
			cv.put(SettingViewDBHelper.GROUP_ID, item.getString("group_id"));
			cv.put(SettingViewDBHelper.MODULE, item.getString("module"));
			cv.put(SettingViewDBHelper.TITTLE, item.getString("title"));
			cv.put(SettingViewDBHelper.URL, item.getString("url"));
			cvList.add(cv);
		}
		return cvList;
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
