// Stand-in of the WeChat OpenSDK: a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {

	/** 请求的唯一标识，原样带回到回应里 */
	public String transaction;

	public abstract int getType();

	public abstract boolean checkArgs();
}
