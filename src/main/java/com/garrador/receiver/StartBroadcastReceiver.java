/*
 * Runs startup work whenever one of its broadcasts arrives. It makes sure the MyLocationUtil
 * singleton exists, starts the periodic location timer on device boot, starts the Baidu push
 * service when it was never started or is not connected, and then rebuilds the shared table of
 * push handlers. The is_baidu_push_bing_id shared value records that startWork has been called at
 * least once.
 */
package com.garrador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.message.AddFriendMessagePush;
import com.baidu.push.message.PrivateFriendMessagePush;
import com.baidu.push.message.ShareCompanyMessagePush;
import com.baidu.push.message.ShareLocationMessagePush;
import com.baidu.push.util.PushUtils;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.listener.MyLocationUtil;

public class StartBroadcastReceiver extends BroadcastReceiver {

	private int my_record = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		my_record++;
		MyLocationUtil.getInstance(FusionField.mGlobalContext);
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			LogUtil.e("wzz", "开机启动,初始化定时器");
			Utils.initLocationInfoSevice(context);
		}
		String isOpenBdPush = SharedUtil.getSharedData(context,"is_baidu_push_bing_id", "no");
		
		// Push is started on first run, while the flag is still "no", or whenever the client
		// reports it is disconnected; the flag is set to "ok" right after startWork, before the
		// connection is known to be up.
		if ("no".equals(isOpenBdPush)||!PushManager.isConnected(context)) {
			LogUtil.d("BaiduPush", "加载百度云推送");
			String apkKey = PushUtils.getMetaValue(context, "api_key");
			LogUtil.d("BaiduPush", "baidupush apkKey="+apkKey);
			PushManager.startWork(context, 0, apkKey);
			SharedUtil.saveSharedData(context, "is_baidu_push_bing_id", "ok"); 
		}
		boolean isConnected = PushManager.isConnected(context);
		boolean isPushEnabled = PushManager.isPushEnabled(context);
		// The state is only logged here; no retry is made.
		if (!isConnected||!isPushEnabled) {
			LogUtil.d("BaiduPush", "baidupush isConnected="+isConnected);
			LogUtil.d("BaiduPush", "baidupush isPushEnabled="+isPushEnabled);
		}
		registerPushNotifies();
	}

	/**
	 * Clearing first leaves exactly these four handlers, keyed by push message type, with fresh
	 * instances replacing any from an earlier broadcast.
	 */
	private void registerPushNotifies() {
		FusionField.mPushNotifies.clear();
		AddFriendMessagePush addFriendMessagePush = new AddFriendMessagePush();
		FusionField.mPushNotifies.put("ADD_FRIEND_REQUEST",addFriendMessagePush);
		ShareLocationMessagePush shareLocationMessagePush = new ShareLocationMessagePush();
		FusionField.mPushNotifies.put("SHARE_POS",shareLocationMessagePush);
		ShareCompanyMessagePush shareCompanyMessagePush = new ShareCompanyMessagePush();
		FusionField.mPushNotifies.put("SHARE_PARTNER_INFO",shareCompanyMessagePush);
		PrivateFriendMessagePush privateFriendMessagePush = new PrivateFriendMessagePush();
		FusionField.mPushNotifies.put("PRI_MESSAGE",privateFriendMessagePush);
	}
}
