// Stand-in of the Baidu push SDK: binds on the device with no network, answering the app's push receiver with a made-up user id and channel id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * 百度云推送的替身：startWork 生成并保存一组 user_id/channel_id，再把绑定结果以
 * com.baidu.android.pushservice.action.RECEIVE 广播发给本应用。
 */
public class PushManager {

	private static final String PREFS = "baidu_push_stand_in";
	private static final String USER_ID = "user_id";
	private static final String CHANNEL_ID = "channel_id";
	private static final String BOUND = "bound";

	/**
	 * 是否已绑定
	 */
	public static boolean isConnected(Context context) {
		return prefs(context).getBoolean(BOUND, false);
	}

	/**
	 * 推送是否已开启（startWork 后开启）
	 */
	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean(BOUND, false);
	}

	/**
	 * 绑定推送服务。第一次绑定时生成 user_id 和 channel_id，之后一直沿用。
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = prefs(context);
		String userId = sp.getString(USER_ID, null);
		String channelId = sp.getString(CHANNEL_ID, null);
		if (userId == null || channelId == null) {
			Random random = new Random();
			userId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
			channelId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
		}
		sp.edit().putString(USER_ID, userId).putString(CHANNEL_ID, channelId).putBoolean(BOUND, true).commit();

		String content;
		try {
			JSONObject params = new JSONObject();
			params.put("user_id", userId);
			params.put("channel_id", channelId);
			JSONObject obj = new JSONObject();
			obj.put("response_params", params);
			content = obj.toString();
		} catch (JSONException e) {
			content = "";
		}
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
