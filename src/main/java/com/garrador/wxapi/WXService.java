package com.garrador.wxapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garrador.util.constant.FusionField;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信朋友圈，链接为我的推荐地址。extras：status 内容。
 * 结果由微信回调 WXEntryActivity。
 */
public class WXService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false);
		api.registerApp(WXEntryActivity.APP_ID);
		WXEntryActivity.share(api, intent.getStringExtra("status"), FusionField.mUserInfo.getRecomm_share_url(), true);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
