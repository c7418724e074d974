package com.garrador.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.login.WelcomeActivity;
import com.garrador.mymessage.TabMessageActivity;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.mymessage.request.SendChatRequest;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * What a user does to reach the Me and message screens: two friends, the main screen, its 我 tab
 * and the rows of the screens it leads to.
 */
public final class MeSteps {

	private MeSteps() {
	}

	/** a fresh start (no menu loaded, no screen open) with two registered friends; answers {me, friend}, me logged in */
	public static String[] twoFriends() throws Exception {
		Application app = TestApp.reset();
		Backend.start();
		FusionField.myInfoitemsMap.clear();
		FusionField.itemsMap.clear();
		FusionField.friendsUserNameCacheList.clear();
		BaseApplication.MESSAGE_COUNT = 0;
		BaseApplication.handler = null;
		BaseApplication.isOpenTabMe = false;
		BaseApplication.isOpenChat = false;
		String friend = Backend.newUser(app, "secretB");
		String me = Backend.newUser(app, "secretA");
		Backend.befriend(app, me, friend, "secretB");
		Backend.logIn(app, me, "secretA");
		return new String[] { me, friend };
	}

	/**
	 * the friend sends me a private message as ChatActivity sends it (logged in for it), then I am
	 * logged in again; answers the push the server made of it for me
	 */
	public static String friendWrites(String[] users, String text) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Backend.logIn(app, users[1], "secretB");
		String before = Backend.lastPush(users[0]);
		PrivateMessageBean chat = new PrivateMessageBean();
		chat.setFromUserName(users[1]);
		chat.setToUserName(users[0]);
		chat.setFromContent(text);
		new SendChatRequest(app, new Backend.Inbox()).sendPostRequest(chat);
		Backend.waitFor(() -> Backend.lastPush(users[0]) != null && !Backend.lastPush(users[0]).equals(before));
		Backend.logIn(app, users[0], "secretA");
		return Backend.lastPush(users[0]);
	}

	/** the server verifies my name and ID number, as IdCardAuthActivity sends them; then I log in again */
	public static void verified(String[] users, String name, String idNumber) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FusionField.mUserInfo.setName(name);
		FusionField.mUserInfo.setIdNumber(idNumber);
		Backend.Inbox inbox = new Backend.Inbox();
		ModifyUserInfoRequest verify = new ModifyUserInfoRequest(app, inbox);
		verify.createPara(FusionField.mUserInfo, false);
		HttpUtils.sendPostRequest(verify);
		assertEquals(524, inbox.next().what);
		Backend.logIn(app, users[0], "secretA");
	}

	/**
	 * the app's start (the saved login, the guide seen on an earlier start) up to the main screen;
	 * once that holds the Me menu of the server's version, its 我 tab
	 */
	public static TabMeActivity openMe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedUtil.saveSharedData(app, "is_guide_offset", "ok");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TabMainActivity main = next(TabMainActivity.class).get();
		Backend.waitFor(() -> FusionField.mVersionInfo.getMyinfoVersion()
				.equals(SharedUtil.getSharedData(app, "get_myinfo_version", null)));
		// the main screen asks for the menu as it is created and again as it resumes
		Backend.settle();
		main.findViewById(R.id.tab_me).performClick();
		return next(TabMeActivity.class).get();
	}

	/** the Me tab's 我的消息, then the screen of one of its tabs, as the tab shows it */
	public static Activity openTab(String tag, Class<? extends Activity> screen) throws Exception {
		TabMeActivity me = openMe();
		TabMessageActivity center = openRow(me, "我的消息", TabMessageActivity.class).get();
		center.getTabHost().setCurrentTabByTag(tag);
		Activity shown = center.getLocalActivityManager().getCurrentActivity();
		assertEquals(screen, shown.getClass());
		return shown;
	}

	/** taps the Me row with the title, and opens the screen it starts */
	public static <T extends Activity> ActivityController<T> openRow(Activity me, String title, Class<T> screen)
			throws Exception {
		tap(me, title);
		return next(screen);
	}

	/** the next screen the app starts, which must be the given one, opened with the Intent it was given */
	public static <T extends Activity> ActivityController<T> next(Class<T> screen) throws Exception {
		Intent intent = Backend.nextScreen();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * in the ChangePicDialog the screen shows, 从相册选择; the device's gallery hands back a JPEG
	 * picture of one colour
	 */
	public static void pickFromDevice(Activity screen, Color colour) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), "从相册选择").performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		BufferedImage picture = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		File file = new File(screen.getFilesDir(), "picked" + System.nanoTime() + ".jpg");
		ImageIO.write(picture, "jpg", file);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** the rows the list's own adapter holds (its header and footer aside) */
	public static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** lets the main looper's clock run a while, so that changed lists draw their rows */
	public static void draw() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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

	/** taps the item of the list (or grid) that shows the text */
	public static void tapItem(AbsListView list, String text) {
		draw();
		View shown = withText(list, text);
		assertNotNull("the list shows no " + text, shown);
		while (shown.getParent() != list) {
			shown = (View) shown.getParent();
		}
		int position = list.getPositionForView(shown);
		list.performItemClick(shown, position, list.getItemIdAtPosition(position));
	}

	/** the view under root that shows the text, or null */
	public static TextView withText(View root, String text) {
		return find(root, shown -> shown.equals(text));
	}

	/** the view under root whose text starts with the prefix, or null */
	public static TextView startingWith(View root, String prefix) {
		return find(root, shown -> shown.startsWith(prefix));
	}

	private static TextView find(View root, Predicate<String> text) {
		if (root instanceof TextView && text.test(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
