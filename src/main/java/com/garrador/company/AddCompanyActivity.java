/*
 * Shows a menu of three ways to add a partner company and sends each tap to another screen.
 * onCreate removes the title bar, inflates the layout and then calls initView. initView fills each
 * reused row layout with its own icon and caption and registers this activity as the click
 * listener for all three rows. onClick then picks the target screen by the tapped view's id.
 * Leaving through the top-left button or the Back key both finish with the same slide-out
 * animation.
 */
package com.garrador.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.common.ManuallyActivity;
import com.garrador.common.ScanQRCodeActivity;
import com.garrador.util.IntentUtil;

/**
 * 添加合作公司
 */
public class AddCompanyActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.add_company_layout);

		initView();
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		TextView titleTxt = (TextView) this.findViewById(R.id.tab_tittle);
		titleTxt.setText("添加合作公司");

		ImageButton leftBut = (ImageButton) this
				.findViewById(R.id.tab_top_left_but);
		leftBut.setVisibility(View.VISIBLE);
		leftBut.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.go_back));
		leftBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddCompanyActivity.this.finish();
				AddCompanyActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
			}
		});

		// The three rows reuse one item layout, so each logo and name lookup is scoped to its own
		// row view; searching the whole activity would return the first row's children every time.
		View scanQrCode = this.findViewById(R.id.scan_qrcode);
		ImageView scanCodeImage = (ImageView) scanQrCode
				.findViewById(R.id.more_layout_item_logo);
		scanCodeImage.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.icon_add_friend_1));
		TextView scanCodeTxt = (TextView) scanQrCode
				.findViewById(R.id.more_layout_item_name);
		scanCodeTxt.setText("扫描二维码");
		scanQrCode.setOnClickListener(this);

		// 通过手机通讯录
		View addFriendByInput = this.findViewById(R.id.add_friend_by_input);
		ImageView addFriendByInputImage = (ImageView) addFriendByInput
				.findViewById(R.id.more_layout_item_logo);
		addFriendByInputImage.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.icon_add_friend_2));
		TextView inputTxt = (TextView) addFriendByInput
				.findViewById(R.id.more_layout_item_name);
		inputTxt.setText("从手机通讯录添加");
		addFriendByInput.setOnClickListener(this);

		// 通过手工录入
		View addFriendByLocalContacts = this
				.findViewById(R.id.add_friend_by_local_contacts);
		ImageView addFriendByLocalContactsImage = (ImageView) addFriendByLocalContacts
				.findViewById(R.id.more_layout_item_logo);
		addFriendByLocalContactsImage.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.icon_add_friend_3));
		TextView localContactsTxt = (TextView) addFriendByLocalContacts
				.findViewById(R.id.more_layout_item_name);
		localContactsTxt.setText("手动录入");
		addFriendByLocalContacts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.scan_qrcode: {
			// The "action" extra tells the scanner screen which flow launched it; only this branch
			// sets an extra on the shared intent.
			intent.putExtra("action", "MY_PARTNER_ORG");
			intent.setClass(this, ScanQRCodeActivity.class);
			startActivity(intent);

			this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
		}
			break;
		// The add_friend_by_input row opens the local contacts screen, while the
		// add_friend_by_local_contacts row below opens manual entry.
		case R.id.add_friend_by_input:{//通过手机添加
			intent.setClass(AddCompanyActivity.this, AddCompanyByLocalContactsActivity.class);
			 startActivity(intent);
			 this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
		}
			break;
		case R.id.add_friend_by_local_contacts: {
			// This branch starts the screen through IntentUtil rather than the shared intent, so
			// no extras are passed along.
			IntentUtil.goToActivity(this, ManuallyActivity.class);
			this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
		}
			break;
		// Taps on any view whose id matches none of the three rows are ignored.
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event of a press is consumed; repeats from a held key and all other
		// keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.finish();

			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
