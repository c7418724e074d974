package com.garrador.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.guide.GuideActivity;
import com.garrador.guide.SwitchLayout;
import com.garrador.request.GetPartHomeInfoRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start as Android runs it: the launcher, the login screen, and where a login leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void startShowsTheLoginScreenWhereALoginLeadsThroughTheGuideToTheMainScreen() throws Exception {
		String mobile = Backend.newUser(app, "secret1");
		GetPartHomeInfoRequest chooseCity = new GetPartHomeInfoRequest(app, new Backend.Inbox());
		chooseCity.createPara("合肥", "340100", "");
		HttpUtils.sendGetRequestZip(chooseCity);
		Backend.waitFor(() -> "合肥".equals(FusionField.mUserInfo.getCity()));
		SharedUtil.clearLoginInfo(app);

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent toLogin = Backend.nextScreen();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(mobile);
		((EditText) login.findViewById(R.id.user_pass)).setText("secret1");
		login.findViewById(R.id.go_login).performClick();

		Intent toGuide = Backend.nextScreen();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_linerLayoutID);
		dots.getChildAt(3).performClick();
		swipeLeft((SwitchLayout) guide.findViewById(R.id.guide_switchLayoutID));

		Intent toMain = Backend.nextScreen();
		assertEquals(TabMainActivity.class.getName(), toMain.getComponent().getClassName());
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, toMain).setup().get();
		TextView city = (TextView) main.findViewById(R.id.tab_top_right_city_tv);
		Backend.waitFor(() -> city.getText().length() > 0);
		assertEquals("合肥", city.getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.local_company_1)).getText().toString().matches("合肥有\\d+家物流企业"));
		assertEquals("ok", SharedUtil.getSharedData(app, "is_guide_offset"));
	}

	@Test
	public void anEmptyPasswordIsRefusedOnTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(Backend.newMobile());
		login.findViewById(R.id.go_login).performClick();

		EditText password = (EditText) login.findViewById(R.id.user_pass);
		assertEquals("密码不能为空", password.getHint().toString());
		assertEquals("", SharedUtil.getLoginInfo(app).getUserName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void backOnTheGuideOpenedAtLoginLeavesItWithoutOpeningMore() throws Exception {
		// IntentUtil.gotoGuideActivity opens it without the 更多 tab's extra
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** a finger drawn from right to left across the page */
	private static void swipeLeft(View pager) {
		long now = SystemClock.uptimeMillis();
		int width = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.9f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width * 0.5f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width * 0.1f, 100, 0));
	}
}
