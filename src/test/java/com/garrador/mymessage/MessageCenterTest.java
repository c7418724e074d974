package com.garrador.mymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.me.MeSteps;
import com.garrador.mymessage.bean.PrivateMessageBean;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message center (我的消息) of the Me tab, its two lists and a chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@Test
	public void aFriendRequestShowsAmongTheSystemMessagesAndOpensTheAskersProfile() throws Exception {
		String[] users = MeSteps.twoFriends();
		// the friend's center: he got my request when we became friends
		Backend.logIn(RuntimeEnvironment.getApplication(), users[1], "secretB");
		SysMessageActivity system = (SysMessageActivity) MeSteps.openTab("systemMessage", SysMessageActivity.class);
		ListView list = (ListView) system.findViewById(R.id.sys_msg_list);
		Backend.waitFor(() -> MeSteps.rows(list) > 0);
		MeSteps.draw();
		assertNotNull(MeSteps.startingWith(list, users[0] + "请求加您为好友\n"));

		MeSteps.tap(system, "查看资料");
		Intent profile = Backend.nextScreen();
		assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(users[0], profile.getStringExtra("user_name"));
		assertEquals("add_friend", profile.getStringExtra("group_name"));
	}

	@Test
	public void thePrivateListShowsTheFriendsLastMessageCutAndOpensTheChat() throws Exception {
		String[] users = MeSteps.twoFriends();
		MeSteps.friendWrites(users, "你好");
		MeSteps.friendWrites(users, "明天早上八点在合肥北站装货，请准时到达，谢谢配合");
		PrivateMessageActivity privates = (PrivateMessageActivity) MeSteps.openTab("friendMessage", PrivateMessageActivity.class);
		ListView list = (ListView) privates.findViewById(R.id.private_msg_list);
		Backend.waitFor(() -> MeSteps.rows(list) > 0);
		MeSteps.draw();
		// one row for the friend who wrote twice
		assertEquals(1, MeSteps.rows(list));
		assertNotNull(MeSteps.withText(list, ":明天早上八点在合肥北站装货，请准时到达，..."));

		MeSteps.tap(privates, "立即回复");
		Intent chat = Backend.nextScreen();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(users[1], ((PrivateMessageBean) chat.getSerializableExtra("obj")).getFromUserName());
	}

	@Test
	public void aChatShowsTheFriendsMessagesAndSendsMineToHim() throws Exception {
		String[] users = MeSteps.twoFriends();
		MeSteps.friendWrites(users, "你好");
		PrivateMessageActivity privates = (PrivateMessageActivity) MeSteps.openTab("friendMessage", PrivateMessageActivity.class);
		Backend.waitFor(() -> MeSteps.rows((ListView) privates.findViewById(R.id.private_msg_list)) > 0);
		MeSteps.draw();
		MeSteps.tap(privates, "立即回复");
		ChatActivity chat = MeSteps.next(ChatActivity.class).get();
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		Backend.waitFor(() -> MeSteps.rows(list) > 0);
		MeSteps.draw();
		assertNotNull(MeSteps.withText(list, "你好"));

		EditText input = (EditText) chat.findViewById(R.id.et_content);
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("发送内容不能为空!", ShadowToast.getTextOfLatestToast());
		input.setText("收到，马上到");
		chat.findViewById(R.id.btn_send).performClick();
		MeSteps.draw();
		assertNotNull(MeSteps.withText(list, "收到，马上到"));
		assertEquals("", input.getText().toString());
		Backend.waitFor(() -> Backend.lastPush(users[1]) != null && Backend.lastPush(users[1]).contains("收到，马上到"));
		JSONObject push = new JSONObject(Backend.lastPush(users[1])).getJSONObject("private_message");
		assertEquals(users[0], push.getString("from_user_name"));
	}
}
