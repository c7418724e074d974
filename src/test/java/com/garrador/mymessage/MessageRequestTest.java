package com.garrador.mymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.garrador.Backend;
import com.garrador.TestApp;
import com.garrador.db.MessageDBHelper;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.mymessage.bean.ChatBean;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.mymessage.request.GetFriendMessageRequest;
import com.garrador.mymessage.request.PrivateMessageHttpRequest;
import com.garrador.mymessage.request.SendChatRequest;
import com.garrador.mymessage.request.SysMessageHttpRequest;
import com.garrador.util.DateUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The message requests as the message screens send them, between two friends A and B. */
@RunWith(RobolectricTestRunner.class)
public class MessageRequestTest {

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
	public void chatReachesTheListAndPagesBackwards() throws Exception {
		Backend.logIn(app, a, "secretA");
		for (int i = 1; i <= 11; i++) {
			assertNull(say(chatWith(b), "消息" + i));
		}
		String c = Backend.newUser(app, "secretC");
		assertNull(say(chatWith(b), "你好"));

		Backend.logIn(app, b, "secretB");
		new PrivateMessageHttpRequest(app, inbox, 1).getPrivateMsgDataList(true);
		Message first = inbox.next();
		assertEquals(2, first.what);
		assertEquals(1, first.arg1);
		List<PrivateMessageBean> list = (List<PrivateMessageBean>) first.obj;
		assertEquals(c, list.get(0).getFromUserName());
		PrivateMessageBean fromA = list.get(1);
		assertEquals(a, fromA.getFromUserName());
		assertEquals("消息11", fromA.getFromContent());
		new PrivateMessageHttpRequest(app, inbox, 3).getPrivateMsgDataList(false);
		assertEquals(0, inbox.next().what);

		// ChatActivity opened from the list: B answers, then each pull brings the page before
		assertNull(say(fromA, "收到"));
		List<ChatBean> latest = chatPage(fromA);
		assertEquals(List.of("消息3", "消息4", "消息5", "消息6", "消息7", "消息8", "消息9", "消息10", "消息11", "收到"),
				contents(latest));
		assertEquals(a, latest.get(0).getUserName());
		assertEquals(b, latest.get(9).getUserName());
		assertEquals(List.of("消息1", "消息2"), contents(chatPage(fromA)));
		assertTrue(chatPage(fromA).isEmpty());

		Message unknown = say(chatWith(Backend.newMobile()), "在吗");
		assertEquals(-1, unknown.what);
		assertEquals("接收人不存在", unknown.obj);
		assertEquals(-1, say(fromA, "").what);
	}

	@Test
	public void systemMessagesAreKeptLocallyAndPaged() throws Exception {
		// A's request is B's first system message; ten more users ask after it
		String last = null;
		for (int i = 0; i < 10; i++) {
			last = Backend.newUser(app, "secretX");
			AddFriendRequest ask = new AddFriendRequest(app, inbox);
			ask.createPara(b, "1", "我是" + i);
			HttpUtils.sendPostRequest(ask);
			assertEquals(2000, inbox.next().what);
		}

		Backend.logIn(app, b, "secretB");
		Message page = sysMessages(1, 1);
		assertEquals(10, page.what);
		assertEquals(1, page.arg1);
		JSONObject newest = json(page, 0);
		assertEquals("ADD_FRIEND_REQUEST", newest.getString("type"));
		assertEquals(last, newest.getString("from_user_name"));
		assertEquals("我是9", newest.getString("content"));
		Message more = sysMessages(2, 3);
		assertEquals(1, more.what);
		assertEquals(3, more.arg1);
		assertEquals(a, json(more, 0).getString("from_user_name"));

		assertEquals(10, sysMessages(1, 2).what);
		assertEquals(11, new MessageDBHelper(app).querySysMsg(1, 20).size());
	}

	/** the conversation FriendDetailActivity opens ChatActivity with */
	private static PrivateMessageBean chatWith(String userName) {
		PrivateMessageBean bean = new PrivateMessageBean();
		bean.setFromUserName(userName);
		return bean;
	}

	/** ChatActivity.send: nothing comes back on success, -1 on failure */
	private Message say(PrivateMessageBean chat, String text) throws Exception {
		PrivateMessageBean messageInfo = new PrivateMessageBean();
		messageInfo.setFromContent(text);
		messageInfo.setFromRealName(FusionField.mUserInfo.getName());
		messageInfo.setFromUserName(FusionField.mUserInfo.getUserName());
		messageInfo.setToUserName(chat.getFromUserName());
		messageInfo.setToRealName(chat.getFromRealName());
		messageInfo.setTime(DateUtil.getNowDate());
		messageInfo.setMessageId(chat.getMessageId());
		int seen = inbox.messages.size();
		AtomicBoolean answered = new AtomicBoolean();
		new SendChatRequest(app, inbox) {
			@Override
			public void onReceiveData(String responseStr) {
				super.onReceiveData(responseStr);
				answered.set(true);
			}
		}.sendPostRequest(messageInfo);
		Backend.waitFor(answered::get);
		shadowOf(Looper.getMainLooper()).idle();
		return inbox.messages.size() > seen ? inbox.messages.get(seen) : null;
	}

	/** ChatActivity.findHistoryChat */
	private List<ChatBean> chatPage(PrivateMessageBean chat) throws Exception {
		new GetFriendMessageRequest(app, inbox).sendGetRequest(chat);
		Message page = inbox.next();
		assertEquals(6, page.what);
		return (List<ChatBean>) page.obj;
	}

	/** SysMessageActivity.loadlvScheduleData: actions 1 and 2 refresh from the server, 3 reads the next page */
	private Message sysMessages(int pageNo, int action) throws Exception {
		new SysMessageHttpRequest(app, inbox, action).getSysMsgDataList(pageNo, action != 3);
		return inbox.next();
	}

	private static JSONObject json(Message page, int index) throws Exception {
		return new JSONObject(((List<SysMessageBean>) page.obj).get(index).getMessageJson());
	}

	private static List<String> contents(List<ChatBean> chats) {
		List<String> contents = new ArrayList<String>();
		for (ChatBean chat : chats) {
			contents.add(chat.getContent());
		}
		return contents;
	}
}
