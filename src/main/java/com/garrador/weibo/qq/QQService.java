package com.garrador.weibo.qq;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.util.constant.FusionField;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享到QQ空间，链接为我的推荐地址。extras：status 内容，imageUrl 图片地址；
 * 发起分享的Activity由调用者放在 BaseApplication.context。
 */
public class QQService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Activity activity = (Activity) BaseApplication.context;
		Bundle params = QQShareActivity.createParams(activity, intent.getStringExtra("status"),
				intent.getStringExtra("imageUrl"), FusionField.mUserInfo.getRecomm_share_url());
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		Tencent.createInstance(QQShareActivity.APP_ID, getApplicationContext()).shareToQQ(activity, params,
				new IUiListener() {
					@Override
					public void onComplete(Object response) {
						Toast.makeText(QQService.this, "分享到QQ空间成功", Toast.LENGTH_SHORT).show();
					}
				});
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
