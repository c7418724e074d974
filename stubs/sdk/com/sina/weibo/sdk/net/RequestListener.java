// Stand-in of the Sina Weibo SDK: the result callback of an API call.
package com.sina.weibo.sdk.net;

/**
 * 接口调用结果的回调
 */
public interface RequestListener {

	/** response 是接口返回的 JSON */
	void onComplete(String response);
}
