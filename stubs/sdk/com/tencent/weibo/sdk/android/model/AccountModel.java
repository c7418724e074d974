// Stand-in of the Tencent Weibo SDK: the account an API call is made for.
package com.tencent.weibo.sdk.android.model;

/**
 * 发微博所用的帐号（token）
 */
public class AccountModel {

	private String mAccessToken;

	public AccountModel(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
