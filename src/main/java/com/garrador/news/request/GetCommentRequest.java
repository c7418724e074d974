package com.garrador.news.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.news.bean.CommentBean;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取一条动态在某评论之后的新评论(新的在前)。
 * type 1：存入本地库，返回1114；type 0：不存库，返回1113，obj为List&lt;CommentBean&gt;。
 * 没有新评论返回1115，obj为提示；失败返回-1，obj为原因
 */
public class GetCommentRequest extends BaseHttpRequest {

	private int type;

	public GetCommentRequest(Context context, Handler handler, int type) {
		super(context, handler, "http://api.example:17000/getDynamicComment?");
		this.type = type;
	}

	/**
	 * @param sinceCommentId 已有的最新评论ID，没有时为null
	 */
	public void sendGetRequest(String messageId, String sinceCommentId) {
		para = signedPara("message_id", messageId, "comment_id", sinceCommentId == null ? "" : sinceCommentId);
		HttpUtils.sendGetRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONArray arr = json.getJSONArray("comments");
		if (arr.length() == 0) {
			send(1115, "已是最新评论");
			return;
		}
		List<CommentBean> comments = new ArrayList<CommentBean>();
		for (int i = 0; i < arr.length(); i++) {
			comments.add(GetNewsRequest.parseComment(arr.getJSONObject(i)));
		}
		if (type == 0) {
			send(1113, comments);
			return;
		}
		DynamicCommentDBHelper ctDBhelper = new DynamicCommentDBHelper(context);
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (CommentBean bean : comments) {
			cvList.add(GetNewsRequest.commentValues(ctDBhelper, bean));
		}
		ctDBhelper.insert(cvList);
		send(1114, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}
}
