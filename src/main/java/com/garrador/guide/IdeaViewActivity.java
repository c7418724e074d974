/*
 * Runs on a first login: it sends an open request, then walks the user through two web pages and a
 * summary of their stored profile before the main screen. onCreate sends the request and builds
 * the views. initView must wire the web view and the profile panel before loadMyPartnerInfo,
 * because that method writes into the web view and its title. uriSize counts the pages loaded into
 * the shared WebView and decides whether the next-step button loads the friend page or switches to
 * the profile panel. The profile panel fills its fields from FusionField.mUserInfo and links to
 * the self-info and car-info edit screens and on to the main activity.
 */
package com.garrador.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.common.BaseActivity;
import com.garrador.login.request.OpenGoodLuckRequest;
import com.garrador.me.MyCarInfoActivity;
import com.garrador.me.MySelfInfoActivity;
import com.garrador.util.DateUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;

/***
 * 首次登录时展示的界面 在这个界面中有一些提示信息(比如把好朋友加入平台这些内容)
 */
@SuppressLint("SetJavaScriptEnabled")
public class IdeaViewActivity extends BaseActivity {
	private final String WEB_VIEW_TITTLE_1 = "您有以下合作企业加入通途。"+"\n"+"通过通途平台，对方将方便的给您配货。"; 
	private final String WEB_VIEW_TITTLE_2 = "您有以下好友已经加入通途。"+"\n"+"使用好运宝，共享地理位，共享资源。"; 
	private final String SELF_INFO_TITTLE = "请核实您在通途平台的资料。"+"\n"+"正确的资料有助于您获得更好的服务。"; 
	
	private LinearLayout idea_view_2 = null;  //标题栏所在的布局
	private View idea_view_web_view = null;  //第一个界面(插入web-view)的根布局
	private TextView web_view_tittle = null;  //webView 的提示标题
	private WebView web_view = null;  //web_view 的内容
	private View idea_view_self_info = null;  //个人信息(名字 ，身份证号码这些)的根布局
	/**
	 * Goes from 0 to 1 when the partner page loads and from 1 to 2 when the friend page loads; at
	 * 2 the next tap leaves the web view.
	 */
	private int uriSize = 0;  //在web-view中加载多个界面
	/**
	 * Built once in loadMyPartnerInfo and appended to both page URLs; it stays empty if building
	 * it throws.
	 */
	private String para = ""; //拼接在URL后的用户参数

