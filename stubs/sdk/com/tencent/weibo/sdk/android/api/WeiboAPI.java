// Stand-in of the Tencent Weibo SDK: posting a weibo; no network, a post with a token answers success.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * 微博接口：发一条微博
 */
public class WeiboAPI {

	private AccountModel mAccount;

	public WeiboAPI(AccountModel account) {
		mAccount = account;
	}

	/**
	 * 发一条文字微博
	 */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetType, int resultType) {
		post(content, callback);
	}

	/**
	 * 发一条带网络图片的微博
	 */
	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetType,
			int resultType) {
		post(content, callback);
	}

	private void post(String content, HttpCallback callback) {
		callback.onResult(new ModelResult(!TextUtils.isEmpty(mAccount.getAccessToken()) && !TextUtils.isEmpty(content)));
	}
}
