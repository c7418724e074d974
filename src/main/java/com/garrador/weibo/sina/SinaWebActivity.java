package com.garrador.weibo.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.util.SharedUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * 新浪微博授权：保存token和过期时间（weibo_sina__expires_in），
 * isShare为"ok"时接着用 SinaShareService 发 status/imageUrl。
 */
public class SinaWebActivity extends Activity {

	/** 新浪微博开放平台分配给本应用的AppKey */
	private static final String APP_KEY = "garrador_sina";

	/** 授权回调页（新浪的默认回调页） */
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new WeiboAuth(this, APP_KEY, REDIRECT_URL, "").anthorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (token.isSessionValid()) {
					SharedUtil.saveSharedData(SinaWebActivity.this, SinaShareService.ACCESS_TOKEN, token.getToken());
					SharedUtil.saveSharedData(SinaWebActivity.this, SinaShareService.EXPIRES_IN,
							String.valueOf(token.getExpiresTime()));
					if ("ok".equals(getIntent().getStringExtra("isShare"))) {
						Intent share = new Intent(getIntent());
						share.setClass(SinaWebActivity.this, SinaShareService.class);
						startService(share);
					} else {
						Toast.makeText(SinaWebActivity.this, "新浪微博授权成功", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SinaWebActivity.this, "新浪微博授权失败", Toast.LENGTH_SHORT).show();
				}
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
	}
}
