package com.garrador.news.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.bean.CommentBean;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 赞(kind 0)或评论(kind 1)一条动态。成功时赞返回1002，评论返回1001：
 * 本地库中的动态写入该条评论和新的赞数、评论数，obj为动态在列表中的位置(Integer)；
 * 不存本地库时(朋友的动态)obj为带上评论ID和位置的CommentBean。失败返回-1，obj为原因
 */
public class NewsCommentRequest extends BaseHttpRequest {

	private CommentBean bean;
	private int kind;
	private int position;
	private boolean noDb;

	public NewsCommentRequest(Handler handler, Context context) {
		super(context, handler, "http://api.example:17000/addDynamicComment?");
	}

	public void commendSendRequest(CommentBean bean, int kind, int position) {
		commendSendRequest(bean, kind, position, false);
	}

	public void commendSendRequest(CommentBean bean, int kind, int position, boolean noDb) {
		this.bean = bean;
		this.kind = kind;
		this.position = position;
		this.noDb = noDb;
		query = signedPara("message_id", bean.getMessageId());
		try {
			JSONObject data = new JSONObject();
			data.put("type", bean.getType());
			data.put("content", bean.getContent());
			data.put("to_user_name", bean.getTo_user_name() == null ? "" : bean.getTo_user_name());
			data.put("to_real_name", bean.getTo_real_name() == null ? "" : bean.getTo_real_name());
			para = new JSONObject().put("data", data).toString();
		} catch (Exception e) {
			para = "{}";
		}
		HttpUtils.sendPostRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		CommentBean saved = GetNewsRequest.parseComment(json.getJSONObject("comment"));
		int what = kind == 0 ? 1002 : 1001;
		if (noDb) {
			bean.setCommentId(saved.getCommentId());
			bean.setTime(saved.getTime());
			bean.setPosition(position);
			send(what, bean);
			return;
		}
		DynamicCommentDBHelper ctDBhelper = new DynamicCommentDBHelper(context);
		ctDBhelper.insert(GetNewsRequest.commentValues(ctDBhelper, saved));
		saveCounts(context, saved.getMessageId(), json);
		send(what, Integer.valueOf(position));
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}

	/** 把服务器返回的赞数、评论数和当前用户是否已赞写入本地库中该动态的各行 */
	static void saveCounts(Context context, String messageId, JSONObject json) {
		DynamicMsgDBHelper dbHelper = new DynamicMsgDBHelper(context);
		ContentValues cv = new ContentValues();
		cv.put(dbHelper.msgId, messageId);
		cv.put(dbHelper.zcount, json.optInt("z_count"));
		cv.put(dbHelper.commentCount, json.optInt("comment_count"));
		cv.put(dbHelper.isCommend, json.optInt("is_commend"));
		dbHelper.updateById(cv);
	}
}
