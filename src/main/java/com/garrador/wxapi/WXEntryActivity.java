package com.garrador.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.util.constant.FusionField;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信，也是微信回调本应用的页面。
 * 应用启动时的extras：status 内容，type 4朋友圈、2好友，
 * from_type 1邀请（链接为我的推荐地址）或2动态（链接为 dymessage_details_url）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 微信开放平台分配给本应用的AppID */
	static final String APP_ID = "wxgarrador";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		// 不是微信的回调，就是应用发起的分享：发给微信后关闭，结果由微信回调
		if (!api.handleIntent(getIntent(), this)) {
			Intent intent = getIntent();
			String url = intent.getIntExtra("from_type", 1) == 2 ? intent.getStringExtra("dymessage_details_url")
					: FusionField.mUserInfo.getRecomm_share_url();
			share(api, intent.getStringExtra("status"), url, intent.getIntExtra("type", 4) == 4);
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功" : "分享失败", Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	/**
	 * 把网页链接分享到微信：标题和描述为 status，timeline 为true时发到朋友圈，否则发给好友
	 */
	static boolean share(IWXAPI api, String status, String url, boolean timeline) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = status;
		message.description = status;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
