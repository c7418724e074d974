// Stand-in of the WeChat OpenSDK: sending a message to a WeChat chat or to Moments.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 分享消息到微信
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {

		/** 发给好友 */
		public static final int WXSceneSession = 0;

		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		public int scene;

		@Override
		public int getType() {
			return 2; // ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
		}

		@Override
		public boolean checkArgs() {
			return message != null && message.mediaObject != null;
		}
	}

	public static class Resp extends BaseResp {
	}
}
