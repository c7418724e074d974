// Stand-in of the Tencent Weibo SDK: the result callback of an API call.
package com.tencent.weibo.sdk.android.network;

/**
 * 接口调用结果的回调，object 是 ModelResult
 */
public interface HttpCallback {

	void onResult(Object object);
}
