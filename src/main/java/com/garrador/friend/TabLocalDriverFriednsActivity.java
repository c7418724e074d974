/*
 * Builds a two-tab screen whose tabs host LocalDriverFriendsHereActivity and
 * LocalDriverFriendsRecentlyActivity, under a header with a back button, a tappable prompt and a
 * city label. onCreate removes the title bar before setting the layout, then initView wires
 * everything in one pass. The city is read from FusionField.mUserInfo; when it is empty a dialog
 * offers CitysActivity, and onResume reads the city again so a city picked there shows on return.
 * Every tab change first gives all tabs the unselected style and then gives the current tab the
 * selected style.
 */
package com.garrador.friend;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

public class TabLocalDriverFriednsActivity extends TabActivity {

	private TabHost tabHost;

	private String city = null;
	private TextView mCurrentCityTv = null;
	private TextView prompt_div;
	private TextView showPromptTv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request has to come before setContentView, because Android throws once
		// content has been added to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_host_layout);
		initView();
	}

	private void initView() {

		prompt_div = (TextView) findViewById(R.id.prompt_div);
		prompt_div.setVisibility(View.VISIBLE);
		// Tapping the prompt hides both prompt views. showPromptTv is assigned a few lines below,
		// which is before any click can run this listener.
		prompt_div.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prompt_div.setVisibility(View.GONE);
				showPromptTv.setVisibility(View.GONE);
			}
		});
		showPromptTv = (TextView) findViewById(R.id.show_prompt);
		showPromptTv.setVisibility(View.VISIBLE);

		TextView topTittle = (TextView) findViewById(R.id.tab_tittle);
		topTittle.setText("当地司机好友");

		ImageButton backBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		backBut.setVisibility(View.VISIBLE);
		backBut.setBackgroundResource(R.drawable.go_back);
		backBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}

		});

		// The city is read once here; null and "" both count as empty for the dialog. The label
		// below is still made visible and set to that empty value.
		city = FusionField.mUserInfo.getCity();

		if (TextUtils.isEmpty(city)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("自动获取位置失败，请手动选择城市");
			dialog.setTitle("好运宝在此提示您：");
			dialog.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Opens the city picker. The chosen city is not returned here;
							// onResume shows it by reading the user info again.
							IntentUtil.goToActivity(
									TabLocalDriverFriednsActivity.this,
									CitysActivity.class);
							overridePendingTransition(R.anim.left_in,
									R.anim.right_in);

						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			dialog.create().show();
		}

		mCurrentCityTv = (TextView) findViewById(R.id.tab_top_right_city_tv);
		mCurrentCityTv.setVisibility(View.VISIBLE);
		mCurrentCityTv.setText(city);

		mCurrentCityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(TabLocalDriverFriednsActivity.this,
						CitysActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);

			}
		});

		// Each tab's content is a separate activity started from its Intent, and each indicator is
		// a view built by setMyTab.
		tabHost = getTabHost();

		TabHost.TabSpec here = tabHost.newTabSpec("local_driver_here").setIndicator(
				setMyTab(R.string.local_driver_here));

		Intent hereIntent = new Intent(this, LocalDriverFriendsHereActivity.class);
		here.setContent(hereIntent);
		tabHost.addTab(here);
		TabHost.TabSpec recently = tabHost.newTabSpec("local_driver_recently")
				.setIndicator(setMyTab(R.string.local_driver_recently));

		Intent recentlyIntent = new Intent(this,
				LocalDriverFriendsRecentlyActivity.class);
		recently.setContent(recentlyIntent);
		tabHost.addTab(recently);

		// The listener only fires on changes, so it restyles every indicator and then marks the
		// current one.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int count = tabHost.getTabWidget().getChildCount();
				for (int i = 0; i < count; i++) {
					View child = tabHost.getTabWidget().getChildAt(i);
					initTabStyle(child);
				}

				View current = tabHost.getCurrentTabView();
				selectedTabStyle(current);

			}
		});
		// Styles the tab that is current after the adds. The listener above is not called for this
		// first selection.
		View current = tabHost.getCurrentTabView();
		selectedTabStyle(current);
	}

	/**
	 * 初始化tab样式
	 */
	private void initTabStyle(View v) {
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2));
		TextView t = (TextView) v.findViewById(R.id.tab_label);
		t.setTextColor(getResources().getColor(R.color.new_tab));
	}

	/**
	 * 设置被选中tab样式
	 */
	private void selectedTabStyle(View v) {
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab1));
		TextView t = (TextView) v.findViewById(R.id.tab_label);
		t.setTextColor(getResources().getColor(R.color.new_tab_selected));
	}

	/**
	 * 设置tab
	 * 
	 * @param id
	 *            tab名称的id
	 */
	private View setMyTab(int id) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View myTab = inflater.inflate(R.layout.news_tab_item, null);
		TextView myText = (TextView) myTab.findViewById(R.id.tab_label);
		myText.setText(id);
		return myTab;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again whenever the screen returns, for example from
		// CitysActivity. This refreshes the label with whatever city the user info now holds.
		mCurrentCityTv.setText(FusionField.mUserInfo.getCity());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		// Only the first back-key event, with repeat count 0, finishes the screen with the same
		// exit animation as the header button. All other keys and repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
}
