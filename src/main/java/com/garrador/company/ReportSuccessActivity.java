/*
 * Shows a confirmation screen for a completed report, displaying how many entries are in the
 * shared FusionField.companyOrFriendIds collection. Both the title-bar back button and the Back
 * key close it with the slide-out animation.
 */
package com.garrador.company;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.constant.FusionField;

public class ReportSuccessActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_success_layout);
		initView();
	}
	
	private void initView(){
		TextView tv = (TextView) findViewById(R.id.tab_tittle);
		tv.setText("报到");
		
		ImageButton  imageBtn = (ImageButton)findViewById(R.id.tab_top_left_but);
		imageBtn.setVisibility(View.VISIBLE);
		imageBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		imageBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		TextView number = (TextView) findViewById(R.id.success_number);
		// The count is read only once, in onCreate, so later changes to the collection do not show
		// while this screen is open.
		number.setText(FusionField.companyOrFriendIds.size()+"");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
