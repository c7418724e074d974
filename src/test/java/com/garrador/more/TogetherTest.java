package com.garrador.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TestApp;
import com.garrador.friend.InviteFriendOpenActivity;
import com.garrador.weibo.qq.QQShareActivity;
import com.garrador.weibo.sina.SinaShareService;
import com.garrador.weibo.sina.SinaWebActivity;
import com.garrador.weibo.tencent.TencentShareService;
import com.garrador.weibo.tencent.TencentWebActivity;
import com.garrador.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** O6: 邀请同行, each row through its share class in weibo/ and wxapi/ over the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TogetherTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void eachShareRowReportsItsOutcome() throws Exception {
		MoreStart.startAsNewUser(app, "secret1");
		TogetherActivity together = MoreStart.open(MoreStart.tapRow(MoreStart.moreTab(), "邀请同行"), TogetherActivity.class);

		assertEquals(InviteFriendOpenActivity.class.getName(), tap(together, R.id.method_1).getComponent().getClassName());

		// Sina Weibo: authorised first, then the service posts the text before ";"
		Intent sina = tap(together, R.id.method_2);
		assertEquals("我在使用畅行货运通，找货、找车友都方便多了！司机哥们都得试试！", sina.getStringExtra("status"));
		assertEquals(Backend.URL + "photo/cover.png", sina.getStringExtra("imageUrl"));
		MoreStart.open(sina, SinaWebActivity.class);
		runService(SinaShareService.class);
		assertEquals("分享到新浪微博成功", ShadowToast.getTextOfLatestToast());
		// authorised now: the row goes straight to the service
		together.findViewById(R.id.method_2).performClick();
		runService(SinaShareService.class);

		// WeChat Moments: the text after ";" up to its last "，", answered through WXEntryActivity
		Intent weixin = tap(together, R.id.method_3);
		assertEquals("畅行货运通，跑车的好帮手，点击进行下载", weixin.getStringExtra("status"));
		MoreStart.open(weixin, WXEntryActivity.class);
		MoreStart.open(Backend.nextScreen(), WXEntryActivity.class);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Tencent Weibo
		Intent tencent = tap(together, R.id.method_4);
		assertTrue(tencent.getStringExtra("status").endsWith(">>来自http://m.freight.example/login.jsp"));
		MoreStart.open(tencent, TencentWebActivity.class);
		runService(TencentShareService.class);
		assertEquals("分享到腾讯微博成功", ShadowToast.getTextOfLatestToast());

		// QQ
		Intent qq = tap(together, R.id.method_5);
		assertEquals("畅行货运通，跑车的好帮手，下载地址：", qq.getStringExtra("status"));
		QQShareActivity share = MoreStart.open(qq, QQShareActivity.class);
		assertTrue(share.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private static Intent tap(TogetherActivity together, int row) throws Exception {
		together.findViewById(row).performClick();
		return Backend.nextScreen();
	}

	/** the service the app started, run as Android runs it */
	private static void runService(Class<? extends Service> service) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		Robolectric.buildService(service, started).create().startCommand(0, 1);
	}
}
