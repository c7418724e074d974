package com.garrador.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

/**
 * 实名认证：填写姓名和身份证号，服务器核实后显示认证结果(ShowResActivity)
 */
public class IdCardAuthActivity extends Activity {

	private EditText name = null;
	private EditText idCardNo = null;
	private ProgressDialog mLoadingDialog = null;
	private ModifyUserInfoRequest mModify = null;
	// 提交前的姓名和身份证号，认证失败时恢复
	private String oldName = null;
	private String oldIdNumber = null;

	/** 524 认证成功，525 认证失败 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case 524:
				if ("1".equals(FusionField.mUserInfo.getIs_band_auth())) {
					showRes();
				} else {
					Toast.makeText(IdCardAuthActivity.this, "身份信息未通过验证", Toast.LENGTH_SHORT).show();
				}
				break;
			case 525:
				FusionField.mUserInfo.setName(oldName);
				FusionField.mUserInfo.setIdNumber(oldIdNumber);
				Toast.makeText(IdCardAuthActivity.this, mModify.msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.id_card_auth_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);

		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mModify = new ModifyUserInfoRequest(this, mHandler);

		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("实名认证");
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});

		name = (EditText) findViewById(R.id.name);
		name.setText(FusionField.mUserInfo.getName());
		idCardNo = (EditText) findViewById(R.id.id_card_no);
		idCardNo.setText(FusionField.mUserInfo.getIdNumber());

		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auth();
			}
		});
	}

	private void auth() {
		String nameStr = name.getText().toString().trim();
		String idStr = idCardNo.getText().toString().trim();
		if (TextUtils.isEmpty(nameStr)) {
			name.setHint("请输入真实姓名");
			return;
		}
		if (TextUtils.isEmpty(idStr)) {
			idCardNo.setHint("请输入身份证号码");
			return;
		}
		oldName = FusionField.mUserInfo.getName();
		oldIdNumber = FusionField.mUserInfo.getIdNumber();
		FusionField.mUserInfo.setName(nameStr);
		FusionField.mUserInfo.setIdNumber(idStr);
		mLoadingDialog.setMessage("正在认证,请稍候...");
		mLoadingDialog.show();
		mModify.createPara(FusionField.mUserInfo, false);
		HttpUtils.sendPostRequest(mModify);
	}

	/** 显示认证结果，与我的名片中已认证时相同 */
	private void showRes() {
		Intent intent = new Intent();
		intent.setClass(this, ShowResActivity.class);
		intent.putExtra("name", FusionField.mUserInfo.getName());
		intent.putExtra("id_card", FusionField.mUserInfo.getIdNumber());
		intent.putExtra("address", FusionField.mUserInfo.getIdcard_address());
		intent.putExtra("birthday", FusionField.mUserInfo.getBirthday());
		intent.putExtra("icon", FusionField.mUserInfo.getIdPhoto());
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
