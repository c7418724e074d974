package com.garrador.news.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.JsonUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 转发一条动态到我的朋友圈、热门圈或两个圈(releaseType 0、1、2)。
 * 成功返回0，obj为新动态的ID，两个圈时为"朋友圈ID,热门圈ID"(同一条动态，两个ID相同)；失败返回221，obj为原因
 */
public class RelayNewsRequest extends BaseHttpRequest {

	private int releaseType;

	public RelayNewsRequest(Handler handler, Context context) {
		super(context, handler, "http://api.example:17000/relayDynamicMessage?");
	}

	/**
	 * @param content 转发时说的话
	 * @param messageId 被转发的动态ID
	 */
	public void sendRequest(RelayNewsRequest request, String content, int releaseType, String messageId,
			boolean withLocation) {
		this.releaseType = releaseType;
		query = signedPara("message_id", messageId, "release_type", String.valueOf(releaseType));
		try {
			JSONObject data = new JSONObject().put("content", content);
			if (withLocation) {
				data.put("location_data", JsonUtil.createLocaionJson(FusionField.locationInfo));
			}
			para = new JSONObject().put("data", data).toString();
		} catch (Exception e) {
			para = "{}";
		}
		HttpUtils.sendPostRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		String id = json.getString("message_id");
		send(0, releaseType == 2 ? id + "," + id : id);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(221, msg);
	}
}
