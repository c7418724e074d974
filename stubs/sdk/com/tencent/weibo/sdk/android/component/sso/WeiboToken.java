// Stand-in of the Tencent Weibo SDK: an access token and its lifetime.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * 授权得到的 token，expiresIn 是有效期（秒）
 */
public class WeiboToken {

	public String accessToken;

	public long expiresIn;

	public String openID;
}
