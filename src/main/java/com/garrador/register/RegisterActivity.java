/*
 * Collects a phone number, asks the server for an SMS verification code, and routes the user
 * according to the reply. The send button checks the field, shows a progress dialog and sends
 * mVerfyCodeRequest through HttpUtils. The request is given mHandler, which receives the outcome
 * keyed by msg.what. Code 130 saves the number and opens InputSMSCodeActivity, 131 shows the
 * request's msg text, and 200 saves the shared user's credentials and opens the main view. The
 * activity adds itself to FusionField.mHistoryActivity, so SetPassWordActivity can later finish
 * the whole chain.
 */
package com.garrador.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.register.request.VerfyCodeRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class RegisterActivity extends Activity {
	private EditText mPhoneNumber = null;
	private VerfyCodeRequest mVerfyCodeRequest = null;
	private ProgressDialog mLoadingDialog = null;
	/**
	 * Captured on each send tap and read again in the 130 branch, so the number saved is the one
	 * that was sent, not whatever the field holds when the reply arrives.
	 */
	private String mCurrentUserPhoneNumber = null;
	
	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so it handles messages on that thread and may touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, including unlisted codes, dismisses the dialog first; mLoadingDialog is
			// set in onCreate, before any tap can send a request.
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case 130:
				// Saves the number with an empty password so later screens can read it back
				// through SharedUtil.getLoginInfo, as SetPassWordActivity.setPassword does.
				SharedUtil.saveLoginInfo(RegisterActivity.this, mCurrentUserPhoneNumber, "", true, false);
				IntentUtil.goToActivity(RegisterActivity.this, InputSMSCodeActivity.class);
				overridePendingTransition(R.anim.left_in,R.anim.right_in);
				break;
			case 131:
				// The toast text is whatever the request object last stored in its msg field.
				Toast.makeText(RegisterActivity.this, mVerfyCodeRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			case 200:
				// The credentials come from the shared FusionField.mUserInfo, not from this
				// screen, so that object must be filled before code 200 arrives.
				SharedUtil.saveLoginInfo(RegisterActivity.this, FusionField.mUserInfo.getUserName(), FusionField.mUserInfo.getUserPass(), true, true);
				// Home info is fetched only when the login count is not the string "0"; with the
				// literal on the left, a null count also triggers the fetch.
				if(!"0".equals(FusionField.mUserInfo.getLogin_count())){
						Utils.getHomeInfo(RegisterActivity.this);
				}
				IntentUtil.gotoMainView(RegisterActivity.this);
				overridePendingTransition(R.anim.left_in,R.anim.right_in); 
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initView();
		FusionField.mHistoryActivity.add(this);
		// The request is built once and reused; each tap refills its parameters through
		// createRequestPara before sending.
		mVerfyCodeRequest = new VerfyCodeRequest(this, mHandler, "http://api.example:17000/getValidateSMS?");
		mLoadingDialog = new ProgressDialog(this);
	}
    private void initView(){
    	TextView tittle = (TextView)findViewById(R.id.tab_tittle);
    	tittle.setText(getString(R.string.tab_home_tittle));
    	mPhoneNumber = (EditText)findViewById(R.id.user_name);
    	TextView inputSMSCode = (TextView)findViewById(R.id.input_sms_code_btn);
    	inputSMSCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentUserPhoneNumber = mPhoneNumber.getText().toString();
				// An empty field sends nothing; the prompt is shown as the hint, which is visible
				// only while the field is empty.
				if(TextUtils.isEmpty(mCurrentUserPhoneNumber)){
					mPhoneNumber.setHint(getString(R.string.validate_mobile_null));
				} else {
					mLoadingDialog.setMessage("正在验证,请稍候...");
					mLoadingDialog.setIndeterminate(true);
					mLoadingDialog.show();
					mVerfyCodeRequest.createRequestPara(mCurrentUserPhoneNumber, "", true);
					HttpUtils.sendGetRequest(mVerfyCodeRequest);
				}
			}
		});
    	ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
    	topLeftBut.setVisibility(View.VISIBLE);
    	topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
    	topLeftBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out,R.anim.right_out);
			}
		});
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event is handled, so holding the key does not finish repeatedly;
		// returning true skips the default handling so the custom exit animation plays.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out,R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
