/*
 * Shows the about screen, where the title bar has a back button and three rows each open
 * WebViewActivity with a "tittle" and a "url" extra. Each row reads its URL from the base data
 * stored through SharedUtil at the moment it is clicked. On creation the activity plays the
 * left_in/right_in pair and registers itself in FusionField.mHistoryActivity. Leaving, by the back
 * button or the hardware key, finishes it with the left_out/right_out pair. The experience row
 * also appends the user name, the DesUtil-encoded password and the IMSI from FusionField.mUserInfo
 * to its URL.
 */
package com.garrador.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.bean.BaseDataBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.des.DesUtil;

public class AppAboutActivity extends Activity {
/**
 * Rows for the about page, the product page and the user's experience page, bound in initView.
 */
private RelativeLayout aboutLg,aboutLgHyb,aboutLgJl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_about_layout);
		this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
		// Added to the shared history list so code holding that list can reach this activity.
		FusionField.mHistoryActivity.add(this);
		((TextView)findViewById(R.id.tab_tittle)).setText("关于软件");
		ImageButton top_left_but = ((ImageButton)findViewById(R.id.tab_top_left_but));
		top_left_but.setVisibility(View.VISIBLE);
		top_left_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		top_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Runs after finish so the exit animation replaces the default transition.
				AppAboutActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		initView();
	}

	private void initView() {
		aboutLg = (RelativeLayout) findViewById(R.id.aboutLg);
		aboutLgHyb = (RelativeLayout) findViewById(R.id.aboutLgHyb);
		aboutLgJl = (RelativeLayout) findViewById(R.id.aboutLgJl);
		aboutLg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Base data is fetched on every click rather than cached, so the latest stored
				// URLs are used.
				BaseDataBean baseDataBean = SharedUtil.getBaseDataInfo(AppAboutActivity.this);
				Intent intent = new Intent();
				String lgInfoUrl = baseDataBean.getLgInfo_url();
				intent.setClass(AppAboutActivity.this, WebViewActivity.class);
				intent.putExtra("tittle", "关于星途");
				intent.putExtra("url", lgInfoUrl);
				startActivity(intent);
			}
		});
		aboutLgHyb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BaseDataBean baseDataBean = SharedUtil.getBaseDataInfo(AppAboutActivity.this);
				Intent intent = new Intent();
				String hybInfoUrl = baseDataBean.getHybInfo_url();
				intent.setClass(AppAboutActivity.this, WebViewActivity.class);
				intent.putExtra("tittle", "关于星途好运宝");
				// The version goes after a literal "?". A stored URL such as ".../hyb" becomes
				// ".../hyb?version=" plus the app_version string.
				intent.putExtra("url", hybInfoUrl+ "?version="+ getString(R.string.app_version));
				startActivity(intent);
			}
		});
		aboutLgJl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BaseDataBean baseDataBean = SharedUtil.getBaseDataInfo(AppAboutActivity.this);
				// The parameters are appended with no separator of their own, so the stored URL
				// has to end in "?" or "&" for them to form a query.
				StringBuffer exp_urlStr = new StringBuffer(baseDataBean.getLgExperience_url());
				// If any append throws, the error is logged and the URL built up to that point is
				// still opened.
				try{
					exp_urlStr.append("user_name="+FusionField.mUserInfo.getUserName());
					exp_urlStr.append("&user_pass=" + DesUtil.encode(FusionField.mUserInfo.getUserPass()));
					exp_urlStr.append("&imsi="+Utils.getIMSI(AppAboutActivity.this));
				}catch(Exception ex){
					LogUtil.e("exp_error", "调往我的星途经历时出错了，错误时间"+DateUtil.getNowDate()+"原因"+ex.getMessage());
				}
				Intent intent = new Intent();
				intent.setClass(AppAboutActivity.this, WebViewActivity.class);
				intent.putExtra("tittle", "我的星途经历");
				intent.putExtra("url",  exp_urlStr.toString());
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero means only the first event of a held key finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
