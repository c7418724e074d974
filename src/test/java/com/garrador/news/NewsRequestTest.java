package com.garrador.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Message;

import com.garrador.Backend;
import com.garrador.TestApp;
import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.AddNewsPhotoRequest;
import com.garrador.news.request.AddNewsRequest;
import com.garrador.news.request.DeleteHandleRequest;
import com.garrador.news.request.GetCommentRequest;
import com.garrador.news.request.GetNewsRequest;
import com.garrador.news.request.NewsCommentRequest;
import com.garrador.news.request.OtherNewsRequest;
import com.garrador.news.request.RelayNewsRequest;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The news requests as the news screens send them, between two friends A and B and a stranger. */
@RunWith(RobolectricTestRunner.class)
public class NewsRequestTest {

	private Application app;
	private Backend.Inbox inbox;
	private String a;
	private String b;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
		inbox = new Backend.Inbox();
		b = Backend.newUser(app, "secretB");
		a = Backend.newUser(app, "secretA");
		Backend.befriend(app, a, b, "secretB");
	}

	@Test
	public void postWithPhotoReachesTheFriendFeedAndLeavesItWhenDeleted() throws Exception {
		Backend.logIn(app, a, "secretA");
		FusionField.locationInfo.setAddress("合肥市");
		String id = post("早上好 朋友们", 0, true);
		AddNewsPhotoRequest photo = new AddNewsPhotoRequest(inbox, app);
		photo.sendRequest(photo, id, ImageUtil.bitmapToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		Message uploaded = inbox.next();
		assertEquals(0, uploaded.what);

		Backend.logIn(app, b, "secretB");
		assertNotNull(feed(0).obj);
		DynamicMsgBean got = stored(id, 0);
		assertEquals("早上好 朋友们", got.getContent());
		assertEquals(a, got.getUserName());
		assertEquals("合肥市", got.getCityName());
		assertArrayEquals(new String[] { (String) uploaded.obj }, NewsUtil.showImage(got.getPhotoUrl()));
		assertNull(stored(id, 1));
		assertNull(feed(0).obj);
		String page = detailsPage(id);
		assertTrue(page.contains("早上好 朋友们"));
		assertTrue(page.contains("show_my_photo/?index=0"));

		Backend.logIn(app, a, "secretA");
		DeleteHandleRequest delete = new DeleteHandleRequest(inbox, app, null);
		delete.sendRequest(111, id, null, 4);
		Message deleted = inbox.next();
		assertEquals(111, deleted.what);
		assertEquals(4, deleted.obj);
		assertNull(stored(id, 0));
		assertTrue(detailsPage(id).contains("该动态已被删除"));

		// B's phone still holds the post until B's feed brings the deletion
		DynamicMsgDBHelper dbHelper = new DynamicMsgDBHelper(app);
		dbHelper.insert(dbHelper.getRowData(got));
		Backend.logIn(app, b, "secretB");
		assertNotNull(feed(0).obj);
		assertNull(stored(id, 0));
	}

	@Test
	public void likeCommentAndTakeThemBack() throws Exception {
		Backend.logIn(app, a, "secretA");
		String id = post("求推荐路线", 0, false);
		Backend.logIn(app, b, "secretB");
		feed(0);
		DynamicMsgBean msgInfo = stored(id, 0);
		msgInfo.setPosition(2);
		NewsUtil.doCommendRequest(app, inbox, msgInfo);
		Message liked = inbox.next();
		assertEquals(1002, liked.what);
		assertEquals(2, liked.obj);
		NewsUtil.doCommendRequest(app, inbox, msgInfo);
		assertEquals(-1, inbox.next().what);
		new NewsCommentRequest(inbox, app).commendSendRequest(comment(id, "走G4"), 1, 0);
		assertEquals(1001, inbox.next().what);
		msgInfo = stored(id, 0);
		assertEquals(1, msgInfo.getzCount());
		assertEquals(1, msgInfo.getIsCommend());
		assertEquals(2, msgInfo.getCommendCount());

		// A's phone: NewCommentActivity type 1 stores what is newer than its latest comment, type 0 lists it
		Backend.logIn(app, a, "secretA");
		DynamicCommentDBHelper ctDBhelper = new DynamicCommentDBHelper(app);
		List<CommentBean> comments = ctDBhelper.selectCommentByPage(null, id, 1, 10);
		ctDBhelper.deleteByMsgId(id);
		new GetCommentRequest(app, inbox, 1).sendGetRequest(id, ctDBhelper.selectMaxCommentByMsgId(id));
		assertEquals(1114, inbox.next().what);
		assertEquals(2, ctDBhelper.getCountByMsgId(id));
		new GetCommentRequest(app, inbox, 1).sendGetRequest(id, ctDBhelper.selectMaxCommentByMsgId(id));
		assertEquals(1115, inbox.next().what);
		new GetCommentRequest(app, inbox, 0).sendGetRequest(id, comments.get(1).getCommentId());
		Message listed = inbox.next();
		assertEquals(1113, listed.what);
		CommentBean written = ((List<CommentBean>) listed.obj).get(0);
		assertEquals("走G4", written.getContent());
		assertEquals(b, written.getUserName());
		assertEquals(1, ((List<?>) listed.obj).size());
		new DeleteHandleRequest(inbox, app, written).sendRequest(112, id, written.getCommentId(), 0);
		assertEquals(-1, inbox.next().what);

		// B unlikes (NewsUtil) and deletes the comment (NewCommentActivity)
		Backend.logIn(app, b, "secretB");
		msgInfo.setPosition(2);
		msgInfo.setComments(ctDBhelper.selectCommentByPage(null, id, 1, 10));
		NewsUtil.deleteCommendRequest(app, inbox, msgInfo);
		Message unliked = inbox.next();
		assertEquals(2404, unliked.what);
		assertEquals(2, unliked.obj);
		assertEquals(0, stored(id, 0).getzCount());
		assertEquals(0, stored(id, 0).getIsCommend());
		new DeleteHandleRequest(inbox, app, written).sendRequest(112, id, written.getCommentId(), 0);
		assertEquals(112, inbox.next().what);
		assertEquals(0, ctDBhelper.getCountByMsgId(id));
		assertEquals(0, stored(id, 0).getCommendCount());
	}

	@Test
	public void relayAndFriendPostsAreForFriendsOnly() throws Exception {
		String c = Backend.newUser(app, "secretC");
		Backend.logIn(app, a, "secretA");
		String id = post("车队招人", 0, false);

		Backend.logIn(app, b, "secretB");
		RelayNewsRequest relay = new RelayNewsRequest(inbox, app);
		relay.sendRequest(relay, "转给大家", 2, id, false);
		Message relayed = inbox.next();
		assertEquals(0, relayed.what);
		String[] ids = ((String) relayed.obj).split(",");
		assertEquals(2, ids.length);
		feed(0);
		feed(1);
		DynamicMsgBean mine = stored(ids[0], 0);
		assertEquals(1, mine.getIsRelay());
		assertEquals(a, mine.getFromRealName());
		assertEquals("车队招人", mine.getContent());
		assertEquals("转给大家", mine.getRelayContent());
		assertEquals(b, mine.getUserName());
		assertNotNull(stored(ids[1], 1));

		// OtherNews in FriendDetailActivity: a page and the offset of the next
		OtherNewsRequest others = new OtherNewsRequest(inbox, app);
		others.sendRequest(others, a, "0");
		Message page = inbox.next();
		assertEquals(0, page.what);
		assertEquals(1, page.arg1);
		assertEquals(id, ((List<DynamicMsgBean>) page.obj).get(0).getMessageId());
		others.sendRequest(others, a, "1");
		assertTrue(((List<?>) inbox.next().obj).isEmpty());

		Backend.logIn(app, c, "secretC");
		assertNull(feed(0).obj);
		relay.sendRequest(relay, "", 0, id, false);
		assertEquals(221, inbox.next().what);
		others.sendRequest(others, a, "0");
		assertEquals(-1, inbox.next().what);
	}

	/** AddNewsActivity.doRelease: the trimmed text, URL-encoded */
	private String post(String text, int releaseType, boolean withLocation) throws Exception {
		AddNewsRequest add = new AddNewsRequest(inbox, app, text);
		add.sendRequest(add, URLEncoder.encode(text), releaseType, Boolean.valueOf(withLocation));
		Message added = inbox.next();
		assertEquals(0, added.what);
		return (String) added.obj;
	}

	/** FriendNewsActivity (0) and HotNewsActivity (1): obj is null when nothing new was stored */
	private Message feed(int type) throws Exception {
		GetNewsRequest request = new GetNewsRequest(inbox, app, type);
		request.sendRequest(request);
		Message got = inbox.next();
		assertEquals(0, got.what);
		return got;
	}

	/** the page NewsDetailActivity opens: the base data's dymessage_details_url with the post's id */
	private String detailsPage(String id) throws Exception {
		try (InputStream in = new URL(Backend.URL + "web/dymessage_details_url?message_id=" + id + "&type=1").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** NewCommentActivity's comment, not a reply */
	private CommentBean comment(String id, String content) {
		CommentBean bean = new CommentBean();
		bean.setMessageId(id);
		bean.setContent(content);
		bean.setUserName(FusionField.mUserInfo.getUserName());
		bean.setRealName(FusionField.mUserInfo.getName());
		bean.setType("1");
		bean.setTo_user_name("");
		bean.setTo_real_name("");
		return bean;
	}

	private DynamicMsgBean stored(String id, int type) throws Exception {
		return new DynamicMsgDBHelper(app).selectById(" MESSAGE_ID=? AND TYPE=?",
				new String[] { id, String.valueOf(type) });
	}
}
