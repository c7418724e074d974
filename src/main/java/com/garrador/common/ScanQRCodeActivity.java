/*
 * Intro screen for QR scanning in two modes chosen by the action string extra: MY_PARTNER_ORG adds
 * a partner company, and any other value adds a driver friend. initView records the mode in the
 * static FusionField.isAddFriendByQrCode, false for company and true for driver, and sets the
 * matching title and description. The scan button then launches the zxing CaptureActivity. The
 * back key and the title button both finish with a slide-out animation.
 */
package com.garrador.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.garrador.R;
import com.garrador.util.constant.FusionField;

public class ScanQRCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_qr_layout);
		initView();
	}

	private void initView() {
		// getStringExtra gives null when the extra is absent; because the literal is the receiver
		// of equals, null safely falls into the driver branch.
		String action = getIntent().getStringExtra("action");
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		TextView btn_describtion = (TextView) findViewById(R.id.btn_describtion);
		if ("MY_PARTNER_ORG".equals(action)) {
			tittle.setText("二维码添加合作企业");
			FusionField.isAddFriendByQrCode = false;
			btn_describtion.setText(getText(R.string.scanqrc_company));
		} else {
			FusionField.isAddFriendByQrCode = true;
			tittle.setText("二维码添加司机好友");
			btn_describtion.setText(getText(R.string.scanqrc_driver));
		}
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanQRCodeActivity.this.finish();
				ScanQRCodeActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});

		Button scanBtn = (Button) findViewById(R.id.scan_qr_code_btn);
		scanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ScanQRCodeActivity.this, CaptureActivity.class);
				startActivity(intent);
				// This screen is not finished here, so it stays beneath CaptureActivity on the
				// back stack.
				ScanQRCodeActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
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
}
