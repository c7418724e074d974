// Stand-in of the QQ (Tencent Open) SDK: no QQ client and no network; a share to QQ or Qzone answers success at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ互联的入口：createInstance 取得实例，shareToQQ 把网页分享给QQ好友（或带 cflag 分享到QQ空间）
 */
public class Tencent {

	private String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * 分享到QQ：替身直接以 {"ret":0} 回调 listener.onComplete，回应中带回分享的内容
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("appid", mAppId);
			response.put(QQShare.SHARE_TO_QQ_TARGET_URL, params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
			response.put(QQShare.SHARE_TO_QQ_SUMMARY, params.getString(QQShare.SHARE_TO_QQ_SUMMARY));
			response.put("qzone", params.getInt(QQShare.SHARE_TO_QQ_EXT_INT) == QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onComplete(response);
		}
	}
}
