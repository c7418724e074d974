/*
 * Lets the user type or confirm a phone number for a friend to add. The field is prefilled from
 * the "user_name" extra, formatted for display. Confirming stores the entered text in the shared
 * FusionField.theFriendWantToAdd object and opens SureToaddFriendActivity with no extras. That
 * shared object is the only thing passed to the next screen.
 */
package com.garrador.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.constant.FusionField;

public class AddFriendByInputNumberActivity extends Activity{
	private String userName = null;
	EditText num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friend_by_input_number_layout);
		userName = getIntent().getStringExtra("user_name");
		initView();
	}
	
	private void initView() {
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("手机号码添加好友");
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		num = (EditText)findViewById(R.id.user_name);
		if(!TextUtils.isEmpty(userName)){
				// PhoneNumberUtils inserts the locale's separators. The field then holds the
				// formatted text, and sureAdd passes it on unchanged.
				String formatNumber = PhoneNumberUtils.formatNumber(userName);
				num.setText(formatNumber);
		}
		Button sure = (Button)findViewById(R.id.add);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sureAdd();
			}
		});
	}
	
	private void sureAdd() {
		String str2 = num.getText().toString();
		// An empty field only shows the hint "请输入号码" (enter a number). The user stays on this
		// screen.
		if(TextUtils.isEmpty(str2)){
			num.setHint("请输入号码");
		}else{
			// Must be set before startActivity, because the next screen gets the number only
			// through this shared object.
			FusionField.theFriendWantToAdd.setUserName(str2);
			Intent intent = new Intent();
			intent.setClass(AddFriendByInputNumberActivity.this, SureToaddFriendActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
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
