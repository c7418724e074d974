package com.garrador.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.util.constant.FusionField;

import org.robolectric.Robolectric;

/**
 * What a user does to reach the Me and message screens: two friends, the main screen, its 我 tab
 * and the rows of the screens it leads to.
 */
public final class MeSteps {

	private MeSteps() {
	}

	/** a fresh start (the menus not loaded yet) with two registered friends; answers {me, friend}, me logged in */
	public static String[] twoFriends() throws Exception {
		Application app = TestApp.reset();
		Backend.start();
		FusionField.myInfoitemsMap.clear();
		FusionField.itemsMap.clear();
		BaseApplication.MESSAGE_COUNT = 0;
		String friend = Backend.newUser(app, "secretB");
		String me = Backend.newUser(app, "secretA");
		Backend.befriend(app, me, friend, "secretB");
		Backend.logIn(app, me, "secretA");
		return new String[] { me, friend };
	}

	/** the main screen once it has loaded the Me menu, then its 我 tab */
	public static TabMeActivity openMe() throws Exception {
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		Backend.waitFor(() -> !FusionField.myInfoitemsMap.isEmpty());
		main.findViewById(R.id.tab_me).performClick();
		return (TabMeActivity) next(TabMeActivity.class);
	}

	/** taps the Me row with the title, and opens the screen it starts */
	public static Activity openRow(TabMeActivity me, String title, Class<? extends Activity> screen) throws Exception {
		tap(me, title);
		return next(screen);
	}

	/** the next screen the app starts, which must be the given one, opened with the Intent it was given */
	public static Activity next(Class<? extends Activity> screen) throws Exception {
		Intent intent = Backend.nextScreen();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** taps the row (or the view) that shows the text */
	public static void tap(Activity screen, String text) {
		View shown = withText(screen.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, shown);
		View row = shown;
		while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
			row = (View) row.getParent();
		}
		row.performClick();
	}

	/** the view under root that shows the text, or null */
	public static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
