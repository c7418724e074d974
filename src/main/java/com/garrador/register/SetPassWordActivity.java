/*
 * Final step of both sign-up and password reset: takes a new password and posts it with the stored
 * user name and FusionField.validCode. FusionField.isRegist chooses the register request or the
 * reset request, and both report to mHandler, which dismisses the dialog and switches on the reply
 * code. A successful reset finishes every activity in FusionField.mHistoryActivity and opens
 * LoginActivity. A successful registration finishes them, saves the new password under the stored
 * user name and opens the main view. Failure codes only show a toast and leave the screen open for
 * another try.
 */
package com.garrador.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.login.LoginActivity;
import com.garrador.login.bean.LoginBean;
import com.garrador.register.request.ResetPasswordRequest;
import com.garrador.register.request.SetPasswordRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class SetPassWordActivity extends Activity {
	private EditText mPassword = null;
	private TextView mSetPassword = null;
	private SetPasswordRequest mSetPasswordRequest = null;
	private ProgressDialog mLoadingDialog = null;
	private ResetPasswordRequest mResetPasswordRequest = null;
	/**
	 * Kept as a field because the 1231 branch reads it after the reply to save it locally; it
	 * holds the last value submitted.
	 */
	private String password = null;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so every reply, known or not, clears the dialog.
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 20 ends the reset path: every recorded activity is finished, this one included
			// since onCreate added it, and LoginActivity is started.
			case 20:
				Toast.makeText(SetPassWordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				for (Activity act : FusionField.mHistoryActivity){
					act.finish();
				}
				Intent intent = new Intent();
				intent.setClass(SetPassWordActivity.this, LoginActivity.class);
				startActivity(intent);
				SetPassWordActivity.this.finish();
				SetPassWordActivity.this.overridePendingTransition(R.anim.left_in,R.anim.right_in);
				break;
			case 21:
				Toast.makeText(SetPassWordActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();
				break;
			// Code 1231 ends the registration path.
			case 1231:
				Toast.makeText(SetPassWordActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				for (Activity act : FusionField.mHistoryActivity){
					act.finish();
				}
				LoginBean info = SharedUtil.getLoginInfo(SetPassWordActivity.this);
				// Saves the stored user name again, now with the password just submitted; the
				// flags are true and false, as in RegisterActivity's save before the SMS step.
				SharedUtil.saveLoginInfo(SetPassWordActivity.this, info.getUserName(), password, true, false);
				// Unlike RegisterActivity's code 200 path, home info is fetched here without
				// checking the login count.
				Utils.getHomeInfo(SetPassWordActivity.this);
				IntentUtil.gotoMainView(SetPassWordActivity.this);
				SetPassWordActivity.this.overridePendingTransition(R.anim.left_in,R.anim.right_in);
				break;
			case 1232:
				Toast.makeText(SetPassWordActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pass_layout);
		// Both requests are built up front; setPassword picks one on each tap according to
		// FusionField.isRegist.
		mSetPasswordRequest = new SetPasswordRequest(this, mHandler, "http://api.example:17000/userRegister?");
		mResetPasswordRequest = new ResetPasswordRequest(this, mHandler, "http://api.example:17000/userResetPass?"); 
		FusionField.mHistoryActivity.add(this);
		initView();
	}
	
	private void initView(){
    	TextView tittle = (TextView)findViewById(R.id.tab_tittle);
    	// The title is set only in registration mode; in reset mode the layout's own title text
    	// stays.
    	if(FusionField.isRegist){
    		tittle.setText("示例物流");
    	} 
        // The dialog is created here, before the click listener is attached, so it exists by the
        // time setPassword can run.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setIndeterminate(false);
		mPassword = (EditText) findViewById(R.id.user_pass);
		mSetPassword = (TextView) findViewById(R.id.set_pass_btn);
		mSetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password = mPassword.getText().toString();
				// An empty password is not sent; the prompt appears as the field's hint.
				if(TextUtils.isEmpty(password)){
					mPassword.setHint("密码不能为空");
				} else {
					setPassword(password);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void setPassword(String password) {
		// The user name comes from what was saved earlier through SharedUtil; the password
		// parameter shadows the field, which the click handler has already set to the same value.
		LoginBean info = SharedUtil.getLoginInfo(this);
		if(FusionField.isRegist){
			mLoadingDialog.setMessage("正在注册,请稍候...");
	        mLoadingDialog.show();
			// FusionField.validCode must already hold the verification code, since it is sent with
			// the user name and password.
			mSetPasswordRequest.createRequestPara(info.getUserName(), password, FusionField.validCode);
			HttpUtils.sendPostRequest(mSetPasswordRequest);
		} else {//重置密码
			mLoadingDialog.setMessage("正在重置密码,请稍候...");
	        mLoadingDialog.show();
			mResetPasswordRequest.createRequestPara(info.getUserName(), password, FusionField.validCode);
			HttpUtils.sendPostRequest(mResetPasswordRequest);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event and returns true, so the custom exit animation
		// replaces the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out,R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
