package com.garrador.login.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.bean.VersionBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 检查版本：服务器的版本信息存入FusionField.mVersionInfo，
 * 应用、基础资料或封面有更新时返回5101，否则5102；
 * 服务器返回失败时返回1(直接登录)，网络错误时返回-11(计时后转登录界面)
 */
public class CheckUpdateRequest extends BaseHttpRequest {

	public CheckUpdateRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	public void createRequestPara() {
		para = signedPara();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONObject version = json.getJSONObject("version");
		VersionBean info = FusionField.mVersionInfo;
		info.setAppVersion(version.getString("app_version"));
		info.setBaseDataVersion(version.getString("base_data_version"));
		info.setPhotoVersion(version.getString("photo_version"));
		info.setSettingsVersion(version.getString("settings_version"));
		info.setMyinfoVersion(version.getString("myinfo_version"));
		info.setForceUpdate(version.getString("force_update"));
		info.setComments(version.getString("comments"));
		info.setUrl(version.getString("url"));

		boolean isNeedUpdate = Utils.checkUpdate(context)
				|| !SharedUtil.getBaseDataInfo(context).getDataVersion().equals(info.getBaseDataVersion())
				|| !SharedUtil.getVersionInfo(context).getPhotoVersion().equals(info.getPhotoVersion());
		send(isNeedUpdate ? 5101 : 5102, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(json == null ? -11 : 1, null);
	}
}
