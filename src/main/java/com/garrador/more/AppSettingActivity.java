/*
 * Settings screen that loads the saved login record on creation and writes it back when the screen
 * is destroyed. showView copies the record's auto-login and remember-password flags into fields.
 * onDestroy saves the user name and password again with those two fields, so a flag changed while
 * the screen is open is kept on exit. If no login record is stored, nothing is read and nothing is
 * saved.
 */
package com.garrador.more;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.login.bean.LoginBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

/**
 * 设置页面
 */
public class AppSettingActivity extends Activity {
	private ImageView mRememberPass = null;
	/**
	 * Both flags stay false unless showView finds a stored login record.
	 */
	private boolean isRememberPass = false;
	private boolean isAutoLogin = false;
	private LoginBean loginInfo = null;
	private Button mGoBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_setting_layout);
		FusionField.mHistoryActivity.add(this);
		((TextView)findViewById(R.id.tab_tittle)).setText("设置");
		ImageButton top_left_but = ((ImageButton)findViewById(R.id.tab_top_left_but));
		top_left_but.setVisibility(View.VISIBLE);
		top_left_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		top_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AppSettingActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		showView();
	}

	private void showView() {
		// The record is held in a field so onDestroy can reuse its user name and password when it
		// saves.
		loginInfo = SharedUtil.getLoginInfo(this);
		
		if (loginInfo != null) {
			if(loginInfo.isAutoLogin()){
				isAutoLogin = true;	
			}else{
				isAutoLogin = false;
			}
			if (loginInfo.isRememberPassword()) {
				isRememberPass = true;				
				if (mRememberPass != null) mRememberPass.setBackgroundResource(R.drawable.checkbox_on);
			} else {
				isRememberPass = false;
				if (mRememberPass != null) mRememberPass.setBackgroundResource(R.drawable.checkbox_off);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 保持记住密码
		Log.e("wzz","onDestroy");
		// Without a loaded record there is no user name or password to save, so the stored data is
		// left untouched.
		if (loginInfo != null) {
			SharedUtil.saveLoginInfo(this, loginInfo.getUserName(), loginInfo.getPassword(), isRememberPass, isAutoLogin);
		}
		// Saving happens before the superclass teardown.
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
