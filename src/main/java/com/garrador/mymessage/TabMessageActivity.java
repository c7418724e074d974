/*
 * Hosts the my-messages screen as two tabs, one running SysMessageActivity and one
 * PrivateMessageActivity, each with an indicator inflated by setMyTab. On each tab change every
 * indicator is given the unselected look, then the current one the selected look. The top-left
 * button and the back key both finish with the same exit animation. Stopping or destroying the
 * screen writes "0" to the private_min_message_off_set shared value.
 */
package com.garrador.mymessage;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.SharedUtil;

/**
 * 我的消息界面
 */
public class TabMessageActivity extends TabActivity implements View.OnClickListener {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_host_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tab_tittle)).setText(R.string.mymessage_title);
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		topLeftBut.setOnClickListener(this);

		tabHost = getTabHost();
		TabHost.TabSpec systemSpec = tabHost.newTabSpec("systemMessage")
				.setIndicator(setMyTab(R.string.mymessage_sys_title))
				.setContent(new Intent(this, SysMessageActivity.class));
		tabHost.addTab(systemSpec);

		TabHost.TabSpec friendSpec = tabHost.newTabSpec("friendMessage")
				.setIndicator(setMyTab(R.string.mymessage_friend_private_title))
				.setContent(new Intent(this, PrivateMessageActivity.class));
		tabHost.addTab(friendSpec);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// All indicators are reset first, so the one selected before loses its selected
				// look.
				int tabNum = tabHost.getTabWidget().getChildCount();
				for (int i = 0; i < tabNum; i++) {
					View tabv = tabHost.getTabWidget().getChildAt(i);
					initTabStyle(tabv);
				}
				View vs = tabHost.getCurrentTabView();
				selectedTabStyle(vs);
			}
		});

		// The change listener does not run for the tab shown at start, so the first tab is styled
		// here.
		View v1 = tabHost.getCurrentTabView();
		selectedTabStyle(v1);
	}

	private void initTabStyle(View v) {
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2));
		// Relies on every indicator coming from setMyTab, whose layout holds the tab_label text
		// view.
		TextView t = (TextView) v.findViewById(R.id.tab_label);
		t.setTextColor(getResources().getColor(R.color.new_tab));
	}

	private void selectedTabStyle(View v) {
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab1));
		TextView t = (TextView) v.findViewById(R.id.tab_label);
		t.setTextColor(getResources().getColor(R.color.new_tab_selected));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_top_left_but:
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a tab indicator from news_tab_item with the given string resource as its label.
	 */
	private View setMyTab(int id) {
		View myTab = LayoutInflater.from(this).inflate(R.layout.news_tab_item,
				null);
		TextView myText = (TextView) myTab.findViewById(R.id.tab_label);
		myText.setText(id);
		return myTab;
	}

	@Override
	protected void onStop() {
		// The value is reset when the screen stops and again when it is destroyed.
		setOffset();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		setOffset();
		super.onDestroy();
	}

	private void setOffset() {
		SharedUtil.saveSharedData(this,
				"private_min_message_off_set", "0");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes with the exit animation; other keys and repeats get the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
