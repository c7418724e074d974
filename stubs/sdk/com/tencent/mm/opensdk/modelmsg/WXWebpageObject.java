// Stand-in of the WeChat OpenSDK: a web page link shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

/**
 * 网页链接
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}
}
