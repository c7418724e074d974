package com.garrador.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.login.LoginActivity;
import com.garrador.login.WelcomeActivity;
import com.garrador.login.request.LoginRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Store;

/** 其它设置 (clearing the cache, logging out) and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void clearingTheCacheStartsTheAppAgainWithTheMenuReloaded() throws Exception {
		MoreStart.startAsNewUser(app, "secret1");
		OtherAppSettingActivity settings = otherSettings();
		settings.findViewById(R.id.clear_cache_rl).performClick();
		confirm("确定");
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(FusionField.itemsMap.isEmpty());
		MoreStart.endMain();

		Intent restart = Backend.nextScreen();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
		Robolectric.buildActivity(WelcomeActivity.class, restart).setup();
		MoreStart.open(Backend.nextScreen(), TabMainActivity.class);
		Backend.waitFor(() -> !FusionField.itemsMap.isEmpty());
	}

	@Test
	public void loggingOutEndsAtTheLoginScreenWhereTheUserLogsInAgain() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		assertTrue(Store.user(mobile).online);
		otherSettings().findViewById(R.id.logout).performClick();
		confirm("退出软件");
		Backend.waitFor(() -> MoreStart.main.get().isFinishing());
		MoreStart.endMain();
		assertFalse(Store.user(mobile).online);
		assertEquals("", SharedUtil.getLoginInfo(app).getUserName());

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		LoginActivity login = MoreStart.open(Backend.nextScreen(), LoginActivity.class);
		((EditText) login.findViewById(R.id.user_name)).setText(mobile);
		((EditText) login.findViewById(R.id.user_pass)).setText("secret1");
		login.findViewById(R.id.go_login).performClick();
		assertEquals(TabMainActivity.class.getName(), Backend.nextScreen().getComponent().getClassName());
		assertTrue(Store.user(mobile).online);
	}

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		MoreStart.tapRow(MoreStart.moreTab(), "招募司机");
		ModifyPasswordActivity change = MoreStart.open(tap(otherSettings(), R.id.modify_pass), ModifyPasswordActivity.class);
		EditText oldPassword = (EditText) change.findViewById(R.id.old_password);
		EditText newPassword = (EditText) change.findViewById(R.id.new_password);
		newPassword.setText("secret2");
		int toasts = ShadowToast.shownToastCount();
		change.findViewById(R.id.sure_modify).performClick();
		assertEquals("请填入原来的密码", oldPassword.getHint().toString());
		Thread.sleep(300);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nothing is sent", toasts, ShadowToast.shownToastCount());

		oldPassword.setText("secret1");
		change.findViewById(R.id.sure_modify).performClick();
		Backend.waitFor(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("secret2", SharedUtil.getLoginInfo(app).getPassword());
		String recruit = MoreStart.tapRow(MoreStart.moreTab(), "招募司机").getStringExtra("url");
		try (InputStream page = new URL(recruit).openStream()) {
			assertFalse(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("请先登录"));
		}
		Backend.Inbox inbox = new Backend.Inbox();
		LoginRequest oldLogin = new LoginRequest(app, inbox, Backend.URL + "userLogin?");
		oldLogin.createRequestPara(mobile, "secret1");
		HttpUtils.sendPostRequest(oldLogin);
		assertEquals(12, inbox.next().what);
		Backend.logIn(app, mobile, "secret2");
	}

	/** 更多 -> 其它设置 */
	private static OtherAppSettingActivity otherSettings() throws Exception {
		return MoreStart.open(MoreStart.tapRow(MoreStart.moreTab(), "其它设置"), OtherAppSettingActivity.class);
	}

	private static Intent tap(OtherAppSettingActivity settings, int id) throws Exception {
		settings.findViewById(id).performClick();
		return Backend.nextScreen();
	}

	/** the confirm dialog's positive button */
	private static void confirm(String button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
