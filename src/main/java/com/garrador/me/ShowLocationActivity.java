/*
 * Shows a location passed in the launching Intent on a bundled HTML map page inside a WebView, and
 * can share that location through ShareMyPosRequest. onCreate builds the loading dialog and the
 * request, reads the user name and type extras, then builds the views. Pressing send shows the
 * dialog, fills the request with userId and posts it. The request reports back through mHandler,
 * which closes the dialog and shows a failure or success toast. The top-left button and the first
 * press of the back key both finish with the same slide-out animation.
 */
package com.garrador.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.friend.bean.FriendBean;
import com.garrador.request.ShareMyPosRequest;
import com.garrador.util.JsonUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class ShowLocationActivity extends Activity {
	private String userId = null;
	/**
	 * Holds -1 only until getIntentExtra runs; a missing "user_type" extra then becomes 2, so the
	 * share bar stays hidden unless the caller passes 1.
	 */
	private int userType = -1;
	private ShareMyPosRequest mShareMyPosRequest = null;//分享定位
	private ProgressDialog mLoadingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_web_view_layout);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		// The request gets mHandler so that its outcome comes back as the messages handled below;
		// mHandler is a field initializer, so it already exists at this point.
		mShareMyPosRequest = new ShareMyPosRequest(this, mHandler);
		// Must run before initView, which reads userType to choose whether the button bar is
		// visible.
		getIntentExtra();
		initView();
	}

	private void initView() {
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("分享位置");
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out , R.anim.right_out);
			}
		});
		WebView webView = (WebView)findViewById(R.id.show_web_view);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		Intent intent = getIntent();
		String sendRealName = intent.getStringExtra("sendRealName");
		StringBuffer url = new StringBuffer();
		// Longitude and latitude are appended as given, while address and sender name go through
		// JsonUtil.getEncodeString. For example, "116.3" and "39.9" give
		// "?longitude=116.3&latitude=39.9&address=...&sendname=...". A missing coordinate extra is
		// appended as the text "null".
		url.append("file:///android_asset/googleMap.html?");
		url.append("longitude=" + intent.getStringExtra("longitude"));
		url.append("&latitude=" + intent.getStringExtra("latitude"));
		url.append("&address=" + JsonUtil.getEncodeString(intent.getStringExtra("address")));
		url.append("&sendname=" + JsonUtil.getEncodeString(sendRealName));
		LogUtil.d("wzz", "show location url : " + url.toString());
		webView.loadUrl(url.toString());
		LinearLayout btnView = (LinearLayout)findViewById(R.id.btn_view);
		TextView send_btn = (TextView)findViewById(R.id.send_btn);
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLoadingDialog.setMessage("正在分享数据,请稍候...");
				mLoadingDialog.show();
				// userId is the raw "user_name" extra and is passed on even when that extra was
				// absent.
				mShareMyPosRequest.createPara(userId);
				HttpUtils.sendPostRequest(mShareMyPosRequest);
			}
		});
		// the share button is only offered for user type 1
		if(1 == userType){
			btnView.setVisibility(View.VISIBLE);
		}else{
			btnView.setVisibility(View.GONE);
		}
	}
	
	private void getIntentExtra(){
		Intent intent = getIntent();
		userId = intent.getStringExtra("user_name");
		userType = intent.getIntExtra("user_type", 2);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen; auto-repeat events from a held key go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.left_out , R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so any message closes it, including codes
			// the switch does not handle.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch(msg.what){
			case 2205://分享失败
				Toast.makeText(ShowLocationActivity.this, mShareMyPosRequest.msg, Toast.LENGTH_LONG).show();
				break;
			case 2204://分享成功
				// The toast shows the display name that the friends cache holds for userId, or userId
				// itself when the cache does not hold him.
				FriendBean friendInfo = FusionField.friendsUserNameCacheList.get(userId);
				Toast.makeText(ShowLocationActivity.this, "你成功将位置分享给" + (friendInfo == null ? userId : friendInfo.getName()), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
