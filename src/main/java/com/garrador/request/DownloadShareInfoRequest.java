package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.bean.InviteInfoBean;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载我的荣誉/邀请信息(同时可上报一次分享)，结果存入mInviteInfo，
 * 成功返回5221；失败返回5222，mMsg为原因
 */
public class DownloadShareInfoRequest extends BaseHttpRequest {

	public String mMsg = "";
	public InviteInfoBean mInviteInfo = null;

	public DownloadShareInfoRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/getShareInfo?");
	}

	/**
	 * @param isDownload true只下载信息，false同时上报分享
	 * @param shareCount 上报的分享次数
	 */
	public void createPara(boolean isDownload, String shareCount) {
		para = signedPara("is_download", isDownload ? "1" : "0", "share_count", shareCount);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONObject info = json.getJSONObject("share_info");
		InviteInfoBean bean = new InviteInfoBean();
		bean.setScore(info.getString("score"));
		bean.setLevel(info.getString("level"));
		bean.setCount(info.getString("count"));
		bean.setExplain_url(info.getString("explain_url"));
		JSONArray urls = info.getJSONArray("photo_urls");
		for (int i = 0; i < urls.length(); i++) {
			bean.getPhoto_urls().add(urls.getString(i));
		}
		mInviteInfo = bean;
		send(5221, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		mMsg = msg;
		send(5222, msg);
	}
}
