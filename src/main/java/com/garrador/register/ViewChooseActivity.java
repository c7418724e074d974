/*
 * Shows a choice screen whose action panel offers to play an animation or to skip ahead, with both
 * paths ending in IdeaViewActivity. Tapping see_cartoon swaps the action panel for the hidden
 * WebView panel and loads the URL that SharedUtil.getUrl returns for the key "flash_url".
 * next_step in that panel and go_main_view both call goIdeaView, which starts the next screen and
 * finishes this one.
 */
package com.garrador.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.guide.IdeaViewActivity;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;

public class ViewChooseActivity extends Activity{ 
	private LinearLayout cartoon_view = null;     //动漫view 
	private WebView cartoon = null;               // 动漫
	private TextView next_step = null;            //下一步
	private RelativeLayout action_view = null;    //动作view
	private TextView see_cartoon = null;          //看动漫 
	private TextView go_main_view  = null;        //直接进入
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_choose_layout);
		initView();
	}
	
	private void initView(){
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
    	tittle.setText("示例物流");
        initMainView();
	}
	private void initMainView() {
		cartoon_view = (LinearLayout)findViewById(R.id.cartoon_view);
		// The animation panel starts hidden and the WebView loads nothing until the user asks, so
		// nothing is fetched when the screen opens.
		cartoon_view.setVisibility(View.GONE);
		cartoon = (WebView)findViewById(R.id.cartoon);
		// JavaScript is turned on before any page is loaded, so the setting is already in effect
		// for the animation page.
		cartoon.getSettings().setJavaScriptEnabled(true);
		next_step = (TextView)findViewById(R.id.next_step);
		next_step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goIdeaView();
			}
		});
		
		action_view = (RelativeLayout)findViewById(R.id.action_view);
		see_cartoon = (TextView)findViewById(R.id.see_cartoon);
		see_cartoon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cartoon_view.setVisibility(View.VISIBLE);
				action_view.setVisibility(View.GONE);
				// The URL is read at tap time, so a value stored after this screen opened is still
				// used.
				String cartoonUrl = SharedUtil.getUrl(ViewChooseActivity.this, "flash_url");
				//动漫初始化
				LogUtil.d("devlog", "cartoon url : " + cartoonUrl);
				cartoon.loadUrl(cartoonUrl);
			}
		});
		
		go_main_view  = (TextView)findViewById(R.id.go_main_view);
		go_main_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goIdeaView();
			}
		});
	}
	private void goIdeaView(){
		Intent intent = new Intent();
		intent.setClass(this, IdeaViewActivity.class);
		startActivity(intent);
		// Finishing here keeps the choice screen out of the back stack, so pressing back from
		// IdeaViewActivity does not return to it.
		finish();
		overridePendingTransition(R.anim.left_out,R.anim.right_out);
	}
}
