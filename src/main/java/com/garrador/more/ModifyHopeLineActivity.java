/*
 * Lets the user change their preferred route: the current direction from the shared user info is
 * shown, tapping the text opens the city picker, and confirming trims the text, stores it in the
 * shared user info and posts it. The reply arrives on mHandler, which always closes the progress
 * dialog, then either finishes the screen on 524 or, on 525, puts back the direction saved in
 * curDirection and shows the request's message. The shared user info is changed before the request
 * is sent, so curDirection must be captured in initData before any edit for that rollback to work.
 */
package com.garrador.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class ModifyHopeLineActivity extends Activity{
	
	private TextView lineTextView = null;
	private View mSure = null;
	private ProgressDialog mLoadingDialog = null;
	private ModifyUserInfoRequest mModify = null;
	private boolean hasClicked = false;
	/**
	 * Direction as it was when the screen opened; used only to roll back the shared user info when
	 * the server rejects the change.
	 */
	private String curDirection = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.modify_car_line_layout);
        
        FusionField.mHistoryActivity.add(this);
        
        mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		
		// initView must run first, because initData sets the text and listener on lineTextView,
		// which initView looks up.
		initView();			
		
		initData();
			
	}
	
	/** 初始化数据 */
	private void initData()
	{ 
		// Captured once at creation, so later edits to the shared user info on this screen do not
		// change the rollback value.
		curDirection = FusionField.mUserInfo.getDirection();
		
		String savedDirection = FusionField.mUserInfo.getDirection();
		
		// An empty saved direction leaves the field blank, so its hint stays visible.
		if(!StringUtil.isEmpty(savedDirection))
		{
			lineTextView.setText(savedDirection);
		}
		
		lineTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hasClicked = true;
				
				Intent intent = new Intent();
				intent.setClass(ModifyHopeLineActivity.this, CitysActivity.class);
				// The extra tells CitysActivity which value the picker is being opened to set.
				intent.putExtra("set_line", "set_my_direction");
				startActivity(intent);
			    overridePendingTransition(R.anim.left_in,R.anim.right_in);
			}
		});		
		
	}
	
	/** 初始化视图 */
	private void initView() 
	{
		// mHandler is a field initializer, so it already exists when onCreate reaches this call
		// and the request can report back to it.
		mModify = new ModifyUserInfoRequest(this, mHandler);
		
		TextView mTitleText = (TextView)findViewById(R.id.tab_tittle);
		mTitleText.setText("修改路线");
		
		ImageButton mTopLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		mTopLeftBut.setVisibility(View.VISIBLE);
		mTopLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		mTopLeftBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out,R.anim.right_out);
			}
		});
		
		// The route field reuses the password layout's first field; the second field is hidden
		// below, so only one input is shown.
		lineTextView = (TextView)findViewById(R.id.old_password);
		lineTextView.setHint("期望路线");
		
		EditText mNewPassword = (EditText)findViewById(R.id.new_password);
		mNewPassword.setVisibility(View.GONE);
		mSure = findViewById(R.id.sure_modify);
		TextView sureText = (TextView)findViewById(R.id.sure_text);
		sureText.setText("修改路线");
		mSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				String line = lineTextView.getText().toString();	
				
				// Empty text only swaps the hint to a prompt; nothing is sent.
				if(TextUtils.isEmpty(line))
				{
					lineTextView.setHint("请填入期望路线");
				}
				else
				{					
					// Everything from the last comma on is dropped, for example "A,B," becomes
					// "A,B" and "A,B" becomes "A"; a lone "," becomes empty and is then skipped by
					// the next check.
					if(line.contains(","))
					{						
						line = line.substring(0,line.lastIndexOf(","));
					}
					
					if(!TextUtils.isEmpty(line))
					{
						
						LogUtil.d("dev","line code 1: "+line);						
						
						// The shared user info is updated before the reply arrives; a 525 reply
						// undoes this from curDirection.
						FusionField.mUserInfo.setDirection(line);
						
						mLoadingDialog.setMessage("正在修改,请稍候...");
						mLoadingDialog.show();						
						
						// The request parameters are built from the whole shared user info object,
						// so the new direction travels with the other user fields.
						mModify.createPara(FusionField.mUserInfo, true);
						HttpUtils.sendPostRequest(mModify);						
					}					
				}				
			}					
		});
	}
	

	@Override
	protected void onResume() 
	{		
		super.onResume();
	}

	@Override
	protected void onDestroy() {		
		
		super.onDestroy();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key finishes the screen once; other
		// keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			finish();
			overridePendingTransition(R.anim.left_out,R.anim.right_out);
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler()
    {
    	@Override
		public void handleMessage(Message msg) 
	    {
    		 // The dialog is closed for every message, including codes not handled below.
    		 if (mLoadingDialog.isShowing())
		         mLoadingDialog.dismiss();
    		
    		 switch (msg.what) {
				case 524:					
					Toast.makeText(ModifyHopeLineActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					
					finish();
					overridePendingTransition(R.anim.left_out,R.anim.right_out);		
					break;
				case 525:	
					
					// Restores the value captured in initData, undoing the change made before the
					// request was sent.
					FusionField.mUserInfo.setDirection(curDirection);
					
					Toast.makeText(ModifyHopeLineActivity.this, mModify.msg, Toast.LENGTH_SHORT).show();
					break;
				}	

			super.handleMessage(msg);
	    }
    };
}
