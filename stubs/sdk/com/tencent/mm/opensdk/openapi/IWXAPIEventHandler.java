// Stand-in of the WeChat OpenSDK: receives WeChat's answers in the app's .wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信回调的处理者
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
