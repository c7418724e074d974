/*
 * Builds an invitation screen with five rows. Each share row reads the shared-preference text
 * "comm_words" and the avatar URL "comm_share_avatar_url", fits the text to the target's length
 * limit, and passes both to a share component as Intent extras. The text before the ';' in
 * comm_words feeds the Sina and Tencent rows, and the text after it feeds the WeChat and QQ rows.
 * The two weibo rows share directly through a background service while a stored expiry time is
 * still in the future, and otherwise open an authorization web activity. The Sina, Tencent and
 * WeChat rows set BaseApplication.context to this activity, and onDestroy clears it.
 */
package com.garrador.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.util.IntentUtil;
import com.garrador.util.SharedUtil;
import com.garrador.weibo.qq.QQShareActivity;
import com.garrador.weibo.sina.SinaShareService;
import com.garrador.weibo.sina.SinaWebActivity;
import com.garrador.weibo.tencent.TencentShareService;
import com.garrador.weibo.tencent.TencentWebActivity;
import com.garrador.wxapi.WXEntryActivity;

public class TogetherActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.together_layout);
		// Entry animation; the back button and the BACK key play the matching left_out/right_out
		// pair when leaving.
		overridePendingTransition(R.anim.left_in, R.anim.right_in); //1->2 右边进入
		
		initView();
	}
	
	/**
	 * initView
	 * 初始化界面
	 */
	private void initView()
	{
		//page_tittle
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("邀请同行");
		
		
		//back_but
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		// overridePendingTransition has to follow finish() directly so that the exit animation
		// applies to this close.
		topLeftBut.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				TogetherActivity.this.finish();
				TogetherActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
			}
		});
		
		//method_1
		View scanQrCode = findViewById(R.id.method_1);
		ImageView scanCodeImage = (ImageView) scanQrCode
				.findViewById(R.id.more_layout_item_logo);
		scanCodeImage.setBackgroundResource(R.drawable.default_friend_icon);
		TextView scanQrCodeTittle = (TextView) scanQrCode
				.findViewById(R.id.more_layout_item_name);
		scanQrCodeTittle.setText("通过短信邀请");
		scanQrCode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IntentUtil.gotoInviteFriend(TogetherActivity.this, null);
				
                // Called after the launch so that the animation applies to the screen IntentUtil
                // opens.
                TogetherActivity.this.overridePendingTransition(R.anim.left_in,
                		R.anim.right_in);
			}
		});
		
		//method_2
		View addFriendByLocalContacts = findViewById(R.id.method_2);
		ImageView addFriendByLocalContactsImage = (ImageView) addFriendByLocalContacts
				.findViewById(R.id.more_layout_item_logo);
		addFriendByLocalContactsImage
				.setBackgroundResource(R.drawable.default_friend_icon);
		TextView addFriendByLocalContactsTittle = (TextView) addFriendByLocalContacts
				.findViewById(R.id.more_layout_item_name);
		addFriendByLocalContactsTittle.setText("授权管理---新浪微博");
		addFriendByLocalContacts
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						
						// The Sina row uses only the part of comm_words before the first ';'. If
						// there is no ';', indexOf returns -1 and substring throws.
						String content = SharedUtil.getSharedData(
								TogetherActivity.this, "comm_words");
						String status = content.substring(0, content
								.indexOf(";"));
						
						// If no avatar URL is stored, "0" is passed as imageUrl.
						String local_share_avatar_url = SharedUtil
								.getSharedData(TogetherActivity.this,
										"comm_share_avatar_url", "0");
						
						String imageUrl = local_share_avatar_url;
						
						// Caps the status at 139 characters. For example, 200 characters become
						// the first 136 plus "..."; text of exactly 140 characters is sent
						// unchanged.
						if (status.length() > 140)
						{
							status = status.substring(0, 136) + "...";
						}
						
						BaseApplication.context = TogetherActivity.this;
						
						Intent intent = new Intent();
						intent.putExtra("status", status);
						intent.putExtra("imageUrl", imageUrl);
						intent.putExtra("isShare", "ok");
						
						// The stored value is compared with currentTimeMillis, so it holds an
						// absolute expiry time in epoch milliseconds; "0" means no authorization
						// is stored.
						String weiboSinaExpiresIn = SharedUtil.getSharedData(
								TogetherActivity.this,
								"weibo_sina__expires_in");
						long nowDate = System.currentTimeMillis();
						// A null, "0" or past expiry falls through to the web activity. A
						// non-numeric value makes parseLong throw.
						if (weiboSinaExpiresIn != null
								&& !"0".equals(weiboSinaExpiresIn)
								&& nowDate <= Long
										.parseLong(weiboSinaExpiresIn))
						{
							intent.setClass(TogetherActivity.this,
									SinaShareService.class);
							// The share runs as a service, so this screen stays in front and no
							// transition is played.
							TogetherActivity.this.startService(intent);
						}
						else
						{
							intent.setClass(TogetherActivity.this,
									SinaWebActivity.class);
							// Without a valid token, SinaWebActivity receives the same extras,
							// including isShare "ok".
							TogetherActivity.this.startActivity(intent);
							TogetherActivity.this.overridePendingTransition(
									R.anim.left_in, R.anim.right_in);
						}
					}
				});
		
		//method_3
		View addFriendByInput = findViewById(R.id.method_3);
		ImageView addFriendByInputImage = (ImageView) addFriendByInput
				.findViewById(R.id.more_layout_item_logo);
		addFriendByInputImage.setBackgroundResource(R.drawable.default_friend_icon);
		TextView addFriendByInputTittle = (TextView) addFriendByInput
				.findViewById(R.id.more_layout_item_name);
		addFriendByInputTittle.setText("授权管理---微信");
		addFriendByInput.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String content = SharedUtil.getSharedData(
						TogetherActivity.this, "comm_words");
				// WeChat uses the text after the first ';', trimmed. With no ';', indexOf gives
				// -1, so +1 makes it start at 0 and the whole text is used.
				String status = content.substring(
						content.indexOf(";") + 1, content.length()).trim();
				// Keeps everything before the last full-width comma and appends a fixed download
				// prompt. The text must contain that comma, because lastIndexOf returns -1
				// otherwise and substring throws.
				status = status.substring(0, status.lastIndexOf("，")) + "，点击进行下载";
				
				String local_share_avatar_url = SharedUtil.getSharedData(
						TogetherActivity.this, "comm_share_avatar_url", "0");
				
				String imageUrl = local_share_avatar_url;
				
				BaseApplication.context = TogetherActivity.this;
				Intent intent = new Intent();
				intent.putExtra("status", status);
				intent.putExtra("imageUrl", imageUrl);
				// type and from_type are int extras read by WXEntryActivity; this row sends
				// neither isShare nor a length cap.
				intent.putExtra("type", 4);
				intent.putExtra("from_type", 1);
				intent.setClass(TogetherActivity.this, WXEntryActivity.class);
				
				TogetherActivity.this.startActivity(intent);
				
				TogetherActivity.this.overridePendingTransition(R.anim.left_in,
						R.anim.right_in);
			}
		});
		
		//method_4
		View addFriendByInput4 = findViewById(R.id.method_4);
		ImageView addFriendByInputImage4 = (ImageView) addFriendByInput4
				.findViewById(R.id.more_layout_item_logo);
		addFriendByInputImage4
				.setBackgroundResource(R.drawable.default_friend_icon);
		TextView addFriendByInputTittle4 = (TextView) addFriendByInput4
				.findViewById(R.id.more_layout_item_name);
		addFriendByInputTittle4.setText("授权管理---腾讯微博");
		addFriendByInput4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String content = SharedUtil.getSharedData(
						TogetherActivity.this, "comm_words");
				// Same before-';' status and 136+"..." cap as the Sina row.
				String status = content.substring(0, content.indexOf(";"));
				
				String local_share_avatar_url = SharedUtil.getSharedData(
						TogetherActivity.this, "comm_share_avatar_url", "0");
				
				String imageUrl = local_share_avatar_url;
				
				if (status.length() > 140)
				{
					status = status.substring(0, 136) + "...";
				}
				
				BaseApplication.context = TogetherActivity.this;
				
				Intent intent = new Intent();
				// The source suffix is added after the cap, so the sent status can be longer than
				// 139 characters.
				intent.putExtra("status", status
						+ ">>来自" + "http://m.freight.example/login.jsp");
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("isShare", "ok");
				
				// Same expiry rule as the Sina row, using the Tencent key: a service while the
				// token is valid, otherwise TencentWebActivity.
				String weiboTencentExpiresIn = SharedUtil.getSharedData(
						TogetherActivity.this, "weibo_tencent__expires_in");
				long nowDate = System.currentTimeMillis();
				if (weiboTencentExpiresIn != null
						&& !"0".equals(weiboTencentExpiresIn)
						&& nowDate <= Long
								.parseLong(weiboTencentExpiresIn))
				{
					intent.setClass(TogetherActivity.this,
							TencentShareService.class);
					TogetherActivity.this.startService(intent);
				}
				else
				{
					intent.setClass(TogetherActivity.this,
							TencentWebActivity.class);
					TogetherActivity.this.startActivity(intent);
					TogetherActivity.this.overridePendingTransition(
							R.anim.left_in, R.anim.right_in);
				}
			}
		});
		
		//method_5
		View addFriendByInput5 = findViewById(R.id.method_5);
		ImageView addFriendByInputImage5 = (ImageView) addFriendByInput5
				.findViewById(R.id.more_layout_item_logo);
		addFriendByInputImage5
				.setBackgroundResource(R.drawable.default_friend_icon);
		TextView addFriendByInputTittle5 = (TextView) addFriendByInput5
				.findViewById(R.id.more_layout_item_name);
		addFriendByInputTittle5.setText("授权管理---QQ");
		addFriendByInput5.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				
				String content = SharedUtil.getSharedData(
						TogetherActivity.this, "comm_words");
				// QQ takes the text after the first ';' without trimming it, unlike the WeChat
				// row.
				String status = content.substring(
						content.indexOf(";") + 1, content.length());
								
				String local_share_avatar_url = SharedUtil.getSharedData(
						TogetherActivity.this, "comm_share_avatar_url", "0");
				
				String imageUrl = local_share_avatar_url;
				
				Intent intent = new Intent();
				// A tighter cap for QQ: more than 50 characters becomes 46 plus "...", which is
				// 49. For example, 60 characters become 49.
				if (status.length() > 50)
					status = status.substring(0, 46) + "...";
				
				intent.putExtra("status", status);
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("from_type", 1);
				intent.setClass(TogetherActivity.this, QQShareActivity.class);
				
				TogetherActivity.this.startActivity(intent);
				
				TogetherActivity.this.overridePendingTransition(R.anim.left_in,
						R.anim.right_in);
				
			}
		});
	}
	
	protected void onDestroy() 
	{
		// Clears the static context set by the share clicks, and the static handler, before the
		// activity is torn down.
		BaseApplication.context = null;
		BaseApplication.handler = null;
		super.onDestroy();
		
		// System.gc() only asks the runtime to collect; it does not force a collection.
		System.gc();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 reacts only to the first event of a held BACK key. Returning true
		// consumes it so that the custom exit animation is used.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
			this.finish();
			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
        }
		
		return super.onKeyDown(keyCode, event);
	}
}
