package com.garrador.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TestApp;
import com.garrador.friend.InviteFriendOpenActivity;
import com.garrador.guide.GuideActivity;
import com.garrador.weibo.qq.QQShareActivity;
import com.garrador.weibo.sina.SinaShareService;
import com.garrador.weibo.sina.SinaWebActivity;
import com.garrador.weibo.tencent.TencentShareService;
import com.garrador.weibo.tencent.TencentWebActivity;
import com.garrador.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.MeApi;
import backend.Store;

/**
 * The 更多 tab and its screens: the menu (O1, A9), feedback (O4), 关于软件 and the web pages (O5),
 * 邀请同行 (O6), the share switches (O7).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void eachRowOfTheServedMenuOpensItsScreen() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		TabMoreActivity more = MoreStart.moreTab();
		assertEquals("更多", ((TextView) more.findViewById(R.id.tab_tittle)).getText().toString());
		ViewGroup groups = (ViewGroup) more.findViewById(R.id.get_setting_menus);
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(3, groups.getChildCount());
		View first = groups.getChildAt(0);
		assertEquals(4, ((ViewGroup) first).getChildCount());
		assertEquals(R.drawable.more_1, Shadows.shadowOf(((ImageView) first.findViewById(R.id.more_layout_item_logo))
				.getBackground()).getCreatedFromResId());

		Intent recruit = MoreStart.tapRow(more, "招募司机");
		assertEquals(WebViewActivity.class.getName(), recruit.getComponent().getClassName());
		assertTrue(recruit.getStringExtra("url").startsWith(Backend.URL + "web/recruit_company_url?user_name=" + mobile + "&user_pass="));
		Intent promote = MoreStart.tapRow(more, "推广员");
		assertEquals(Backend.URL + "web/integral_url?", promote.getStringExtra("url"));
		assertEquals("推广员", promote.getStringExtra("tittle"));
		assertEquals(TogetherActivity.class.getName(), MoreStart.tapRow(more, "邀请同行").getComponent().getClassName());
		assertEquals(ShareAuthManagerActivity.class.getName(), MoreStart.tapRow(more, "分享授权管理").getComponent().getClassName());
		assertEquals(Backend.URL + "web/lgInfo_url?", MoreStart.tapRow(more, "了解平台").getStringExtra("url"));
		assertEquals(FeedbackActivity.class.getName(), MoreStart.tapRow(more, "意见反馈").getComponent().getClassName());
		assertEquals(AppAboutActivity.class.getName(), MoreStart.tapRow(more, "关于软件").getComponent().getClassName());
		assertEquals(OtherAppSettingActivity.class.getName(), MoreStart.tapRow(more, "其它设置").getComponent().getClassName());

		// the guide from More, and its back to More
		Intent help = MoreStart.tapRow(more, "使用帮助");
		assertEquals("ok", help.getStringExtra("is_from_more"));
		GuideActivity guide = MoreStart.open(help, GuideActivity.class);
		((LinearLayout) guide.findViewById(R.id.guide_linerLayoutID)).getChildAt(3).performClick();
		guide.findViewById(R.id.guide_back).performClick();
		assertEquals(TabMoreActivity.class.getName(), Backend.nextScreen().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndHeldByTheServer() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		FeedbackActivity feedback = MoreStart.open(MoreStart.tapRow(MoreStart.moreTab(), "意见反馈"), FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback)).setText("定位有时不准");
		((EditText) feedback.findViewById(R.id.qq)).setText("10001");
		feedback.findViewById(R.id.sure).performClick();
		Backend.waitFor(feedback::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> held = MeApi.feedbacks.get(mobile);
		assertEquals(1, held.size());
		assertEquals("定位有时不准", held.get(0).getString("feedback"));
		assertEquals("10001", held.get(0).getString("qq"));
	}

	@Test
	public void aboutAndTheMenuPagesAreServedByTheServer() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		TabMoreActivity more = MoreStart.moreTab();
		AppAboutActivity about = MoreStart.open(MoreStart.tapRow(more, "关于软件"), AppAboutActivity.class);
		assertTrue(page(tap(about, R.id.aboutLg)).contains("平台为货车司机和物流企业牵线配货"));
		assertTrue(page(tap(about, R.id.aboutLgHyb)).contains("您的版本：1.0，最新版本：1.0"));
		assertTrue(page(tap(about, R.id.aboutLgJl)).contains("登录次数："));

		// 招募司机: a registered company's link adds it as a partner
		Store.Company company = Store.addCompany("合肥安达物流有限公司", "合肥", Backend.newMobile());
		company.registered = true;
		Intent recruit = MoreStart.tapRow(more, "招募司机");
		WebViewActivity web = MoreStart.open(recruit, WebViewActivity.class);
		assertEquals("招募司机", ((TextView) web.findViewById(R.id.tab_tittle)).getText().toString());
		assertTrue(page(web).contains("addcompany:orgId=" + company.id));
		WebView webView = (WebView) web.findViewById(R.id.webview);
		Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "addcompany:orgId=" + company.id);
		AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
		join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> "您成功添加合作企业，请等待对方同意".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.user(mobile).partners.contains(company.id));
	}

	@Test
	public void eachShareRowReportsItsOutcome() throws Exception {
		MoreStart.startAsNewUser(app, "secret1");
		TogetherActivity together = MoreStart.open(MoreStart.tapRow(MoreStart.moreTab(), "邀请同行"), TogetherActivity.class);

		assertEquals(InviteFriendOpenActivity.class.getName(), tap(together, R.id.method_1).getComponent().getClassName());

		// Sina Weibo: authorised first, then the service posts the text before ";"
		Intent sina = tap(together, R.id.method_2);
		assertEquals("我在使用畅行货运通，找货、找车友都方便多了！司机哥们都得试试！", sina.getStringExtra("status"));
		assertEquals(Backend.URL + "photo/cover.png", sina.getStringExtra("imageUrl"));
		MoreStart.open(sina, SinaWebActivity.class);
		runService(SinaShareService.class);
		assertEquals("分享到新浪微博成功", ShadowToast.getTextOfLatestToast());
		// authorised now: the row goes straight to the service
		together.findViewById(R.id.method_2).performClick();
		runService(SinaShareService.class);

		// WeChat Moments: the text after ";" up to its last "，", answered through WXEntryActivity
		Intent weixin = tap(together, R.id.method_3);
		assertEquals("畅行货运通，跑车的好帮手，点击进行下载", weixin.getStringExtra("status"));
		MoreStart.open(weixin, WXEntryActivity.class);
		MoreStart.open(Backend.nextScreen(), WXEntryActivity.class);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Tencent Weibo
		Intent tencent = tap(together, R.id.method_4);
		assertTrue(tencent.getStringExtra("status").endsWith(">>来自http://m.freight.example/login.jsp"));
		MoreStart.open(tencent, TencentWebActivity.class);
		runService(TencentShareService.class);
		assertEquals("分享到腾讯微博成功", ShadowToast.getTextOfLatestToast());

		// QQ
		Intent qq = tap(together, R.id.method_5);
		assertEquals("畅行货运通，跑车的好帮手，下载地址：", qq.getStringExtra("status"));
		QQShareActivity share = MoreStart.open(qq, QQShareActivity.class);
		assertTrue(share.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theShareSwitchesKeepTheirState() throws Exception {
		MoreStart.startAsNewUser(app, "secret1");
		TabMoreActivity more = MoreStart.moreTab();
		Intent open = MoreStart.tapRow(more, "分享授权管理");
		ActivityController<ShareAuthManagerActivity> first = Robolectric.buildActivity(ShareAuthManagerActivity.class, open).setup();
		assertSwitch(first.get(), "weixin", true);
		first.get().findViewById(R.id.is_weixin_checkBox_off).performClick();
		assertSwitch(first.get(), "weixin", false);
		first.get().findViewById(R.id.tab_top_left_but).performClick();
		first.pause().stop().destroy();

		ShareAuthManagerActivity again = MoreStart.open(MoreStart.tapRow(more, "分享授权管理"), ShareAuthManagerActivity.class);
		assertSwitch(again, "weixin", false);
		assertSwitch(again, "weibo", true);
		assertSwitch(again, "qq_zone", true);
		assertSwitch(again, "qq_weibo", true);
	}

	/** the switch shows its state: the on picture with a white 开, or the off picture with a white 关 */
	private static void assertSwitch(ShareAuthManagerActivity screen, String name, boolean on) {
		View box = screen.findViewById(screen.getResources().getIdentifier("is_" + name + "_checkBox", "id", "com.garrador"));
		assertEquals(on ? R.drawable.other_setting_on : R.drawable.other_setting_off,
				Shadows.shadowOf(box.getBackground()).getCreatedFromResId());
		TextView label = (TextView) box.findViewById(screen.getResources().getIdentifier("is_" + name + "_checkBox_" + (on ? "on" : "off"), "id", "com.garrador"));
		assertEquals(screen.getResources().getColor(R.color.white), label.getCurrentTextColor());
	}

	private static WebViewActivity tap(AppAboutActivity about, int row) throws Exception {
		about.findViewById(row).performClick();
		return MoreStart.open(Backend.nextScreen(), WebViewActivity.class);
	}

	/** the page the screen's WebView loads, fetched from where it points as the WebView fetches it */
	private static String page(WebViewActivity web) throws Exception {
		String url = Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Intent tap(TogetherActivity together, int row) throws Exception {
		together.findViewById(row).performClick();
		return Backend.nextScreen();
	}

	/** the service the app started, run as Android runs it */
	private static void runService(Class<? extends Service> service) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		Robolectric.buildService(service, started).create().startCommand(0, 1);
	}
}
