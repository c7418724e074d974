// Stand-in of the WeChat OpenSDK: the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * 与微信交互的接口
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** 把请求发给微信，结果由微信回调本应用的 .wxapi.WXEntryActivity */
	boolean sendReq(BaseReq req);

	/** 是微信的回调时交给 handler 并返回true，否则返回false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
