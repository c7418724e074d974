// Stand-in of the Tencent Weibo SDK: no Tencent Weibo client, web page or network; authorisation answers at once with a new token valid for seven days.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import java.util.UUID;

/**
 * 腾讯微博授权：先 register 登记应用和回调，再 auth
 */
public class AuthHelper {

	/** 替身发放的 token 的有效期（秒） */
	private static final long EXPIRES_IN = 7 * 24 * 3600;

	private static long sAppId;

	private static OnAuthListener sListener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
		sAppId = appId;
		sListener = listener;
	}

	/**
	 * 授权：替身直接以新的 token 回调 register 登记的 listener.onAuthPassed
	 */
	public static boolean auth(Context context, String userName) {
		if (sListener == null) {
			return false;
		}
		WeiboToken token = new WeiboToken();
		token.accessToken = sAppId + "." + UUID.randomUUID().toString().replace("-", "");
		token.expiresIn = EXPIRES_IN;
		token.openID = UUID.randomUUID().toString().replace("-", "");
		sListener.onAuthPassed(userName, token);
		return true;
	}
}
