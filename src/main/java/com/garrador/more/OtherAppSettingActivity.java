/*
 * Settings screen with three actions: opening the password screen, clearing the cache and logging
 * out. Cache clearing calls CacheUtil.destoryCache directly in the dialog's click and posts the
 * result to mHandler as CLEAR_CACHE_SUCCESS or as -1 with a text in obj. Logout remembers the user
 * name, clears saved login info and sends a logout request whose replies 5131 and 5132 reach the
 * same handler. Both of those replies wipe stored data with CacheUtil.destoryData and finish the
 * registered main activity if there is one. Every message first closes the shared progress dialog.
 */
package com.garrador.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.request.LogoutRequest;
import com.garrador.util.CacheUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class OtherAppSettingActivity extends Activity{
	
	private ProgressDialog mLoadingDialog = null;
	private Button mGoBack = null;	
	private RelativeLayout modify_pass = null;
	private RelativeLayout mLogOut = null;
    
	private LogoutRequest mLogoutRequest = null;
	
	/**
	 * Shares one handler with the logout request, so this code must differ from -1, 5131 and 5132
	 * or the branches below would mix.
	 */
	private final int CLEAR_CACHE_SUCCESS = 10081;
	
	private boolean isExitApp = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        setContentView(R.layout.app_setting_layout);
	        
	        // The screen applies its own entry animation instead of relying on the caller.
	        overridePendingTransition(R.anim.left_in,R.anim.right_in);
	        
	        FusionField.mHistoryActivity.add(this);
	        
	        mLogoutRequest = new LogoutRequest(OtherAppSettingActivity.this, mHandler);
	        
	        mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setIndeterminate(false);
			
	        modify_pass = (RelativeLayout)findViewById(R.id.modify_pass);
	        modify_pass.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) 
				{
					Intent intent = new Intent();
					intent.setClass(OtherAppSettingActivity.this, ModifyPasswordActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in,R.anim.right_in);
				}
			});
			
	        RelativeLayout clear_cache_rl=(RelativeLayout) findViewById(R.id.clear_cache_rl);
	        clear_cache_rl.setVisibility(View.VISIBLE);
	        clear_cache_rl.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					cacheDialogInMoreView(OtherAppSettingActivity.this);
				}				
			});
				
			mLogOut = (RelativeLayout)findViewById(R.id.logout);
			mLogOut.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) 
				{					
					// A new dialog is built on each tap, so every tap shows a fresh dialog.
					Dialog exitDialog = exitDialogInMoreView(OtherAppSettingActivity.this);
					exitDialog.show();					
				}
			});
	        
	        
 	        TextView mTitleText = (TextView)findViewById(R.id.tab_tittle);
 			mTitleText.setText("设置");
 			 			
 			ImageButton mTopLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
 			mTopLeftBut.setVisibility(View.VISIBLE);
 			mTopLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
 			mTopLeftBut.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {					
					finish();
					overridePendingTransition(R.anim.left_out,R.anim.right_out);	
 				}
 			});
	}
	
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}
	
	/**
	 * Returns the dialog without showing it; the caller decides when it appears.
	 */
	public Dialog exitDialogInMoreView(Activity context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("应用提示");
		builder.setMessage("您确定要退出？");
		builder.setPositiveButton("退出软件",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						mLoadingDialog.setMessage("正在退出,请稍候...");
						mLoadingDialog.show();						
						
						isExitApp = true;
						
			            // The user name is read before login info is cleared below, so the name
			            // stays available after logout.
			            FusionField.loginoutUserName = FusionField.mUserInfo.getUserName();

						//清空sharedpreference里边的信息;
						SharedUtil.clearLoginInfo(FusionField.mGlobalContext);										

						// The request is sent after local login info is already gone, so local
						// state is cleared even if the request then fails.
						mLogoutRequest.createPara();
						HttpUtils.sendGetRequest(mLogoutRequest);	
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						return;
					}
				});

		return builder.create();
	}
	/**
	 * Unlike exitDialogInMoreView, this builds and shows the dialog itself and returns nothing.
	 */
	public void cacheDialogInMoreView(Activity context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("应用提示");
		builder.setMessage("您确定要清除缓存吗？");		

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						mLoadingDialog.setMessage("正在清除缓存,请稍候...");
						mLoadingDialog.show();

						// A true result posts CLEAR_CACHE_SUCCESS; false posts -1 carrying a text
						// in obj.
						boolean ret = CacheUtil.destoryCache(OtherAppSettingActivity.this);
						
						if (ret) {
							mHandler.sendEmptyMessage(CLEAR_CACHE_SUCCESS);
						}
						else
						{							
							// obtainMessage(-1, text) puts the text in msg.obj, which the -1
							// branch checks.
							mHandler.sendMessage(mHandler.obtainMessage(-1,"清除缓存失败"));
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						return;
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

		return;
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {	   	    	
	    	    finish();
	        	overridePendingTransition(R.anim.left_out,R.anim.right_out);
	        	
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    
		/** 消息处理的handler对象，用来操作UI组件 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Closes whichever progress message is showing, since cache clearing and logout
				// share this one dialog.
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();

				super.handleMessage(msg);

				switch (msg.what) {
				// 清除缓存成功
				case CLEAR_CACHE_SUCCESS:
					Toast.makeText(OtherAppSettingActivity.this, "缓存清除成功",
							Toast.LENGTH_SHORT).show();
					// A shared flag records that the cache was cleared; the main activity is then
					// closed if one is registered.
					FusionField.isClearCache = true;
                    // The main activity reference may be null, so it is only finished when set.
                    if(null!=FusionField.mMainActivity)
                    {
                        FusionField.mMainActivity.finish();
                        overridePendingTransition(R.anim.left_out,R.anim.right_out);
                    }
					break;
					
				case -1:
					String failMsg = (String)msg.obj;
					// A toast appears only when obj carries non-empty text.
					if(!StringUtil.isEmpty(failMsg))
					{						
						Toast.makeText(OtherAppSettingActivity.this, mLogoutRequest.msg, Toast.LENGTH_SHORT).show();
					}
					break;
				// Both logout replies are handled the same way: stored data is wiped and the main
				// activity is closed; this screen is not finished in this branch.
				case 5131:	
					CacheUtil.destoryData(OtherAppSettingActivity.this);					
					
                    if(null!=FusionField.mMainActivity)
                    {
                        FusionField.mMainActivity.finish();
                        overridePendingTransition(R.anim.left_out,R.anim.right_out);
                    }
					
					break;
					
				case 5132:
					CacheUtil.destoryData(OtherAppSettingActivity.this);
					
					if(null!=FusionField.mMainActivity)
                    {
                        FusionField.mMainActivity.finish();
                        overridePendingTransition(R.anim.left_out,R.anim.right_out);
                    }
					
					break;
				}
			}
		};
		
}
