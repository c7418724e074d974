/*
 * Shows a list of share targets for one news item, received as a serialized DynamicMsgBean, and
 * sends that item to the chosen platform. onClick maps each row to an integer type and calls
 * share, which builds a short teaser, a details link and an image and routes them to a QQ, WeChat,
 * weibo or SMS screen or service. It then logs the share on a background thread through
 * UploadShareRequest and closes the list. The bean field, set in onCreate before initView wires
 * the listeners, is the state every later step reads.
 */
package com.garrador.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.UploadShareRequest;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.weibo.qq.QQShareActivity;
import com.garrador.weibo.sina.SinaShareService;
import com.garrador.weibo.sina.SinaWebActivity;
import com.garrador.weibo.tencent.TencentShareService;
import com.garrador.weibo.tencent.TencentWebActivity;
import com.garrador.wxapi.WXEntryActivity;

public class NewOtherPlatformActivity extends Activity implements View.OnClickListener {
	private RelativeLayout platform_qq_space_text;
	private RelativeLayout platform_qq_text;
	private RelativeLayout platform_msg_text;
	private RelativeLayout platform_weixin_text;
	private RelativeLayout platform_weixin_friend_text;
	private RelativeLayout platform_sinaweibo_text;
	private RelativeLayout platform_tencentweibo_text;
	private TextView platform_cancel_btn_text;
	/**
	 * Comes from the "bean" intent extra; share and the upload thread both dereference it, so the
	 * launching intent must carry it.
	 */
	private DynamicMsgBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_other_platform_layout);
		FusionField.mHistoryActivity.add(this);
		Intent getBean = getIntent();
		bean = (DynamicMsgBean) getBean.getSerializableExtra("bean");
		initView();
	}

	private void initView() {
		platform_qq_space_text = (RelativeLayout) findViewById(R.id.platform_qq_space_text);
		platform_qq_space_text.setOnClickListener(this);
		platform_qq_text = (RelativeLayout) findViewById(R.id.platform_qq_text);
		platform_qq_text.setOnClickListener(this);
		platform_msg_text = (RelativeLayout) findViewById(R.id.platform_msg_text);
		platform_msg_text.setOnClickListener(this);
		platform_weixin_text = (RelativeLayout) findViewById(R.id.platform_weixin_text);
		platform_weixin_text.setOnClickListener(this);
		platform_weixin_friend_text = (RelativeLayout) findViewById(R.id.platform_weixin_friend_text);
		platform_weixin_friend_text.setOnClickListener(this);
		platform_sinaweibo_text = (RelativeLayout) findViewById(R.id.platform_sinaweibo_text);
		platform_sinaweibo_text.setOnClickListener(this);
		platform_tencentweibo_text = (RelativeLayout) findViewById(R.id.platform_tencentweibo_text);
		platform_tencentweibo_text.setOnClickListener(this);
		platform_cancel_btn_text = (TextView) findViewById(R.id.platform_cancel_btn_text);
		platform_cancel_btn_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Type codes: 0 QQ friend, 1 SMS, 2 WeChat friend, 3 QQ space, 4 WeChat moments, 5 Sina
		// weibo, 6 Tencent weibo. share runs before finish so its screen or service is already
		// started when this list closes.
		switch (v.getId()) {
		case R.id.platform_qq_space_text:
			share(3);
			// 保存分享记录日志
			uploadShareRequest(3);
			this.finish();
			break;
		case R.id.platform_qq_text:
			share(0);
			// 保存分享记录日志
			uploadShareRequest(0);
			this.finish();
			break;
		case R.id.platform_msg_text:
			share(1);
			// 保存分享记录日志
			uploadShareRequest(1);
			this.finish();
			break;
		case R.id.platform_weixin_text:
			share(2);
			// 保存分享记录日志
			uploadShareRequest(2);
			this.finish();
			break;
		case R.id.platform_weixin_friend_text:
			share(4);
			// 保存分享记录日志
			uploadShareRequest(4);
			this.finish();
			break;
		case R.id.platform_sinaweibo_text:
			share(5);
			// 保存分享记录日志
			uploadShareRequest(5);
			this.finish();
			break;
		case R.id.platform_tencentweibo_text:
			share(6);
			// 保存分享记录日志
			uploadShareRequest(6);
			this.finish();
			break;
		case R.id.platform_cancel_btn_text:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Passed to UploadShareRequest; handleMessage is empty, so any message it receives is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private void share(int type) {
		// 当大于20个字符的时候显示...
		String status2 = bean.getContent();
		// For example, a 25-character text becomes its first 17 characters plus "...", which is 20
		// in total; a text of exactly 20 characters is kept whole.
		if (status2.length() > 20) {
			status2 = status2.substring(0, 17);
			status2 += "...";
		}
		String imageUrl;
		String dymessage_details_url = SharedUtil.getSharedData(NewOtherPlatformActivity.this,
				"dymessage_details_url");
		// When there is no "?", one is added so the id follows as a query parameter; for example,
		// ".../detail" with id 42 becomes ".../detail?message_id=42".
		if (dymessage_details_url != null && dymessage_details_url.lastIndexOf("?") == -1) {
			dymessage_details_url += "?";
		}
		dymessage_details_url += "message_id=" + bean.getMessageId();
		// 判断动态中是否有照片
		if (bean.getPhotoUrl() == null || bean.getPhotoUrl().length() == 0 || "[]".equals(bean.getPhotoUrl())) {
			imageUrl = SharedUtil.getSharedData(NewOtherPlatformActivity.this, "comm_share_avatar_url", "0");
		} else {
			imageUrl = NewsUtil.showBigImage(bean.getPhotoUrl())[0];
		}
		StringBuilder status = new StringBuilder(status2);
		Intent intent = new Intent();
		intent.putExtra("imageUrl", imageUrl);
		// QQ friend (0) and QQ space (3) take this same path; "type" tells them apart, as for WeChat.
		if (type == 0 || type == 3) {// QQ 好友和空间
			status.append("；点击查看详情:");
			intent.setClass(NewOtherPlatformActivity.this, QQShareActivity.class);
			intent.putExtra("status", status.toString());
			intent.putExtra("dymessage_details_url", dymessage_details_url);
			intent.putExtra("from_type", 2);
			intent.putExtra("type", type);
			startActivity(intent);
			// Called right after startActivity so that the left_in/right_in animation applies to
			// this transition; the other branches do the same.
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
		} else if (type == 4) {// 微信朋友圈
			status.append("；点击查看详情");
			intent.putExtra("from_type", 2);
			intent.putExtra("type", 4);
			intent.putExtra("dymessage_details_url", dymessage_details_url);
			intent.setClass(NewOtherPlatformActivity.this, WXEntryActivity.class);
			intent.putExtra("status", status.toString());
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
		} else if (type == 2) {// 微信好友
			status.append("；点击查看详情");
			intent.putExtra("from_type", 2);
			intent.putExtra("type", 2);
			intent.putExtra("dymessage_details_url", dymessage_details_url);
			intent.setClass(NewOtherPlatformActivity.this, WXEntryActivity.class);
			intent.putExtra("status", status.toString());
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
		} else if (type == 6) {// 腾讯微博
			// The weibo and SMS branches put no separate link extra on the intent, so the details
			// link goes inside the text; Tencent also adds a fixed site link after it.
			status.append("；点击查看详情:").append(dymessage_details_url).append(">>来自")
					.append("http://m.site.example/login.jsp");
			intent.putExtra("status", status.toString());
			intent.putExtra("isShare", "ok");
			String expires_in = SharedUtil.getSharedData(NewOtherPlatformActivity.this,
					"weibo_tencent__expires_in");
			long nowDate = System.currentTimeMillis();
			// expires_in is compared as epoch milliseconds. A stored value that is not "0" and has
			// not passed starts TencentShareService with no screen; otherwise TencentWebActivity
			// opens.
			if (expires_in != null && !"0".equals(expires_in) && nowDate <= Long.parseLong(expires_in)) {
				intent.setClass(NewOtherPlatformActivity.this, TencentShareService.class);
				startService(intent);
			} else {
				intent.setClass(NewOtherPlatformActivity.this, TencentWebActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		} else if (type == 5) {// 新浪微博
			status.append("；点击查看详情:").append(dymessage_details_url);
			intent.putExtra("status", status.toString());
			intent.putExtra("isShare", "ok");
			String expires_in = SharedUtil.getSharedData(NewOtherPlatformActivity.this,
					"weibo_sina__expires_in");
			long nowDate = System.currentTimeMillis();
			// This is the same expiry test on the Sina key: SinaShareService runs if the value is
			// live, and SinaWebActivity opens if it is missing, "0" or past.
			if (expires_in != null && !"0".equals(expires_in) && nowDate <= Long.parseLong(expires_in)) {
				intent.setClass(NewOtherPlatformActivity.this, SinaShareService.class);
				startService(intent);
			} else {
				intent.setClass(NewOtherPlatformActivity.this, SinaWebActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		} else if (type == 1) {// 短信
			status.append("；点击查看详情:").append(dymessage_details_url);
			// SMS gets no image; only the text and its link are handed to IntentUtil.sendSMS.
			IntentUtil.sendSMS(this, null, status.toString());
		}
	};

	/**
	 * The request runs off the UI thread; type is final so that the anonymous Thread can capture
	 * it.
	 */
	private void uploadShareRequest(final int type) {
		new Thread() {
			@Override
			public void run() {
				UploadShareRequest uploadShareRequest = new UploadShareRequest(NewOtherPlatformActivity.this, handler);
				uploadShareRequest.sendGetRequest(bean, type);
			}
		}.start();
	}
}
