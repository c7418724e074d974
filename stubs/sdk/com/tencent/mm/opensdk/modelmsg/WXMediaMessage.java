// Stand-in of the WeChat OpenSDK: the message shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

/**
 * 分享的消息：标题、描述和内容对象
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;

	public String description;

	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
