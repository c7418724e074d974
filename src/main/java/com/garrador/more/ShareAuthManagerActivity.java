/*
 * Lets the user turn sharing permission on or off for QQ Zone, Weixin, Weibo and QQ Weibo, and
 * stores the choices when the screen is destroyed. Each switch is a LinearLayout holding an "on"
 * and an "off" TextView, and a click on either label sets that platform's boolean and repaints the
 * pair. onCreate wires the views in initMainView first and then calls showView. showView reads
 * each stored value through Utils.getAuth and clicks the matching label, so the flags and visuals
 * start from the saved state. onDestroy passes the four flags to SharedUtil.saveAuth.
 */
package com.garrador.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.Shareds;

/**
 * 分享授权管理 相关操作的切换 标记
 * @ClassName: ShareAuthManagerActivity
 *
 */
public class ShareAuthManagerActivity extends Activity {

	/**
	 * Container whose background drawable shows the QQ Zone state: other_setting_on when enabled,
	 * other_setting_off when disabled.
	 */
	private LinearLayout  is_qq_zone_checkBox;
	/**
	 * Value handed to SharedUtil.saveAuth in onDestroy; the false default is replaced by showView
	 * before the user can touch the screen.
	 */
	private boolean isShareByQQ = false;
	private TextView is_qq_zone_checkBox_off = null;
	private TextView is_qq_zone_checkBox_on = null;
	
	private LinearLayout is_weixin_checkBox;
	private boolean isShareByWeixin = false;
	private TextView is_weixin_checkBox_off = null;
	private TextView is_weixin_checkBox_on = null;
	
	private LinearLayout is_weibo_checkBox;
	private boolean isShareByweibo = false;
	private TextView is_weibo_checkBox_off = null;
	private TextView is_weibo_checkBox_on = null;
	
	private LinearLayout is_qq_weibo_checkBox;
	private boolean isShareByQQWeibo = false;
	private TextView is_qq_weibo_checkBox_off = null;
	private TextView is_qq_weibo_checkBox_on = null;
	
	/**
	 * Order matters: initView must finish before showView, because showView fires click listeners
	 * that read every switch field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_auth_manager_layout);
		
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		initView();
		
		showView();
	}
	
	/**
	 * 显示UI
	 */
	private void showView() {
		
		// performClick runs the same listener a user tap would, so one code path sets both the
		// flag and the colours; setting the boolean directly would leave the switch drawn in its
		// layout default.
		if(Utils.getAuth(this, Shareds.IS_SHARE_BY_QQ_ZONE)){
			is_qq_zone_checkBox_on.performClick();
		}else{
			is_qq_zone_checkBox_off.performClick();
		}
		
		if(Utils.getAuth(this, Shareds.IS_SHARE_BY_WEIXIN)){
			is_weixin_checkBox_on.performClick();
		}else{
			is_weixin_checkBox_off.performClick();
		}
		
		if(Utils.getAuth(this, Shareds.IS_SHARE_BY_WEIBO)){
			is_weibo_checkBox_on.performClick();
		}else{
			is_weibo_checkBox_off.performClick();
		}
		
		if(Utils.getAuth(this, Shareds.IS_SHARE_BY_QQ_WEIBO)){
			is_qq_weibo_checkBox_on.performClick();
		}else{
			is_qq_weibo_checkBox_off.performClick();
		}
		
	}

	/**
	 * 初始化 所有View
	 */
	private void initView() {
		initTittle();
		initMainView();
	}

