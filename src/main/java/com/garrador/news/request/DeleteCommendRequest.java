package com.garrador.news.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 取消赞：删除当前用户对该动态的赞，本地库随之删去该赞并写入新的赞数、评论数。
 * 成功返回2404，obj为动态在列表中的位置(Integer)；服务器拒绝返回2405，网络错误返回-1，obj为原因
 */
public class DeleteCommendRequest extends BaseHttpRequest {

	private DynamicMsgBean msgInfo;
	/** 要取消的赞的评论ID */
	private String commendId;

	public DeleteCommendRequest(Context context, Handler handler, DynamicMsgBean msgInfo) {
		super(context, handler, "http://api.example:17000/deleteDynamicComment?");
		this.msgInfo = msgInfo;
		// 当前用户的赞(与NewsUtil.deleteCommendRequest所找的同一条)
		for (CommentBean bean : msgInfo.getComments()) {
			if (!"1".equals(bean.getType()) && FusionField.mUserInfo.getUserName().equals(bean.getUserName())) {
				commendId = bean.getCommentId();
				break;
			}
		}
	}

	public void sendRequest(DeleteCommendRequest request) {
		para = signedPara("message_id", msgInfo.getMessageId(), "comment_id", commendId);
		HttpUtils.sendGetRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		new DynamicCommentDBHelper(context).deleteByCommentId(commendId);
		NewsCommentRequest.saveCounts(context, msgInfo.getMessageId(), json);
		send(2404, Integer.valueOf(msgInfo.getPosition()));
	}

	@Override
	protected void onFail(JSONObject json) {
		send(json == null ? -1 : 2405, msg);
	}
}
