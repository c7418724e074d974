/*
 * Confirms adding a partner company after a QR scan, using an info extra expected to hold two
 * parts separated by "&&". onCreate creates the loading dialog and the add request first. initView
 * then parses the extra and either wires the cancel and confirm views or, when the format is
 * wrong, shows a toast and closes. Confirming shows the loading dialog and sends the add request.
 * The handler dismisses the dialog on any message and closes the screen only on success.
 */
package com.garrador.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.util.httputils.HttpUtils;

//扫二维码之后进入到这个页面由用户确认
public class SureToAddByQRActivity extends Activity {
	private TextView mFollowName = null;
	private View mCancel = null,mSure = null;
	/**
	 * Holds the parts of the scanned string: index 0 is sent as the first request parameter and
	 * index 1 is shown as the company name.
	 */
	private String[] infos = null;
	private ProgressDialog mLoadingDialog = null;
	private AddCompanyRequest mAddCompanyRequest = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sure_to_add_by_qr_layout);
		// init must run before initView, because the confirm click uses the dialog and the request
		// that init creates.
		init();
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void init() {
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mAddCompanyRequest = new AddCompanyRequest(this, mHandler);
	}
	
	private void initView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("确认添加");

		ImageButton tab_top_left_but = (ImageButton) findViewById(R.id.tab_top_left_but);
		tab_top_left_but.setVisibility(View.VISIBLE);
		tab_top_left_but.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		tab_top_left_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SureToAddByQRActivity.this.finish();
				SureToAddByQRActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
			}
		});
		
		// Splits on the literal "&&", so "12&&Name" gives the two parts "12" and "Name".
		infos = getIntent().getStringExtra("info").split("&&");
		mFollowName = (TextView) findViewById(R.id.follow_name);
		mCancel = findViewById(R.id.cancel_view);
		mSure = findViewById(R.id.sure_view);
		
		// Exactly two parts are required; one part, or three parts such as "a&&b&&c", take the
		// error branch.
		if(2 == infos.length){
			mFollowName.setText("企业名称："+infos[1]);
			mCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SureToAddByQRActivity.this.finish();
					SureToAddByQRActivity.this.overridePendingTransition(
							R.anim.left_out, R.anim.right_out);
				}
			});
			
			mSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mLoadingDialog.setMessage("正在添加,请稍候...");
					mLoadingDialog.show();
					// Only the first part goes to the request, and the remaining arguments are
					// fixed values.
					mAddCompanyRequest.createPara(infos[0], true, "", "0", null);
					HttpUtils.sendGetRequest(mAddCompanyRequest);
				}
			});
		}else{
			Toast.makeText(this, "扫描结果错误，请重试", Toast.LENGTH_SHORT).show();			
			this.finish();
			this.overridePendingTransition(
					R.anim.left_out, R.anim.right_out);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed on every message, including codes not handled below.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
				// Success closes the screen. Failure (212) keeps it open with the request's own
				// message, so the user can tap confirm again.
				case 211:
					Toast.makeText(SureToAddByQRActivity.this, "您成功添加合作企业，请等待对方同意", Toast.LENGTH_SHORT).show();
					SureToAddByQRActivity.this.finish();
					SureToAddByQRActivity.this.overridePendingTransition(
							R.anim.left_out, R.anim.right_out);
					break;
					
				case 212:
					Toast.makeText(SureToAddByQRActivity.this, mAddCompanyRequest.msg, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
}