	/**
	 * 初始化 主要View
	 */
	private void initMainView () {
		
		
		is_qq_zone_checkBox = (LinearLayout) findViewById(R.id.is_qq_zone_checkBox);
		is_qq_zone_checkBox_off = (TextView) findViewById(R.id.is_qq_zone_checkBox_off);
		// This listener reads is_qq_zone_checkBox_on, which is only assigned a few lines below, so
		// no click may be delivered until initMainView returns.
		is_qq_zone_checkBox_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByQQ = false;
				// The selected side gets white text and the other side gray; the "on" listener
				// below mirrors this so exactly one label is highlighted.
				is_qq_zone_checkBox.setBackgroundResource(R.drawable.other_setting_off);
				is_qq_zone_checkBox_on.setTextColor(getResources().getColor(R.color.gray));
				is_qq_zone_checkBox_off.setTextColor(getResources().getColor(R.color.white));
			}
		});
		is_qq_zone_checkBox_on = (TextView) findViewById(R.id.is_qq_zone_checkBox_on);
		is_qq_zone_checkBox_on.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByQQ = true;
				is_qq_zone_checkBox.setBackgroundResource(R.drawable.other_setting_on);
				is_qq_zone_checkBox_on.setTextColor(getResources().getColor(R.color.white));
				is_qq_zone_checkBox_off.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		
		// Same on/off wiring as QQ Zone, driving isShareByWeixin.
		is_weixin_checkBox = (LinearLayout) findViewById(R.id.is_weixin_checkBox);
		is_weixin_checkBox_off = (TextView) findViewById(R.id.is_weixin_checkBox_off);
		is_weixin_checkBox_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByWeixin = false;
				is_weixin_checkBox.setBackgroundResource(R.drawable.other_setting_off);
				is_weixin_checkBox_on.setTextColor(getResources().getColor(R.color.gray));
				is_weixin_checkBox_off.setTextColor(getResources().getColor(R.color.white));
			}
		});
		is_weixin_checkBox_on = (TextView) findViewById(R.id.is_weixin_checkBox_on);
		is_weixin_checkBox_on.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByWeixin = true;
				is_weixin_checkBox.setBackgroundResource(R.drawable.other_setting_on);
				is_weixin_checkBox_on.setTextColor(getResources().getColor(R.color.white));
				is_weixin_checkBox_off.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		
		// Same on/off wiring, driving isShareByweibo.
		is_weibo_checkBox = (LinearLayout) findViewById(R.id.is_weibo_checkBox);
		is_weibo_checkBox_off = (TextView) findViewById(R.id.is_weibo_checkBox_off);
		is_weibo_checkBox_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByweibo = false;
				is_weibo_checkBox.setBackgroundResource(R.drawable.other_setting_off);
				is_weibo_checkBox_on.setTextColor(getResources().getColor(R.color.gray));
				is_weibo_checkBox_off.setTextColor(getResources().getColor(R.color.white));
			}
		});
		is_weibo_checkBox_on = (TextView) findViewById(R.id.is_weibo_checkBox_on);
		is_weibo_checkBox_on.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByweibo = true;
				is_weibo_checkBox.setBackgroundResource(R.drawable.other_setting_on);
				is_weibo_checkBox_on.setTextColor(getResources().getColor(R.color.white));
				is_weibo_checkBox_off.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		
		// Same on/off wiring, driving isShareByQQWeibo.
		is_qq_weibo_checkBox = (LinearLayout) findViewById(R.id.is_qq_weibo_checkBox);
		is_qq_weibo_checkBox_off = (TextView) findViewById(R.id.is_qq_weibo_checkBox_off);
		is_qq_weibo_checkBox_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByQQWeibo = false;
				is_qq_weibo_checkBox.setBackgroundResource(R.drawable.other_setting_off);
				is_qq_weibo_checkBox_on.setTextColor(getResources().getColor(R.color.gray));
				is_qq_weibo_checkBox_off.setTextColor(getResources().getColor(R.color.white));
			}
		});
		is_qq_weibo_checkBox_on = (TextView) findViewById(R.id.is_qq_weibo_checkBox_on);
		is_qq_weibo_checkBox_on.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShareByQQWeibo = true;
				is_qq_weibo_checkBox.setBackgroundResource(R.drawable.other_setting_on);
				is_qq_weibo_checkBox_on.setTextColor(getResources().getColor(R.color.white));
				is_qq_weibo_checkBox_off.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		
	}

	/**
	 * 初始化标题
	 */
	private void initTittle () {
		
		((TextView)findViewById(R.id.tab_tittle)).setText("分享权限");
		
		// The back button finishes the activity and plays the exit animation, matching the
		// back-key path in onKeyDown.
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving here covers both the back button and the back key, since both end in finish();
		// changes are written only once the activity is destroyed, not on each click.
		SharedUtil.saveAuth(this, isShareByQQ, isShareByWeixin, isShareByweibo, isShareByQQWeibo);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		// Requiring a repeat count of 0 means a held back key finishes the activity once instead
		// of on every repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
}
