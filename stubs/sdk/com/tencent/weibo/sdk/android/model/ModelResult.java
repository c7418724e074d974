// Stand-in of the Tencent Weibo SDK: the result of an API call.
package com.tencent.weibo.sdk.android.model;

/**
 * 接口调用的结果
 */
public class ModelResult {

	private boolean mSuccess;

	public ModelResult(boolean success) {
		mSuccess = success;
	}

	public boolean isSuccess() {
		return mSuccess;
	}
}
