package com.garrador.news;

import static com.garrador.news.NewsPhone.footer;
import static com.garrador.news.NewsPhone.list;
import static com.garrador.news.NewsPhone.post;
import static com.garrador.news.NewsPhone.row;
import static com.garrador.news.NewsPhone.rows;
import static com.garrador.news.NewsPhone.text;
import static com.garrador.news.NewsPhone.toast;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TestApp;
import com.garrador.news.bean.DynamicMsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 动态 tab between two friends A and B: the feeds, posting, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Manager.class })
public class NewsFeedTest {

	private Application app;
	private String a;
	private String b;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
		b = Backend.newUser(app, "secretB");
		a = Backend.newUser(app, "secretA");
		Backend.befriend(app, a, b, "secretB");
	}

	@Test
	public void theThreeFeedsShowWhatTheServerHoldsForThemRefreshedAndPaged() throws Exception {
		Backend.logIn(app, a, "secretA");
		for (int i = 1; i <= 11; i++) {
			post(app, "路况" + i, 0);
		}
		post(app, "热门路况", 1);
		Backend.logIn(app, b, "secretB");
		post(app, "我的车满了", 2);

		TabNewsActivity news = NewsPhone.openNews(app, b, "secretB");
		assertEquals("hot", news.getTabHost().getCurrentTabTag());
		ListView hot = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(hot).getCount() > 0);
		assertEquals("热门路况", text(row(hot, "热门路况"), R.id.news_content));
		text(row(hot, "我的车满了"), R.id.news_content);

		news.getTabWidget().getChildTabViewAt(0).performClick();
		ListView friend = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(friend).getCount() > 0);
		assertEquals(10, rows(friend).getCount());
		assertEquals("我的车满了", ((DynamicMsgBean) rows(friend).getItem(0)).getContent());
		assertEquals("路况11", ((DynamicMsgBean) rows(friend).getItem(1)).getContent());
		assertEquals("查看更多", footer(friend));
		NewsPhone.scrollToEnd(friend);
		Backend.waitFor(() -> "已全部加载".equals(footer(friend)));
		assertEquals(12, rows(friend).getCount());
		assertEquals("路况1", ((DynamicMsgBean) rows(friend).getItem(11)).getContent());

		Backend.logIn(app, a, "secretA");
		post(app, "路况12", 0);
		Backend.logIn(app, b, "secretB");
		NewsPhone.pull(friend);
		Backend.waitFor(() -> "又发生好多新鲜事啦!".equals(toast()));
		assertEquals("路况12", ((DynamicMsgBean) rows(friend).getItem(0)).getContent());
		NewsPhone.pull(friend);
		Backend.waitFor(() -> "已经是最新鲜的了!".equals(toast()));

		news.getTabWidget().getChildTabViewAt(2).performClick();
		ListView mine = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(mine).getCount() > 0);
		assertEquals(1, rows(mine).getCount());
		assertEquals("朋友圈", text(row(mine, "我的车满了"), R.id.news_top));
		assertEquals("热门圈", text(row(mine, "我的车满了"), R.id.news_top_1));
	}
}
