package com.garrador.news.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.JsonUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 发布新鲜事(releaseType 0朋友圈，1热门圈，2两个圈都发，两圈为同一条动态)，图片随后由AddNewsPhotoRequest上传。
 * 成功返回0，obj为新动态的ID；失败返回121，obj为原因
 */
public class AddNewsRequest extends BaseHttpRequest {

	/**
	 * @param content 输入的内容(未编码)，发送的是sendRequest中编码后的内容
	 */
	public AddNewsRequest(Handler handler, Context context, String content) {
		super(context, handler, "http://api.example:17000/addDynamicMessage?");
	}

	/**
	 * @param content URL编码后的内容，只发图片时为""
	 * @param withLocation 是否带上当前位置
	 */
	public void sendRequest(AddNewsRequest request, String content, int releaseType, boolean withLocation) {
		query = signedPara("release_type", String.valueOf(releaseType));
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
		send(0, json.getString("message_id"));
	}

	@Override
	protected void onFail(JSONObject json) {
		send(121, msg);
	}
}
