package com.garrador.contacts.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.garrador.bean.CallLogItemBean;
import com.garrador.util.DateUtil;
import com.garrador.util.JsonUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通话记录：读取后生成最近联系人JSON，并记下读取的日期
 */
public class CallLogUtil {

	/**
	 * 最近联系人JSON, set once getAllCallLog has read the call log. No request in the tree
	 * uploads it.
	 */
	public volatile JSONObject mRecentcalls;

	public CallLogUtil() {
	}

	/**
	 * 异步读取通话记录。Calls with the same number are merged into the latest one, whose count
	 * grows. The day (DateUtil.getCurrentDay) is saved only when the call log could be read.
	 */
	public void getAllCallLog(Context context) {
		final Context appContext = context.getApplicationContext();
		new Thread() {

			@Override
			public void run() {
				List<CallLogItemBean> calls = queryCallLog(appContext);
				if (calls != null) {
					mRecentcalls = JsonUtil.createRecentcalls(calls);
					SharedUtil.saveLastUpdateTime(appContext, DateUtil.getCurrentDay());
				}
			}
		}.start();
	}

	private List<CallLogItemBean> queryCallLog(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
							CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.DATE },
					null, null, CallLog.Calls.DATE + " DESC");
			if (cursor == null) {
				return null;
			}
			List<CallLogItemBean> calls = new ArrayList<CallLogItemBean>();
			Map<String, CallLogItemBean> byNumber = new HashMap<String, CallLogItemBean>();
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null || number.length() == 0) {
					continue;
				}
				CallLogItemBean merged = byNumber.get(number);
				if (merged != null) {
					merged.count++;
					continue;
				}
				CallLogItemBean item = new CallLogItemBean();
				item.id = cursor.getString(0);
				item.number = number;
				item.name = cursor.getString(2);
				item.callType = cursor.getString(3);
				item.duration = cursor.getString(4);
				item.time = cursor.getLong(5);
				byNumber.put(number, item);
				calls.add(item);
			}
			return calls;
		} catch (Exception e) {
			LogUtil.e(LogUtil.TAG, "读取通话记录失败: " + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
