/*
 * Loads the user's invitation level, invite count and score, shows them, and lets the user share
 * an invite text through a filtered set of apps. onCreate shows a loading dialog and sends a GET
 * through DownloadShareInfoRequest, which reports back to mHandler. On message 5221 showView fills
 * the labels, animates the progress bar and reveals level stars from the downloaded info; on 5222
 * the request's own message is shown as a toast. Tapping the invite area sends the same request
 * object again with other parameters, then builds an app chooser limited to matching share
 * targets.
 */
package com.garrador.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.request.DownloadShareInfoRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.view.VoteProgressBar;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends Activity{

	/**
	 * Read from shared data under "comm_words", with the built-in sentence as the fallback;
	 * showMsg appends the user's recommendation URL when sharing.
	 */
	private String shareString = SharedUtil.getSharedData(this, "comm_words", "我在使用路歌好运宝，对生意真的有很大的帮助！司机哥们都得试试！现在是免费使用时间;路歌好运宝，是司机都该用，下载地址：");
	private DownloadShareInfoRequest mGetInviteInfo = null;
	private VoteProgressBar pg = null;
	/**
	 * Privilege area found in onCreate; its click listener is attached only in showView, so
	 * tapping it does nothing until a 5221 reply arrives.
	 */
	View view = null;
	private ProgressDialog mLoadingDialog = null;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. Every reply first dismisses the dialog, whatever its code.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (mLoadingDialog.isShowing()) 
			{
				mLoadingDialog.dismiss();
			}
			
			switch(msg.what)
			{
			case 5221:
				showView();
				break;
			case 5222:
				Toast.makeText(InviteFriendsActivity.this, mGetInviteInfo.mMsg , Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		};
	}; 
	
	
	/**
	 * Every value here comes from mGetInviteInfo.mInviteInfo, so it may run only after a
	 * successful download.
	 */
	private void showView() 
	{
		TextView grade = (TextView) findViewById(R.id.grade);
		grade.setText(mGetInviteInfo.mInviteInfo.getLevel());
		TextView invite_number = (TextView)findViewById(R.id.invite_number);
		invite_number.setText(mGetInviteInfo.mInviteInfo.getCount());
		
		// A score that is not a number is logged and the bar is not animated, while the other
		// fields are still filled.
		try {
			pg.startRoll(0, Integer.valueOf(mGetInviteInfo.mInviteInfo.getScore()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// Opens WebViewActivity with a fixed title and the explanation URL from the downloaded
		// info.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent();
				
				i.setClass(InviteFriendsActivity.this, WebViewActivity.class);
				
				i.putExtra("tittle", "等级及特权说明");
				i.putExtra("url", mGetInviteInfo.mInviteInfo.getExplain_url());
				
				startActivity(i);
				
			}
		});
	
		ImageView level_1 = (ImageView)findViewById(R.id.level_1); 
		ImageView level_2 = (ImageView)findViewById(R.id.level_2);
		ImageView level_3 = (ImageView)findViewById(R.id.level_3);
		ImageView level_4 = (ImageView)findViewById(R.id.level_4);
		
		// Level N makes stars 1 to N visible; for example, level 3 shows level_1 to level_3 and
		// leaves level_4 as the layout set it. Levels outside 1 to 4 change no star.
		int level = Integer.valueOf(mGetInviteInfo.mInviteInfo.getLevel());
		
		switch (level) {
		case 1:
			level_1.setVisibility(View.VISIBLE);
			break;
			
		case 2:
			level_1.setVisibility(View.VISIBLE);
			level_2.setVisibility(View.VISIBLE);
			break;
			
		case 3:
			level_1.setVisibility(View.VISIBLE);
			level_2.setVisibility(View.VISIBLE);
			level_3.setVisibility(View.VISIBLE);
			
			break;
			
			
		case 4:
			level_1.setVisibility(View.VISIBLE);
			level_2.setVisibility(View.VISIBLE);
			level_3.setVisibility(View.VISIBLE);
			level_4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.invite_friends_layout);
		
		// Registers this activity in a shared list of open activities.
		FusionField.mHistoryActivity.add(this);
		
		mLoadingDialog = new ProgressDialog(this);
		 
		mLoadingDialog.setIndeterminate(true);
		
		pg = (VoteProgressBar) findViewById(R.id.grade_progressBar);
		
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("邀请同行");
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		
		topLeftBut.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		
		view = findViewById(R.id.privilege);
		
		View invite = findViewById(R.id.invite_view);
		
		invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				doInvite();
			}
		});
		
		// The dialog must exist and be showing before the request goes out, because mHandler calls
		// isShowing on it for each reply.
		mLoadingDialog.setMessage("正在刷新数据,请稍候...");
		mLoadingDialog.show();
		mGetInviteInfo = new DownloadShareInfoRequest(this, mHandler);
		mGetInviteInfo.createPara(true, "");
		HttpUtils.sendGetRequest(mGetInviteInfo);
	} 
	
	private void doInvite() 
	{
		// Reuses the request object built in onCreate, so this depends on onCreate having run. The
		// chooser opens right away, without waiting for this request.
		mGetInviteInfo.createPara(false, "1");
		HttpUtils.sendGetRequest(mGetInviteInfo);
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        showMsg(shareIntent);
	}
	
	private void showMsg(Intent shareIntent) 
	{
		// Lists every activity that accepts plain-text ACTION_SEND. If there is none, the method
		// returns without any toast.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty())
		{
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			
			for (ResolveInfo info : resInfo) 
			{
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/plain"); 

				ActivityInfo activityInfo = info.activityInfo;
				String packageName = activityInfo.packageName; 

				// Each of the four branches builds the same intent bound to that package. Packages
				// whose names contain none of the four substrings are left out of the chooser.
				if (packageName.contains("com.android.mms")) 
				{
					targetedShare.setPackage(activityInfo.packageName);
					targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Share");
					String msg = this.shareString+ FusionField.mUserInfo.getRecomm_share_url();
					targetedShare.putExtra(Intent.EXTRA_TEXT, msg);
					targetedShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targetedShareIntents.add(targetedShare);
				}else if (packageName.contains("com.sina.weibo")) 
				{
					targetedShare.setPackage(activityInfo.packageName);
					targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Share");
					String msg = this.shareString+ FusionField.mUserInfo.getRecomm_share_url();
					targetedShare.putExtra(Intent.EXTRA_TEXT, msg);
					targetedShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targetedShareIntents.add(targetedShare);
				}else if (packageName.contains("com.tencent")) 
				{
					targetedShare.setPackage(activityInfo.packageName);
					targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Share");
					String msg = this.shareString+ FusionField.mUserInfo.getRecomm_share_url();
					targetedShare.putExtra(Intent.EXTRA_TEXT, msg);
					targetedShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targetedShareIntents.add(targetedShare);
				}else if (packageName.contains("com.qzone")) 
				{
					targetedShare.setPackage(activityInfo.packageName);
					targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Share");
					String msg = this.shareString+ FusionField.mUserInfo.getRecomm_share_url();
					targetedShare.putExtra(Intent.EXTRA_TEXT, msg);
					targetedShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targetedShareIntents.add(targetedShare);
				}
			} 
			
			if (targetedShareIntents.isEmpty())
			{
				Toast.makeText(this, "Can't find share component to share", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The first targeted intent becomes the chooser's main intent and is removed from the
			// list so the extras don't repeat it. For example, three matches give one main intent
			// plus two initial intents.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "分享给好友");
			
			if (null == chooserIntent)
			{
				return;
			}
			
			   chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {})); 

			try 
			{ 
			    startActivity(chooserIntent); 
			}   
			catch(ActivityNotFoundException ex) 
			{ 
			    Toast.makeText(this, "Can't find share component to share", Toast.LENGTH_SHORT).show(); 
			} 
		}
	}
	
	/**
	 * A first press of Back, not a repeat, closes with the same animation as the top-left button.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
