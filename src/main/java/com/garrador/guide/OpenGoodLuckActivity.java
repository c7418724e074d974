/*
 * Plays a split-open animation when the start button is tapped, then routes the user onward:
 * first-time users (login count "0") go to the idea view, and everyone else goes to the main
 * activity. A tap hides the button and starts both half-view animations. Only the end of the left
 * animation triggers the rest: it hides the root frame, shows a progress dialog and starts the
 * next screen. onDestroy clears the half views' backgrounds and dismisses the dialog if it is
 * showing.
 */
package com.garrador.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

/**
 * 开启好运宝的界面 动画结束之后跳转到对应的界面
 */
public class OpenGoodLuckActivity extends Activity {

	private ProgressDialog loadProgress;
	private FrameLayout view = null; // 根布局
	private Animation leftOutAnimation = null; // 左页面的动画
	private Animation rightOutAnimation = null;// 右页面的动画

	private LinearLayout idea_left_view = null; // 存放左半部分的视图
	private LinearLayout idea_right_view = null; // 存放右半部分的视图
	
	private LinearLayout start_btn_view = null;  //开始按钮视图的根布局
	private TextView start_btn_text = null;  //开始按钮

	// 重写 onCreate 方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_good_luck_layout);
		FusionField.mHistoryActivity.add(this);
		initView();
		// Created after initView, but it is only used inside the animation-end callback, which
		// cannot run until a click arrives after onCreate returns.
		loadProgress = new ProgressDialog(this);
	}

	// 初始化界面
	// 需要根据是不是首次登录，如果是首次登录就要先跳转到提示信息的界面，否则就直接跳转到主界面
	private void initView() {
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_left);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_right);
		
		view = (FrameLayout) findViewById(R.id.open_good_luck_view);
		start_btn_view = (LinearLayout) findViewById(R.id.start_btn_view);
		idea_left_view = (LinearLayout) findViewById(R.id.idea_left_view);
		idea_right_view = (LinearLayout) findViewById(R.id.idea_right_view);
		start_btn_text = (TextView) findViewById(R.id.start);
		start_btn_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start_btn_view.setVisibility(View.GONE);
				idea_left_view.startAnimation(leftOutAnimation);
				idea_right_view.startAnimation(rightOutAnimation);
				// The listener is attached right after the animation starts; the end event arrives
				// on a later frame, so it is still delivered. The right animation has no listener
				// of its own.
				leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.GONE);
						loadProgress.setIndeterminate(false);
						loadProgress.setMessage("正在努力为您加载,请稍等...");
						loadProgress.show();
						// The count is compared as a string, so a null count takes the
						// main-activity branch.
						if("0".equals(FusionField.mUserInfo.getLogin_count())){   //登录次数为0时，说明是首次，就要先跳转到提示界面，然后再进行跳转到主界面
							IntentUtil.gotoIdeaViewActivity(OpenGoodLuckActivity.this); 
							overridePendingTransition(R.anim.left_in, R.anim.right_in);
						}else{   //否则就直接进入主界面
							IntentUtil.gotoMainActivity(OpenGoodLuckActivity.this);
							overridePendingTransition(R.anim.left_in, R.anim.right_in);
						}
					}
				});
			}
		});
	}

	// 处理按下返回键之后的事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes this screen with the exit animation; repeated key events
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out,
					R.anim.right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 重写 onResume 方法
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 重写 onDestroy 方法
	@Override
	protected void onDestroy() {
		// If clearing fails, the catch returns, but finally still runs super.onDestroy and the gc
		// request.
		try {
			idea_left_view.setBackgroundDrawable(null);
			idea_right_view.setBackgroundDrawable(null);
			if (loadProgress != null && loadProgress.isShowing())
				loadProgress.dismiss();
		} catch (Exception e) {
			return;
		} finally {
			super.onDestroy();
			System.gc();
		}
	}
}
