package com.garrador.weibo.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.util.constant.FusionField;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享到QQ。extras：status 内容，imageUrl 图片地址，from_type 1邀请（链接为我的推荐地址）
 * 或2动态（链接为 dymessage_details_url），type 3 分享到QQ空间（其余分享给QQ好友）。
 */
public class QQShareActivity extends Activity {

	/** QQ互联分配给本应用的APP ID */
	static final String APP_ID = "100000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getIntExtra("from_type", 1) == 2 ? intent.getStringExtra("dymessage_details_url")
				: FusionField.mUserInfo.getRecomm_share_url();
		Bundle params = createParams(this, intent.getStringExtra("status"), intent.getStringExtra("imageUrl"), url);
		if (intent.getIntExtra("type", 0) == 3) {
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		}
		Tencent.createInstance(APP_ID, getApplicationContext()).shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				Toast.makeText(QQShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
	}

	/**
	 * 图文分享的参数：标题为应用名，摘要为 status，点击打开 url；imageUrl 不是http地址时不带图片
	 */
	static Bundle createParams(Activity activity, String status, String imageUrl, String url) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, activity.getString(R.string.app_name));
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, status);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		if (imageUrl != null && imageUrl.startsWith("http")) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		}
		return params;
	}
}
