package com.garrador.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.login.WelcomeActivity;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way to the More tab as a registered user takes it: the app's start, the main screen, the 更多 tab. */
public final class MoreStart {

	/** the main screen, as Android holds it */
	public static ActivityController<TabMainActivity> main;

	private MoreStart() {
	}

	/**
	 * a new user, registered and logged in once (the guide seen), starts the app: the launcher logs
	 * him in and leads to the main screen, which loads the menus; answers the mobile number
	 */
	public static String startAsNewUser(Application app, String password) throws Exception {
		String mobile = Backend.newUser(app, password);
		start(app);
		return mobile;
	}

	/** the user whose login the device keeps (the guide seen) starts the app, up to the main screen with its menus */
	public static void start(Application app) throws Exception {
		SharedUtil.saveSharedData(app, "is_guide_offset", "ok");
		FusionField.itemsMap.clear();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent toMain = Backend.nextScreen();
		assertEquals(TabMainActivity.class.getName(), toMain.getComponent().getClassName());
		main = Robolectric.buildActivity(TabMainActivity.class, toMain).setup();
		Backend.waitFor(() -> !FusionField.itemsMap.isEmpty() && !"0".equals(SharedUtil.getSharedData(app, "comm_words")));
		// the main screen asks for the menu as it is created and again as it resumes
		Backend.settle();
	}

	/** Android ends the main screen that the app finished */
	static void endMain() {
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();
	}

	/** the 更多 tab of the main screen (FusionField.mMainActivity) */
	static TabMoreActivity moreTab() throws Exception {
		FusionField.mMainActivity.findViewById(R.id.tab_more).performClick();
		return open(Backend.nextScreen(), TabMoreActivity.class);
	}

	/** taps the row of the More menu with the title, answers the screen it starts */
	static Intent tapRow(TabMoreActivity more, String title) throws Exception {
		ViewGroup groups = (ViewGroup) more.findViewById(R.id.get_setting_menus);
		for (int g = 0; g < groups.getChildCount(); g++) {
			ViewGroup group = (ViewGroup) groups.getChildAt(g);
			for (int i = 0; i < group.getChildCount(); i++) {
				View row = group.getChildAt(i);
				if (title.equals(((TextView) row.findViewById(R.id.more_layout_item_name)).getText().toString())) {
					row.performClick();
					return Backend.nextScreen();
				}
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** opens the screen the Intent names, as Android does */
	public static <T extends Activity> T open(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
