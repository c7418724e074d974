package com.garrador.news;

import static com.garrador.news.NewsPhone.list;
import static com.garrador.news.NewsPhone.next;
import static com.garrador.news.NewsPhone.post;
import static com.garrador.news.NewsPhone.row;
import static com.garrador.news.NewsPhone.rows;
import static com.garrador.news.NewsPhone.text;
import static com.garrador.news.NewsPhone.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** What a user does with a post in the 动态 tab: like, comment, relay, share, look at it closely. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Manager.class })
public class NewsPostTest {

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
		Backend.logIn(app, a, "secretA");
	}

	/** B's friend tab, with A's posts */
	private ListView friendTab() throws Exception {
		TabNewsActivity news = NewsPhone.openNews(app, b, "secretB");
		news.getTabWidget().getChildTabViewAt(0).performClick();
		ListView friend = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(friend).getCount() > 0);
		return friend;
	}

	/** the user taps the comment box and types */
	private static void write(NewCommentActivity comments, String text) {
		EditText box = (EditText) comments.findViewById(R.id.comment_et_content);
		box.requestFocus();
		// Robolectric keeps the activity's focus apart from its window's
		shadowOf(comments).setCurrentFocus(box);
		box.setText(text);
	}

	@Test
	public void likeAndUnlikeAPostThenCommentOnItAndDeleteTheComment() throws Exception {
		post(app, "求推荐路线", 0);
		ListView friend = friendTab();
		row(friend, "求推荐路线").findViewById(R.id.praise_btn).performClick();
		Backend.waitFor(() -> "赞(1)".equals(text(row(friend, "求推荐路线"), R.id.praise_btn)));
		assertEquals("太好啦,它又被赞了!", toast());
		row(friend, "求推荐路线").findViewById(R.id.praise_btn).performClick();
		Backend.waitFor(() -> "赞(0)".equals(text(row(friend, "求推荐路线"), R.id.praise_btn)));

		row(friend, "求推荐路线").findViewById(R.id.comment_btn).performClick();
		NewCommentActivity comments = next(NewCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		Backend.waitFor(() -> "暂无评论!".equals(toast()));
		comments.findViewById(R.id.comment_btn_send).performClick();
		assertEquals("评论内容不能为空", toast());
		write(comments, "走G4");
		comments.findViewById(R.id.comment_btn_send).performClick();
		Backend.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("评论成功!", toast());
		assertEquals("走G4", text(rows(list).getView(0, null, list), R.id.new_comment__comtent_text2));

		list.performItemClick(null, 1, 0);
		NewtCommentDeleteActivity delete = next(NewtCommentDeleteActivity.class);
		assertEquals("删除评论", text(delete.getWindow().getDecorView(), R.id.comment_delete_text));
		delete.findViewById(R.id.comment_delete_text).performClick();
		Backend.waitFor(() -> rows(list).getCount() == 0);
		assertEquals("删除评论成功!", toast());
	}

	@Test
	public void aCommentOfBlanksIsRefusedByTheServerAndTheNextCommentShows() throws Exception {
		post(app, "周末有活吗", 0);
		ListView friend = friendTab();
		row(friend, "周末有活吗").findViewById(R.id.comment_btn).performClick();
		NewCommentActivity comments = next(NewCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		Backend.waitFor(() -> "暂无评论!".equals(toast()));
		write(comments, "   ");
		ShadowToast.reset();
		comments.findViewById(R.id.comment_btn_send).performClick();
		assertNull(toast());
		Backend.waitFor(() -> "评论内容不能为空".equals(toast()));
		write(comments, "有，去成都");
		comments.findViewById(R.id.comment_btn_send).performClick();
		Backend.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("有，去成都", text(rows(list).getView(0, null, list), R.id.new_comment__comtent_text2));
	}
}
