// Stand-in of the WeChat OpenSDK: WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

/**
 * 微信的回应
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;

	public String transaction;
}
