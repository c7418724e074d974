package com.garrador.news.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.bean.CommentBean;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 删除自己的动态(commentId为null)或自己的评论，并从本地库删去。
 * 成功返回调用者给的successWhat，obj为位置(Integer)；失败返回-1，obj为原因
 */
public class DeleteHandleRequest extends BaseHttpRequest {

	private int successWhat;
	private String messageId;
	private String commentId;
	private int position;

	/**
	 * @param commentBean 要删除的评论，删除动态时为null
	 */
	public DeleteHandleRequest(Handler handler, Context context, CommentBean commentBean) {
		super(context, handler, null);
	}

	public void sendRequest(int successWhat, String messageId, String commentId, int position) {
		this.successWhat = successWhat;
		this.messageId = messageId;
		this.commentId = commentId;
		this.position = position;
		if (commentId == null) {
			url = "http://api.example:17000/deleteDynamicMessage?";
			para = signedPara("message_id", messageId);
		} else {
			url = "http://api.example:17000/deleteDynamicComment?";
			para = signedPara("message_id", messageId, "comment_id", commentId);
		}
		HttpUtils.sendGetRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		DynamicCommentDBHelper ctDBhelper = new DynamicCommentDBHelper(context);
		if (commentId == null) {
			new DynamicMsgDBHelper(context).deleteById(messageId);
			ctDBhelper.deleteByMsgId(messageId);
		} else {
			ctDBhelper.deleteByCommentId(commentId);
			NewsCommentRequest.saveCounts(context, messageId, json);
		}
		send(successWhat, Integer.valueOf(position));
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
