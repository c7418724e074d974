// Stand-in of the Sina Weibo SDK: no Weibo client, web page or network; authorisation answers at once with a new token valid for seven days.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * 新浪微博授权（OAuth2）
 */
public class WeiboAuth {

	/** 替身发放的 token 的有效期（秒） */
	private static final long EXPIRES_IN = 7 * 24 * 3600;

	private String mAppKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
	}

	/**
	 * 授权（SDK 的原名即 anthorize）：替身直接以 access_token/expires_in 回调 listener.onComplete
	 */
	public void anthorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", mAppKey + "." + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}
}
