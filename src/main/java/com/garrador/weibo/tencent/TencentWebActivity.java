package com.garrador.weibo.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.util.SharedUtil;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * 腾讯微博授权：保存token和过期时间（weibo_tencent__expires_in），
 * isShare为"ok"时接着用 TencentShareService 发 status/imageUrl。
 */
public class TencentWebActivity extends Activity {

	/** 腾讯微博开放平台分配给本应用的AppKey和AppSecret */
	private static final long APP_ID = 801000000L;

	private static final String APP_SECRET = "garrador_tencent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AuthHelper.register(this, APP_ID, APP_SECRET, new OnAuthListener() {
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				SharedUtil.saveSharedData(TencentWebActivity.this, TencentShareService.ACCESS_TOKEN, token.accessToken);
				// 有效期是秒，保存为过期时的毫秒时间戳
				SharedUtil.saveSharedData(TencentWebActivity.this, TencentShareService.EXPIRES_IN,
						String.valueOf(System.currentTimeMillis() + token.expiresIn * 1000));
				if ("ok".equals(getIntent().getStringExtra("isShare"))) {
					Intent share = new Intent(getIntent());
					share.setClass(TencentWebActivity.this, TencentShareService.class);
					startService(share);
				} else {
					Toast.makeText(TencentWebActivity.this, "腾讯微博授权成功", Toast.LENGTH_SHORT).show();
				}
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		AuthHelper.auth(this, "");
	}
}
