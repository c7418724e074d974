package com.garrador.weibo.sina;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.garrador.util.SharedUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

/**
 * 用保存的授权发新浪微博。extras：status 微博内容，imageUrl 图片地址（不是http地址时只发文字）。
 * 没有授权或已过期时先打开 SinaWebActivity 授权，授权后再发。
 */
public class SinaShareService extends Service {

	/** 新浪微博的token */
	static final String ACCESS_TOKEN = "weibo_sina__access_token";

	/** 新浪微博token的过期时间（毫秒时间戳的文本，"0"为未授权） */
	static final String EXPIRES_IN = "weibo_sina__expires_in";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(SharedUtil.getSharedData(this, ACCESS_TOKEN));
		token.setExpiresTime(Long.parseLong(SharedUtil.getSharedData(this, EXPIRES_IN)));
		if (token.isSessionValid()) {
			String imageUrl = intent.getStringExtra("imageUrl");
			RequestListener listener = new RequestListener() {
				@Override
				public void onComplete(String response) {
					Toast.makeText(SinaShareService.this, "分享到新浪微博成功", Toast.LENGTH_SHORT).show();
				}
			};
			StatusesAPI api = new StatusesAPI(token);
			if (imageUrl != null && imageUrl.startsWith("http")) {
				api.uploadUrlText(intent.getStringExtra("status"), imageUrl, null, null, null, listener);
			} else {
				api.update(intent.getStringExtra("status"), null, null, listener);
			}
		} else {
			// 先授权，授权后由 SinaWebActivity 再启动本服务发微博
			Intent auth = new Intent(intent);
			auth.setClass(this, SinaWebActivity.class);
			auth.putExtra("isShare", "ok");
			auth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(auth);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
