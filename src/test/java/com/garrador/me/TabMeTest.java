package com.garrador.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.util.constant.FusionField;
import com.garrador.mymessage.TabMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab, its rows from the server's menu and the count of unread messages. */
@RunWith(RobolectricTestRunner.class)
public class TabMeTest {

	@Test
	public void meTabShowsTheServersRowsEachOpeningItsScreenAndCountsAFriendsMessage() throws Exception {
		String[] users = MeSteps.twoFriends();
		TabMeActivity me = MeSteps.openMe();
		String[] rows = { "我的二维码", "我的名片", "我的车辆", "我的荣誉", "我的消息" };
		Class<?>[] screens = { MyQrCodeActivity.class, MySelfInfoActivity.class, MyCarInfoActivity.class,
				MyGradesActivity.class, TabMessageActivity.class };
		for (int i = 0; i < rows.length - 1; i++) {
			MeSteps.tap(me, rows[i]);
			assertEquals(screens[i].getName(), Backend.nextScreen().getComponent().getClassName());
		}
		View years = (View) MeSteps.withText(me.findViewById(R.id.get_my_info_menus), "加入年份").getParent();
		// registered in this run: the first year on the platform counts as 1
		assertEquals("1", FusionField.mUserInfo.getOpen_year());
		assertEquals("1年", ((TextView) years.findViewById(R.id.add_luge_years)).getText().toString());
		TextView badge = (TextView) me.findViewById(R.id.msg_num);
		assertEquals(View.GONE, badge.getVisibility());

		// the friend writes while the Me tab is open; the push service hands the server's push to the app
		String push = MeSteps.friendWrites(users, "在吗");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", push));
		Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		MeSteps.tap(me, "我的消息");
		assertEquals(TabMessageActivity.class.getName(), Backend.nextScreen().getComponent().getClassName());
		assertEquals(View.GONE, badge.getVisibility());
	}
}
