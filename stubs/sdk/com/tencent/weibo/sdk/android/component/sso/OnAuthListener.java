// Stand-in of the Tencent Weibo SDK: the result callback of an authorisation.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * 授权结果的回调
 */
public interface OnAuthListener {

	void onAuthPassed(String name, WeiboToken token);
}
