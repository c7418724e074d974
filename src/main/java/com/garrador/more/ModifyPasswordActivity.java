/*
 * Lets the user change the account password. The confirm button reads the old and new passwords,
 * shows a progress dialog and sends a GET request through ModifyPasswordRequest, which reports
 * back through mHandler. The handler closes the dialog. On success it rewrites the stored login
 * with the new password, clears the saved recruitment URL and closes the screen; on failure it
 * shows the request's message. The Back key and the top-left button both finish with the same exit
 * animation.
 */
package com.garrador.more;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.garrador.login.bean.LoginBean;
import com.garrador.more.request.ModifyPasswordRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.constant.Shareds;
import com.garrador.util.httputils.HttpUtils;

/**
 * 类名：ModifyPasswordActivity 功能：修改密码
 */
public class ModifyPasswordActivity extends Activity {
	
	/**
	 * Built in onCreate with mHandler, so server results come back as messages handled by
	 * mHandler.
	 */
	private ModifyPasswordRequest mModifyPasswordRequest = null;
	private EditText mOldPassword = null;
	private EditText mNewPassword = null;
	private View mSure = null;
	private ProgressDialog mLoadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.modify_password_layout);

		// Registers this screen in the shared activity history list kept in FusionField.
		FusionField.mHistoryActivity.add(this);

		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);

		// mHandler is a field initializer, so it already exists when it is passed here.
		mModifyPasswordRequest = new ModifyPasswordRequest(this, mHandler);

		TextView mTitleText = (TextView) findViewById(R.id.tab_tittle);
		mTitleText.setText("修改密码");

		ImageButton mTopLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		mTopLeftBut.setVisibility(View.VISIBLE);
		mTopLeftBut.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		mTopLeftBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});

		mOldPassword = (EditText) findViewById(R.id.old_password);
		mNewPassword = (EditText) findViewById(R.id.new_password);
		mSure = findViewById(R.id.sure_modify);
		mSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String oldPass = mOldPassword.getText().toString();

				// Each empty field gets its own hint before the combined check below, so both
				// empty fields are marked in one tap.
				if (TextUtils.isEmpty(oldPass)) {
					mOldPassword.setHint("请填入原来的密码");
				}

				String newPass = mNewPassword.getText().toString();

				if (TextUtils.isEmpty(newPass)) {
					mNewPassword.setHint("请填入新密码");
				}				
				if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)) {
					return;
				}

				mLoadingDialog.setMessage("正在修改,请稍候...");
				mLoadingDialog.show();
				// Only the new password is trimmed; the old one is sent exactly as typed.
				mModifyPasswordRequest.createPara(oldPass, newPass.trim());
				HttpUtils.sendGetRequest(mModifyPasswordRequest);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first key-down of a held Back key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so the dialog closes for every result code, including
			// codes the switch does not handle.
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();

			switch (msg.what) {
			// 5110 is the code this handler treats as success.
			case 5110:
				Toast.makeText(ModifyPasswordActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				
				// 更新保存的登录密码
				String newPass = mNewPassword.getText().toString();
				LoginBean loginBean = SharedUtil
						.getLoginInfo(ModifyPasswordActivity.this);
				// The new password is read again from the field and trimmed the same way as the
				// value that was sent, then stored with both flags set to true.
				loginBean.setPassword(newPass.trim());
				
				SharedUtil.saveLoginInfo(ModifyPasswordActivity.this, loginBean
						.getUserName(), loginBean.getPassword(), true, true);
				// 招聘网址中带有旧密码，需重新生成
				SharedUtil.saveSharedData(ModifyPasswordActivity.this, Shareds.RECRUIT_COMPANY_URL, null);

				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;

			// Shows the msg text held by the request object; any code other than these two only
			// closes the dialog.
			case -5111:
				Toast.makeText(ModifyPasswordActivity.this,
						mModifyPasswordRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};
}