	// 重写 onCreate 方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea_view_layout);
		FusionField.mHistoryActivity.add(this); // 把本Activity添加到历史界面的集合中
		sendPost(); // 发送开通好运宝的请求
		initView(); // 初始化界面
	}
	
	/**
	 * Sends OpenGoodLuckRequest through HttpUtils.sendPostRequestZip with a context whose
	 * response-zip flag is set. Nothing here reads the result, and it runs before the views are
	 * built.
	 */
	private void sendPost(){
		OpenGoodLuckRequest openGoodLuckRequest = new OpenGoodLuckRequest(this);
		HttpContaxt hct = new HttpContaxt();
		hct.setResponseZip(true);
		HttpUtils.sendPostRequestZip(openGoodLuckRequest, hct);
	}

	// 加载我的合作信息
	private void loadMyPartnerInfo() {
		try {
			// The query string is built from the stored user name, password and IMSI. It is
			// appended with no separator, so each stored URL must end where its parameters begin.
			para = "user_name=" + FusionField.mUserInfo.getUserName() + "&user_pass="
					+ FusionField.mUserInfo.getUserPass() + "&imsi="
					+ Utils.getIMSI(this);
		} catch (Exception e) {
			// A failure is only logged and para keeps its earlier value, so the page loads without
			// user parameters.
			LogUtil.e("devlog","执行IdeaViewActivity中loadMyPartnerInfo方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}
		FusionField.mHistoryActivity.add(this);
		uriSize++;
		web_view_tittle.setText(WEB_VIEW_TITTLE_1);
		// The base URL is looked up by key through SharedUtil; the friend page below follows the
		// same pattern.
		String url = SharedUtil.getUrl(this, "my_partner_info_url");
		LogUtil.d("urllog", "my_partner_info_url : " + url);
		url += para;
		web_view.loadUrl(url); // 加载我的合作信息的URL
	}

	// 初始化界面
	private void initView() {
		idea_view_2 = (LinearLayout) findViewById(R.id.idea_view_2);
		((TextView)idea_view_2.findViewById(R.id.tab_tittle)).setText("通途好运宝");
		// Order matters here: both panels must exist before loadMyPartnerInfo touches web_view and
		// web_view_tittle, and before a tap can reveal idea_view_self_info.
		initWebView(); // 初始化 WebView
		initSelfInfoView(); // 初始化个人信息展示的View
		loadMyPartnerInfo(); // 加载我的合作信息 
	}

	// 初始化 WebView
	private void initWebView() {
		idea_view_web_view = findViewById(R.id.idea_view_web_view);
		web_view = (WebView) idea_view_web_view.findViewById(R.id.web_view);
		// JavaScript is enabled for both pages loaded into this view.
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view_tittle = (TextView) idea_view_web_view
				.findViewById(R.id.web_view_tittle);
		TextView nextStep = (TextView) idea_view_web_view
				.findViewById(R.id.next_step);
		nextStep.setOnClickListener(new View.OnClickListener() {

			// 每次点击加载下一个URL,全部加载完后显示个人信息
			@Override
			public void onClick(View v) {
				// After onCreate uriSize is 1, so the first tap loads the friend page and sets it
				// to 2. The second tap hides the web panel, including this button, and shows the
				// profile panel.
				if (2 == uriSize) {
					idea_view_web_view.setVisibility(View.GONE);
					idea_view_self_info.setVisibility(View.VISIBLE);
				} else {
					uriSize++;
					web_view_tittle.setText(WEB_VIEW_TITTLE_2);
					String url = SharedUtil
							.getUrl(
									IdeaViewActivity.this,
									"my_friend_info_url");
					LogUtil.d("urllog", "my_friend_info_url"
							+ " : " + url);
					url += para;
					web_view.loadUrl(url);
				}

			}
		});
	}

	// 初始化个人信息的根布局
	private void initSelfInfoView() {
		idea_view_self_info = findViewById(R.id.idea_view_self_info);
		((TextView) idea_view_self_info.findViewById(R.id.self_info_tittle))
				.setText(SELF_INFO_TITTLE);

		// Each field shows the value held in FusionField.mUserInfo when this panel is built;
		// nothing here refreshes it after the user returns from the edit screens.
		TextView name = (TextView) idea_view_self_info.findViewById(R.id.name);
		name.setText(FusionField.mUserInfo.getName());

		TextView id_card_no = (TextView) idea_view_self_info
				.findViewById(R.id.id_card_no);
		id_card_no.setText(FusionField.mUserInfo.getIdNumber());

		TextView modify_self_info = (TextView) idea_view_self_info
				.findViewById(R.id.modify_self_info);
		modify_self_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
				 intent.setClass(IdeaViewActivity.this, MySelfInfoActivity.class);
				 startActivity(intent);
				 overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});

		TextView car_id = (TextView) idea_view_self_info
				.findViewById(R.id.car_id);
		car_id.setText(FusionField.mUserInfo.getCarPlateNumber());

		TextView car_length = (TextView) idea_view_self_info
				.findViewById(R.id.car_length);
		car_length.setText(FusionField.mUserInfo.getCarLength());

		TextView car_weight = (TextView) idea_view_self_info
				.findViewById(R.id.car_weight);
		car_weight.setText(FusionField.mUserInfo.getCart_tonnage());

		TextView car_type_1 = (TextView) idea_view_self_info
				.findViewById(R.id.car_type_1);
		car_type_1.setText(FusionField.mUserInfo.getCarPull());

		TextView car_type_2 = (TextView) idea_view_self_info
				.findViewById(R.id.car_type_2);
		car_type_2.setText(FusionField.mUserInfo.getType());

		TextView hope_line = (TextView) idea_view_self_info
				.findViewById(R.id.hope_line);
		hope_line.setText(FusionField.mUserInfo.getDirection());

		TextView modify_car_info = (TextView) idea_view_self_info
				.findViewById(R.id.modify_car_info);
		modify_car_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
				 intent.setClass(IdeaViewActivity.this, MyCarInfoActivity.class);
				 startActivity(intent);
				 overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});

		TextView next_step = (TextView) idea_view_self_info
				.findViewById(R.id.next_step);
		next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main activity without finishing this one.
				IntentUtil.gotoMainActivity(IdeaViewActivity.this);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
	}
	
	// 重写 onResume 方法
	@Override
	protected void onResume() {
		super.onResume();
	}

}
