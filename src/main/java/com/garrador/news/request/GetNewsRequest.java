package com.garrador.news.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取新鲜事(type 0朋友圈，1热门圈，3我的)：只取上次获取之后新增或变化的动态，连同其评论存入本地库。
 * 成功返回0，obj不为null表示有新数据(为本次的版本号)，为null表示已是最新；失败返回-1，obj为原因
 */
public class GetNewsRequest extends BaseHttpRequest {

	private int type;
	private DynamicMsgDBHelper dbHelper;
	/** 本地保存上次获取到的版本号的键 */
	private String versionKey;

	public GetNewsRequest(Handler handler, Context context, int type) {
		super(context, handler, "http://api.example:17000/getDynamicMessage?");
		this.type = type;
	}

	public void sendRequest(GetNewsRequest request) {
		dbHelper = new DynamicMsgDBHelper(context);
		String userName = FusionField.mUserInfo.getUserName();
		versionKey = "dynamic_version_" + type + "_" + userName;
		String since = "0";
		try {
			// 本地没有该类的动态时从头取
			if (dbHelper.selectByPage(type, 1, 1, type == 3 ? userName : null).size() > 0) {
				since = SharedUtil.getSharedData(context, versionKey, "0");
			}
		} catch (Exception e) {
		}
		para = signedPara("type", String.valueOf(type), "version", since);
		HttpUtils.sendGetRequest(request);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONArray arr = json.getJSONArray("messages");
		List<DynamicMsgBean> list = new ArrayList<DynamicMsgBean>();
		DynamicCommentDBHelper ctDBhelper = new DynamicCommentDBHelper(context);
		long deleted = 0;
		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = arr.getJSONObject(i);
			if (item.optInt("is_del") == 1) {
				// 已删除的动态从本地删去
				deleted += dbHelper.deleteById(item.getString("message_id"), item.optInt("type"));
				ctDBhelper.deleteByMsgId(item.getString("message_id"));
			} else {
				DynamicMsgBean bean = parseNews(item);
				for (CommentBean ct : bean.getComments()) {
					bean.getCommentCvList().add(commentValues(ctDBhelper, ct));
				}
				list.add(bean);
			}
		}
		if (list.size() > 0) {
			dbHelper.insert(list);
		}
		String version = json.getString("version");
		SharedUtil.saveSharedData(context, versionKey, version);
		send(0, list.size() > 0 || deleted > 0 ? version : null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}

	/** 解析一条动态及其评论(评论新的在前) */
	static DynamicMsgBean parseNews(JSONObject item) throws Exception {
		DynamicMsgBean bean = new DynamicMsgBean();
		bean.setMessageId(item.getString("message_id"));
		bean.setUserName(item.optString("user_name"));
		bean.setRealName(item.optString("real_name"));
		bean.setFromRealName(item.optString("from_real_name"));
		bean.setIsRelay(item.optInt("is_relay"));
		bean.setIsCommend(item.optInt("is_commend"));
		bean.setType(item.optInt("type"));
		bean.setTag(item.optString("tag"));
		bean.setContent(item.optString("content"));
		bean.setTitle(item.optString("title"));
		bean.setRelayContent(item.optString("relay_content"));
		JSONArray photos = item.optJSONArray("photo_url");
		bean.setPhotoUrl(photos == null ? "[]" : photos.toString());
		bean.setTime(item.optString("share_time"));
		bean.setCityName(item.optString("city_name"));
		bean.setzCount(item.optInt("z_count"));
		bean.setCommendCount(item.optInt("comment_count"));
		bean.setIs_top(item.optInt("is_top"));
		bean.setSend_type(item.optInt("send_type"));
		List<CommentBean> comments = new ArrayList<CommentBean>();
		JSONArray arr = item.optJSONArray("comments");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			comments.add(parseComment(arr.getJSONObject(i)));
		}
		bean.setComments(comments);
		return bean;
	}

	/** 解析一条评论 */
	static CommentBean parseComment(JSONObject c) {
		CommentBean bean = new CommentBean();
		bean.setMessageId(c.optString("message_id"));
		bean.setCommentId(c.optString("comment_id"));
		bean.setUserName(c.optString("user_name"));
		bean.setRealName(c.optString("real_name"));
		bean.setType(c.optString("type"));
		bean.setContent(c.optString("content"));
		bean.setTime(c.optString("time"));
		bean.setTo_user_name(c.optString("to_user_name"));
		bean.setTo_real_name(c.optString("to_real_name"));
		return bean;
	}

	/** 评论表的一行 */
	static ContentValues commentValues(DynamicCommentDBHelper h, CommentBean bean) {
		ContentValues cv = new ContentValues();
		cv.put(h.msgId, bean.getMessageId());
		cv.put(h.commentId, bean.getCommentId());
		cv.put(h.userName, bean.getUserName());
		cv.put(h.realName, bean.getRealName());
		cv.put(h.type, bean.getType());
		cv.put(h.content, bean.getContent());
		cv.put(h.time, bean.getTime());
		cv.put(h.toUserName, bean.getTo_user_name());
		cv.put(h.toRealName, bean.getTo_real_name());
		return cv;
	}
}
