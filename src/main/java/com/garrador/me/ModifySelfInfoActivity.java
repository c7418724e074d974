/*
 * Lets the user edit one profile field, chosen by the launching intent's "key" and "tittle"
 * extras, and sends the change to the server. onCreate reads the extras, builds the request with a
 * main-looper handler and wires the views. The confirm button writes the input into the shared
 * FusionField.mUserInfo, shows a progress dialog and posts the request. Messages reaching the
 * handler dismiss the dialog; code 524 closes the screen with the slide-out used by the back
 * button and back key.
 */
package com.garrador.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class ModifySelfInfoActivity extends Activity {
	
	private EditText num;
	
	private String key = null;
	private String tittleName = null;
	private ModifyUserInfoRequest mModify = null;
	private ProgressDialog mLoadingDialog = null;
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed for every message, including codes the switch ignores.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// 524: modification succeeded, 525: modification failed
			switch (msg.what) {
			case 524:
				Toast.makeText(ModifySelfInfoActivity.this, "修改成功", 
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case 525:
				// On failure the screen stays open and the text shown comes from the request's msg
				// field.
				Toast.makeText(ModifySelfInfoActivity.this, mModify.msg, 
				Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.modify_self_info_layout);
		
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		
		key = getIntent().getStringExtra("key");
		// A missing "tittle" extra leaves this null, which string concatenation then shows as
		// "null" in the labels.
		tittleName = getIntent().getStringExtra("tittle");
		mModify = new ModifyUserInfoRequest(this, mHandler);
		
		initView();
	}
	
	private void initView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("修改" + tittleName);
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		TextView textName = (TextView) findViewById(R.id.text_name);
		textName.setText(tittleName + ":");
		
		num = (EditText) findViewById(R.id.user_name);
		
		Button sure = (Button) findViewById(R.id.add);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sureAdd();
			}
		});
	}
	
	private void sureAdd() {
		String input = num.getText().toString();
		// Empty input sends nothing; it only swaps the field's hint to prompt for the named field.
		if (TextUtils.isEmpty(input)) {
			num.setHint("请输入" + tittleName);
		} else {
			
			// Only these two key values change the user info; any other key still posts the object
			// unchanged.
			if ("deiver_license".equals(key)) {
				FusionField.mUserInfo.setDriverLicense(input);
			}
			
			if ("family_address".equals(key)) {
				FusionField.mUserInfo.setFamilyAddress(input);
			}
			
			mLoadingDialog.setMessage("正在刷新数据,请稍候...");
			mLoadingDialog.show();
			// The whole shared user object is sent, not only the edited field.
			mModify.createPara(FusionField.mUserInfo, false);
			HttpUtils.sendPostRequest(mModify);
			
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && 
				event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
