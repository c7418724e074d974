package com.garrador.mymessage.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 发送私信。消息已先显示在聊天界面，成功时不再通知；失败返回-1，obj为原因
 */
public class SendChatRequest extends BaseHttpRequest {

	public SendChatRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/sendPrivateMessage?");
	}

	public void sendPostRequest(PrivateMessageBean messageInfo) {
		query = signedPara();
		try {
			JSONObject data = new JSONObject();
			data.put("from_user_name", messageInfo.getFromUserName());
			data.put("from_real_name", messageInfo.getFromRealName());
			data.put("from_content", messageInfo.getFromContent());
			data.put("to_user_name", messageInfo.getToUserName());
			data.put("to_real_name", messageInfo.getToRealName());
			data.put("time", messageInfo.getTime());
			data.put("message_id", messageInfo.getMessageId());
			para = new JSONObject().put("data", data).toString();
		} catch (Exception e) {
			msg = "发送失败";
			onFail(null);
			return;
		}
		HttpUtils.sendPostRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
