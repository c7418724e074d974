package com.garrador.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TestApp;
import com.garrador.guide.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** O1 and A9: the 更多 tab shows the menu the server serves, and each row opens what GroupView opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void eachRowOfTheServedMenuOpensItsScreen() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		TabMoreActivity more = MoreStart.moreTab();
		assertEquals("更多", ((TextView) more.findViewById(R.id.tab_tittle)).getText().toString());
		ViewGroup groups = (ViewGroup) more.findViewById(R.id.get_setting_menus);
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(3, groups.getChildCount());
		View first = groups.getChildAt(0);
		assertEquals(4, ((ViewGroup) first).getChildCount());
		assertEquals(R.drawable.more_1, Shadows.shadowOf(((ImageView) first.findViewById(R.id.more_layout_item_logo))
				.getBackground()).getCreatedFromResId());

		Intent recruit = MoreStart.tapRow(more, "招募司机");
		assertEquals(WebViewActivity.class.getName(), recruit.getComponent().getClassName());
		assertTrue(recruit.getStringExtra("url").startsWith(Backend.URL + "web/recruit_company_url?user_name=" + mobile + "&user_pass="));
		Intent promote = MoreStart.tapRow(more, "推广员");
		assertEquals(Backend.URL + "web/integral_url?", promote.getStringExtra("url"));
		assertEquals("推广员", promote.getStringExtra("tittle"));
		assertEquals(TogetherActivity.class.getName(), MoreStart.tapRow(more, "邀请同行").getComponent().getClassName());
		assertEquals(ShareAuthManagerActivity.class.getName(), MoreStart.tapRow(more, "分享授权管理").getComponent().getClassName());
		assertEquals(Backend.URL + "web/lgInfo_url?", MoreStart.tapRow(more, "了解平台").getStringExtra("url"));
		assertEquals(FeedbackActivity.class.getName(), MoreStart.tapRow(more, "意见反馈").getComponent().getClassName());
		assertEquals(AppAboutActivity.class.getName(), MoreStart.tapRow(more, "关于软件").getComponent().getClassName());
		assertEquals(OtherAppSettingActivity.class.getName(), MoreStart.tapRow(more, "其它设置").getComponent().getClassName());

		// A9: the guide from More, and its back to More
		Intent help = MoreStart.tapRow(more, "使用帮助");
		assertEquals("ok", help.getStringExtra("is_from_more"));
		GuideActivity guide = MoreStart.open(help, GuideActivity.class);
		((LinearLayout) guide.findViewById(R.id.guide_linerLayoutID)).getChildAt(3).performClick();
		guide.findViewById(R.id.guide_back).performClick();
		assertEquals(TabMoreActivity.class.getName(), Backend.nextScreen().getComponent().getClassName());
	}
}
