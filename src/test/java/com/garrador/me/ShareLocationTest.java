package com.garrador.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.mymessage.SysMessageActivity;
import com.garrador.util.JsonUtil;
import com.garrador.util.constant.FusionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Sharing my position with a friend, and the friend opening it from his system messages. */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

	@Test
	public void mySharedPositionReachesTheFriendWhoOpensItOnThePage() throws Exception {
		String[] users = MeSteps.twoFriends();
		// where the device located me
		FusionField.locationInfo.setLat("31.8206");
		FusionField.locationInfo.setLng("117.2272");
		FusionField.locationInfo.setAddress("合肥市蜀山区长江西路");
		// the friend's profile, opened as the friend list opens it before his row is on this phone;
		// its share button is tapped before anything has loaded
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class)
				.putExtra("user_name", users[1]).putExtra("group_name", "double_way").putExtra("is_registered", "1");
		Robolectric.buildActivity(FriendDetailActivity.class, profile).setup().get().findViewById(R.id.share_location).performClick();
		ShowLocationActivity mine = MeSteps.next(ShowLocationActivity.class).get();
		assertEquals(page("117.2272", "31.8206", "合肥市蜀山区长江西路", ""), shown(mine));
		mine.findViewById(R.id.send_btn).performClick();
		// the friends are not loaded on this start: the toast names him by his user name
		Backend.waitFor(() -> ("你成功将位置分享给" + users[1]).equals(ShadowToast.getTextOfLatestToast()));

		Backend.logIn(RuntimeEnvironment.getApplication(), users[1], "secretB");
		SysMessageActivity system = (SysMessageActivity) MeSteps.openTab("systemMessage", SysMessageActivity.class);
		ListView list = (ListView) system.findViewById(R.id.sys_msg_list);
		Backend.waitFor(() -> MeSteps.rows(list) > 1);
		MeSteps.draw();
		assertNotNull(MeSteps.startingWith(list, users[0] + "向您分享了位置：合肥市蜀山区长江西路\n"));
		MeSteps.tap(system, "查看位置");
		ShowLocationActivity his = MeSteps.next(ShowLocationActivity.class).get();
		assertEquals(page("117.2272", "31.8206", "合肥市蜀山区长江西路", ""), shown(his));
		assertEquals(View.GONE, his.findViewById(R.id.btn_view).getVisibility());

		// the page ships in the resource apk and reads all four from its query
		try (InputStream in = his.getAssets().open("googleMap.html")) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (String name : new String[] { "longitude", "latitude", "address", "sendname" }) {
				assertTrue(name, html.contains("param(\"" + name + "\""));
			}
		}
	}

	private static String page(String longitude, String latitude, String address, String sender) {
		return "file:///android_asset/googleMap.html?longitude=" + longitude + "&latitude=" + latitude
				+ "&address=" + JsonUtil.getEncodeString(address) + "&sendname=" + JsonUtil.getEncodeString(sender);
	}

	private static String shown(ShowLocationActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.show_web_view)).getLastLoadedUrl();
	}
}
