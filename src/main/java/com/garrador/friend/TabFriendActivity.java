/*
 * Builds the new-friend screen as four rows. Each row reuses one item layout filled with an icon
 * and a label, and all four share one click handler on the activity. onClick dispatches on the
 * row's id to the QR scanner, the phone-number entry screen, the contacts invite via IntentUtil,
 * or the recommended-friends screen. Each target opens with the same slide-in animation. The back
 * button and the back key close the screen with the matching slide-out animation.
 */
package com.garrador.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.common.ScanQRCodeActivity;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

public class TabFriendActivity extends Activity implements OnClickListener
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_friends_layout);
		initView();
		setListData();
	}
	
	private void initView()
	{
		TextView tv_tittle = (TextView)findViewById(R.id.tab_tittle);
		tv_tittle.setText("新朋友");
		
		ImageButton button_back = (ImageButton)findViewById(R.id.tab_top_left_but);
		button_back.setVisibility(View.VISIBLE);
		button_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));// 返回
		button_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				TabFriendActivity.this.finish();
				// 添加Activity切换效果
				TabFriendActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		View scan_qrcode = findViewById(R.id.scan_qrcode);
		// Each row includes the same item layout, so its logo and name are looked up inside that
		// row's view; in the whole window these ids repeat.
		ImageView tv_scan_qrcode_image = (ImageView)scan_qrcode.findViewById(R.id.more_layout_item_logo);
		tv_scan_qrcode_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_add_friend_1));
		TextView tv_scan_qrcode_name = (TextView)scan_qrcode.findViewById(R.id.more_layout_item_name);
		tv_scan_qrcode_name.setText("扫描二维码");
		scan_qrcode.setOnClickListener(this);
		
		View add_friend_by_local_contacts = findViewById(R.id.add_friend_by_local_contacts);
		ImageView add_friend_by_local_contacts_image = (ImageView)add_friend_by_local_contacts
				.findViewById(R.id.more_layout_item_logo);
		add_friend_by_local_contacts_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_add_friend_2));
		TextView add_friend_by_local_contacts_name = (TextView)add_friend_by_local_contacts.findViewById(R.id.more_layout_item_name);
		add_friend_by_local_contacts_name.setText("从手机通讯录导入");
		add_friend_by_local_contacts.setOnClickListener(this);
		
		View add_friend_by_input = findViewById(R.id.add_friend_by_input);
		ImageView add_friend_by_input_image = (ImageView)add_friend_by_input.findViewById(R.id.more_layout_item_logo);
		add_friend_by_input_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_add_friend_3));
		TextView add_friend_by_input_name = (TextView)add_friend_by_input.findViewById(R.id.more_layout_item_name);
		add_friend_by_input_name.setText("输入手机号码添加");
		add_friend_by_input.setOnClickListener(this);
		
		View see_recommend_friends = findViewById(R.id.see_recommend_friends);
		ImageView see_recommend_friends_image = (ImageView)see_recommend_friends.findViewById(R.id.more_layout_item_logo);
		see_recommend_friends_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_add_friend_4));
		TextView see_recommend_friends_name = (TextView)see_recommend_friends.findViewById(R.id.more_layout_item_name);
		see_recommend_friends_name.setText("查看推荐好友");
		see_recommend_friends.setOnClickListener(this);
		
	}
	
	// *************************************************************************
	
	private void setListData()
	{
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		// The activity is the listener for all four rows, so the rows are told apart only by their
		// view ids.
		switch (v.getId())
		{
			case R.id.scan_qrcode:
			{
				// The static flag is set before the scanner starts, and this class never clears
				// it; the intent also passes an action extra of MY_FRIEND to the scanner screen.
				FusionField.isAddFriendByQrCode = true;
				Intent intent = new Intent();
				intent.putExtra("action", "MY_FRIEND");
				intent.setClass(TabFriendActivity.this, ScanQRCodeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
				break;
			case R.id.add_friend_by_input:
				IntentUtil.goToActivity(TabFriendActivity.this, AddFriendByInputNumberActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			case R.id.add_friend_by_local_contacts:
				// The contacts import goes through IntentUtil with a null argument rather than
				// naming a target activity here.
				IntentUtil.gotoInviteFriend(this, null);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			case R.id.see_recommend_friends:// 推荐好友
				IntentUtil.goToActivity(TabFriendActivity.this, SeeRecommendFriendsActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			default:
				break;
		}
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 响应返回键 关闭
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			// 添加Activity切换效果
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			
			// Returning true keeps the default back handling from also running; repeated events
			// from a held key fall through to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
