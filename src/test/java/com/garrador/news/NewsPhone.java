package com.garrador.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.db.DBManager;
import com.garrador.login.request.BaseDataRequest;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.AddNewsRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * The news tests' world: two friends A and B (logged in as A at first), each on a phone, and what
 * a user taps and reads there, from the app's start up to the 动态 tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsPhone {

	protected Application app;
	protected String a;
	protected String b;

	@Before
	public void twoFriends() throws Exception {
		app = TestApp.reset();
		Backend.start();
		b = Backend.newUser(app, "secretB");
		a = Backend.newUser(app, "secretA");
		Backend.befriend(app, a, b, "secretB");
		Backend.logIn(app, a, "secretA");
	}

	/** the start after a login, then the main screen and its 动态 tab */
	static TabNewsActivity openNews(Application app, String mobile, String password) throws Exception {
		logIn(app, mobile, password);
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		main.findViewById(R.id.tab_news).performClick();
		return next(TabNewsActivity.class);
	}

	/** the start after a login, as WelcomeActivity and LoginActivity do it: base data, home info */
	static void logIn(Application app, String mobile, String password) throws Exception {
		Backend.logIn(app, mobile, password);
		HttpUtils.sendGetRequestZip(new BaseDataRequest(app));
		FusionField.is_home_info = false;
		Utils.getHomeInfo(app);
		Backend.waitFor(() -> FusionField.is_home_info && !SharedUtil.getSharedData(app, "dymessage_details_url", "").isEmpty());
	}

	/** another phone: the news the app stored on this one are gone */
	static void newPhone(Application app) {
		DBManager.getWritableDBConnection(app).delete("T_HYB_DYNAMIC_MESSAGE", null, null);
		DBManager.getWritableDBConnection(app).delete("T_HYB_DYNAMIC_COMMENT", null, null);
	}

	/** the screen the app starts next, opened with the Intent the app built */
	static <T extends Activity> T next(Class<T> type) throws Exception {
		return start(type).get();
	}

	/** the same, for a screen that the test sends to the back and brings to the front again */
	static <T extends Activity> ActivityController<T> start(Class<T> type) throws Exception {
		Intent intent = Backend.nextScreen();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		opened.put(screen.get(), screen);
		return screen;
	}

	private static final Map<Activity, ActivityController<?>> opened = new WeakHashMap<>();

	/** the screen that the user comes back to when the screens opened over it close */
	static void back(Activity screen) {
		opened.get(screen).pause().resume();
	}

	/** the page of a post that NewsDetailActivity opens and a share links to */
	static String page(String id) {
		return new String(get(Backend.URL + "web/dymessage_details_url?message_id=" + id + "&type=1"), StandardCharsets.UTF_8);
	}

	static byte[] get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** a post as AddNewsActivity sends it (circles: 0 friend, 1 hot, 2 both); answers its id */
	static String post(Application app, String text, int circles) throws Exception {
		Backend.Inbox inbox = new Backend.Inbox();
		AddNewsRequest add = new AddNewsRequest(inbox, app, text);
		add.sendRequest(add, URLEncoder.encode(text), circles, Boolean.FALSE);
		Message added = inbox.next();
		assertEquals(0, added.what);
		return (String) added.obj;
	}

	/** the feed list of a news tab, or of a friend's posts */
	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.news_list_page);
	}

	/** the list's own adapter, without the pull header and the footer */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** the row the user sees for the post with this text (the first if several) */
	static View row(ListView list, String content) {
		int i = contents(list).indexOf(content);
		if (i < 0) {
			throw new AssertionError("no row " + content);
		}
		return rows(list).getView(i, null, list);
	}

	/** the texts of the posts in the list, in its order */
	static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			contents.add(((DynamicMsgBean) rows(list).getItem(i)).getContent());
		}
		return contents;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** the list's footer text (查看更多, 已全部加载, ...) */
	static String footer(ListView list) {
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return text(footer, R.id.listview_foot_more);
	}

	/** the finger drags the list down to its top and on, and lets go: pull to refresh */
	static void pull(ListView list) {
		ShadowToast.reset();
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 3000; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(now, now + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 100, 3000, 0));
	}

	/** the list scrolled to its end, and the finger nudges it on: the footer loads the next page */
	static void scrollToEnd(ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		frame();
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** whether the list holds the post */
	static boolean shows(ListView list, String content) throws Exception {
		return find(list, post -> content.equals(post.getContent())) >= 0;
	}

	/** the first post in the list that fits, scrolled on page by page as the user looks for it; -1: none */
	static int find(ListView list, Predicate<DynamicMsgBean> fits) throws Exception {
		Backend.waitFor(() -> rows(list).getCount() > 0);
		while (true) {
			for (int i = 0; i < rows(list).getCount(); i++) {
				if (fits.test((DynamicMsgBean) rows(list).getItem(i))) {
					return i;
				}
			}
			if (!"查看更多".equals(footer(list))) {
				return -1;
			}
			scrollToEnd(list);
			Backend.waitFor(() -> !"正在加载…".equals(footer(list)));
		}
	}

	/** the next frame is drawn: the views are laid out anew */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
