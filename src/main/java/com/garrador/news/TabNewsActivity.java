/*
 * Hosts the news section as three tabs, friend, hot and me, each running its own activity, and
 * opens on the hot tab. A change listener resets every tab view to the plain style and then marks
 * the current one. The title bar's buttons either close the screen or open AddNewsActivity. The
 * TabHost is published in the static BaseApplication.dynNewsTabHost while this activity lives and
 * is cleared in onDestroy, and the activity registers itself in FusionField.mHistoryActivity.
 */
package com.garrador.news;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

public class TabNewsActivity extends TabActivity implements View.OnClickListener {

	// 定义TabHost
	private TabHost tabHost;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_news_layout);
		initView();
		FusionField.mHistoryActivity.add(this);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		((TextView) findViewById(R.id.tab_tittle))
				.setText(R.string.tab_title_news);

		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(this);

		TextView topRightBut = (TextView) findViewById(R.id.tab_top_right_tv);
		topRightBut.setVisibility(View.VISIBLE);
		topRightBut.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.to_add_news), null, null, null);
		topRightBut.setText(R.string.release);
		topRightBut.setOnClickListener(this);

		tabHost = getTabHost();
		// 将三个Activity各定义为一个Tab
		tabHost.addTab(tabHost
				.newTabSpec("friend")
				.setIndicator(setMyTab(R.string.tab_title_friend))
				.setContent(
						new Intent(this, FriendNewsActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("hot")
				.setIndicator(setMyTab(R.string.tab_title_hot))
				.setContent(new Intent(this, HotNewsActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost.newTabSpec("me")
				.setIndicator(setMyTab(R.string.tab_title_me))
				.setContent(new Intent(this, MyNewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Restyling every tab before marking the current one leaves exactly one tab
				// highlighted after each switch.
				int tabCount = tabHost.getTabWidget().getChildCount();
				for (int i = 0; i < tabCount; i++) {
					initTabStyle(tabHost.getTabWidget().getChildAt(i));
				}
				selectedTabStyle(tabHost.getCurrentTabView());
			}
		});
		tabHost.setCurrentTabByTag("hot");
		BaseApplication.dynNewsTabHost = tabHost;
		// The hot tab's view is styled as selected directly after the switch to it.
		selectedTabStyle(tabHost.getCurrentTabView());
	}

	private void initTabStyle(View v) {
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2));
		TextView t = (TextView) v.findViewById(R.id.tab_label);
		t.setTextColor(getResources().getColor(R.color.new_tab));
	}

	private void selectedTabStyle(View v) {
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab1));
		TextView t = (TextView) v.findViewById(R.id.tab_label);
		t.setTextColor(getResources().getColor(R.color.new_tab_selected));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_top_left_but:// 左上角按钮
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			break;

		case R.id.tab_top_right_tv:// 右侧按钮
			IntentUtil.goToActivity(this, AddNewsActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		}
	}

	private View setMyTab(int stringId) {
		// The view is inflated with no parent, so its layout root parameters are not applied; the
		// returned view becomes the tab indicator.
		View myTab = LayoutInflater.from(this).inflate(R.layout.news_tab_item,
				null);
		TextView myText = (TextView) myTab.findViewById(R.id.tab_label);
		myText.setText(stringId);
		return myTab;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference means later readers of BaseApplication.dynNewsTabHost see
		// null rather than this activity's destroyed TabHost.
		BaseApplication.dynNewsTabHost = null;
		System.gc();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in the forwarding screen, only a non-repeated back press finishes with the exit
		// animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
