/*
 * Offers the forwarding targets for the post passed as the "bean" extra: relaying it into the
 * user's own friend feed, sharing it to another platform, or cancelling. Each choice closes this
 * screen after starting the next one, so going back skips it.
 */
package com.garrador.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

/**
 * 功能描述:转发时，选择可转发的目录
 */
public class NewtDetailForwordActivity extends Activity implements View.OnClickListener{
	private TextView my_friend_text;
	private TextView other_text;
	private TextView cancel_btn_text;
	
	private DynamicMsgBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_detail_forword_layout);
		FusionField.mHistoryActivity.add(NewtDetailForwordActivity.this);
		Intent intent=getIntent();
		bean=(DynamicMsgBean) intent.getSerializableExtra("bean");
		
		initView();
	}

	private void initView() {
		my_friend_text=(TextView) findViewById(R.id.my_friend_text);
		my_friend_text.setOnClickListener(this);
		other_text=(TextView) findViewById(R.id.other_text);
		other_text.setOnClickListener(this);
		cancel_btn_text=(TextView) findViewById(R.id.cancel_btn_text);
		cancel_btn_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_friend_text://转发到我的朋友圈
			// Relaying needs only the message id, while sharing to another platform receives the
			// whole bean. The slide-in animation matches the one the detail screen uses when it
			// opens.
			IntentUtil.gotoRelayNewsActivity(NewtDetailForwordActivity.this, bean.getMessageId());
			finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_in);
			break;
		case R.id.other_text://分享到其他平台
			IntentUtil.gotoNewPlatformActivity(NewtDetailForwordActivity.this, bean);
			finish();
			break;
		case R.id.cancel_btn_text://取消
			finish();
			break;
		}
	}
}
