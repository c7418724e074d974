package com.garrador.news.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.SharePicData;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 记录一次把动态分享到其他平台(0 QQ，1短信，2微信好友，3 QQ空间，4微信朋友圈，5新浪微博，6腾讯微博)，
 * 请求体为分享的内容和本地的第一张图片。成功返回0，失败返回-1，obj为原因
 */
public class UploadShareRequest extends BaseHttpRequest {

	public UploadShareRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/uploadShareInfo?");
	}

	public void sendGetRequest(DynamicMsgBean bean, int shareType) {
		query = signedPara("message_id", bean.getMessageId(), "share_type", String.valueOf(shareType));
		// 还未上传的图片在本地，以文件名记录
		String photoPath = "";
		String[] photos = NewsUtil.showImage(bean.getPhotoUrl());
		if (photos != null && photos.length > 0 && photos[0].indexOf("/") == -1) {
			photoPath = context.getFileStreamPath(photos[0]).getPath();
		}
		JSONObject body = SharePicData.CreatePhotoShareJson(photoPath,
				bean.getContent() == null ? "" : bean.getContent(), false);
		para = body == null ? "{}" : body.toString();
		HttpUtils.sendPostRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(0, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
