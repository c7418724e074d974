package com.garrador.weibo.tencent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.garrador.util.SharedUtil;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * 用保存的授权发腾讯微博。extras：status 微博内容，imageUrl 图片地址（不是http地址时只发文字）。
 * 没有授权或已过期时先打开 TencentWebActivity 授权，授权后再发。
 */
public class TencentShareService extends Service {

	/** 腾讯微博的token */
	static final String ACCESS_TOKEN = "weibo_tencent__access_token";

	/** 腾讯微博token的过期时间（毫秒时间戳的文本，"0"为未授权） */
	static final String EXPIRES_IN = "weibo_tencent__expires_in";

	/** 返回JSON格式（BaseVO.TYPE_JSON） */
	private static final int TYPE_JSON = 4;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String token = SharedUtil.getSharedData(this, ACCESS_TOKEN);
		String expiresIn = SharedUtil.getSharedData(this, EXPIRES_IN);
		if (!"0".equals(token) && System.currentTimeMillis() <= Long.parseLong(expiresIn)) {
			String status = intent.getStringExtra("status");
			String imageUrl = intent.getStringExtra("imageUrl");
			HttpCallback callback = new HttpCallback() {
				@Override
				public void onResult(Object object) {
					boolean ok = object != null && ((ModelResult) object).isSuccess();
					Toast.makeText(TencentShareService.this, ok ? "分享到腾讯微博成功" : "分享到腾讯微博失败",
							Toast.LENGTH_SHORT).show();
				}
			};
			WeiboAPI api = new WeiboAPI(new AccountModel(token));
			if (imageUrl != null && imageUrl.startsWith("http")) {
				api.addPicUrl(this, status, "json", 0, 0, imageUrl, 0, 0, callback, null, TYPE_JSON);
			} else {
				api.addWeibo(this, status, "json", 0, 0, 0, 0, callback, null, TYPE_JSON);
			}
		} else {
			// 先授权，授权后由 TencentWebActivity 再启动本服务发微博
			Intent auth = new Intent(intent);
			auth.setClass(this, TencentWebActivity.class);
			auth.putExtra("isShare", "ok");
			auth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(auth);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
