package com.garrador.mymessage.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.garrador.db.MessageDBHelper;
import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.OffSets;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表：刷新时从服务器取上次之后的新消息存入本地(t_hyb_sys_message)，
 * 再按页读本地消息；加载更多直接读本地。
 * 返回what为本次条数(每页10条)、arg1为action、obj为List&lt;SysMessageBean&gt;；失败返回-1，obj为原因
 */
public class SysMessageHttpRequest extends BaseHttpRequest {

	private static final int PAGE_SIZE = 10;

	private int action;
	private int pageNo;
	private MessageDBHelper messageDb;

	public SysMessageHttpRequest(Context context, Handler handler, int action) {
		super(context, handler, "http://api.example:17000/getSysMessages?");
		this.action = action;
		messageDb = new MessageDBHelper(context);
	}

	public void getSysMsgDataList(int pageNo, boolean isRefresh) {
		this.pageNo = pageNo;
		if (!isRefresh) {
			sendList(messageDb.querySysMsg(pageNo, PAGE_SIZE));
			return;
		}
		// 偏移量为最后取到的消息id；本地已没有这条消息时(如清除了缓存)从头取
		String offset = SharedUtil.getSharedData(context, OffSets.SYSTEM_MESSAGE_OFF_SET);
		if (!messageDb.isInSysMsgList(offset)) {
			offset = OffSets.OFFSET_INITVALUE;
		}
		para = signedPara("offset", offset);
		HttpUtils.sendGetRequest(this);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		// 服务器按时间倒序返回
		JSONArray messages = json.getJSONArray("messages");
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			String id = message.getString("message_id");
			ContentValues cv = new ContentValues();
			cv.put(MessageDBHelper.MESSAGE_ID, id);
			cv.put(MessageDBHelper.MESSAGE_JSON, message.toString());
			// 本地按created_time倒序分页：用消息的时间，同一秒内的再按id(补齐位数)排
			cv.put(MessageDBHelper.CREATED_TIME, message.getString("time") + "."
					+ ("0000000000" + id).substring(Math.min(id.length(), 10)));
			cvList.add(cv);
		}
		messageDb.insert(cvList);
		if (messages.length() > 0) {
			SharedUtil.saveSharedData(context, OffSets.SYSTEM_MESSAGE_OFF_SET,
					messages.getJSONObject(0).getString("message_id"));
		}
		sendList(messageDb.querySysMsg(pageNo, PAGE_SIZE));
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, msg);
	}

	private void sendList(List<SysMessageBean> list) {
		if (handler != null) {
			handler.obtainMessage(list.size(), action, 0, list).sendToTarget();
		}
	}
}
