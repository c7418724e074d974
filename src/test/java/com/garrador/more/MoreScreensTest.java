package com.garrador.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.MeApi;
import backend.Store;

/** O4, O5 and O7: feedback, 关于软件 and the web pages, the share switches. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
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
}
