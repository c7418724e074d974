package com.garrador.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.garrador.AddressBook;
import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.company.CompanyDetailActivity;
import com.garrador.contacts.ContactUtil;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.friend.request.SharePartnerCompanyRequest;
import com.garrador.guide.GuideActivity;
import com.garrador.login.WelcomeActivity;
import com.garrador.me.ShowLocationActivity;
import com.garrador.more.MoreStart;
import com.garrador.mymessage.ChatActivity;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.mymessage.request.SendChatRequest;
import com.garrador.request.ShareMyPosRequest;
import com.garrador.util.DateUtil;
import com.garrador.util.JsonUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.view.DownLoadDialog;
import com.garrador.util.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Store;

/**
 * The start and the background: an update (A2), the restart after a crash (A10), the minute tick
 * and the boot (B3, B4), the location alarms (B5), the pushes (B6), the contacts and the call log (B7).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void aNewerReleaseIsOfferedAtTheStartAndDownloaded() throws Exception {
		startable();
		Store.Release release = Store.release;
		byte[] apk = new byte[3 * 1024 * 1024 / 2];
		synchronized (release) {
			release.appVersion = "1.1";
			release.comments = "[\"修复定位不准\",\"新增分享到微信\"]";
			release.apk = apk;
		}
		try {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
			Dialog update = ShadowDialog.getLatestDialog();
			assertEquals("修复定位不准\n新增分享到微信\n", ((TextView) update.findViewById(R.id.update_msg)).getText().toString());
			update.findViewById(R.id.sure_update).performClick();

			Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DownLoadDialog));
			Dialog download = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownLoadDialog).findFirst().get();
			TextView percent = (TextView) download.findViewById(R.id.download_percent);
			Backend.waitFor(() -> "100%".equals(percent.getText().toString()));
			assertEquals("/1.5MB", ((TextView) download.findViewById(R.id.file_total_size)).getText().toString());
			assertEquals("1.5MB", ((TextView) download.findViewById(R.id.has_download_size)).getText().toString());
			// a package not signed as the running app is not installed: the start goes on to the login,
			// and then to the guide of the new version
			assertEquals(GuideActivity.class.getName(), Backend.nextScreen().getComponent().getClassName());
		} finally {
			synchronized (release) {
				release.appVersion = "1.0";
				release.comments = "[]";
				release.apk = null;
			}
		}
	}

	@Test
	public void anUncaughtExceptionRestartsTheApp() throws Exception {
		startable();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, Backend.nextScreen()).setup().get();
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("a fault");
		});
		crash.start();
		crash.join();

		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, restart.getType());
		restart.operation.send();
		Intent welcome = Backend.nextScreen();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(FusionField.mMainActivity, main);
	}

	@Test
	public void theMinuteTickBindsThePushWhoseTokenReachesTheServerAndTheBootSetsTheLocationAlarms() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Backend.waitFor(() -> !"0".equals(SharedUtil.getSharedData(app, "bd_channel_id")));
		// back on the main screen, the app hands the push ids to the server
		MoreStart.main.pause().resume();
		String pushUserId = SharedUtil.getSharedData(app, "bd_user_id");
		Backend.waitFor(() -> pushUserId.equals(Store.user(mobile).pushUserId));

		boot();
		assertEquals(15 * 60 * 1000, alarm(AlarmManager.RTC_WAKEUP).interval);
		assertEquals(30 * 60 * 1000, alarm(AlarmManager.ELAPSED_REALTIME_WAKEUP).interval);
	}

	@Test
	public void theLocationAlarmsTakeAPositionAndUploadIt() throws Exception {
		String mobile = MoreStart.startAsNewUser(app, "secret1");
		boot();
		// the truck has moved on: another cell, and a GPS fix
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(5501, 4101);
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.86);
		here.setLongitude(117.28);
		here.setTime(System.currentTimeMillis());
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		alarm(AlarmManager.RTC_WAKEUP).operation.send();
		Backend.waitFor(() -> JsonUtil.getLocationData(app).contains("31.86"));
		alarm(AlarmManager.ELAPSED_REALTIME_WAKEUP).operation.send();
		Backend.waitFor(() -> "31.86".equals(Store.user(mobile).lat));
		assertEquals("117.28", Store.user(mobile).lng);
	}

	@Test
	public void eachPushShowsANotificationWhoseTapOpensItsScreen() throws Exception {
		String friend = Backend.newUser(app, "secret2");
		String me = Backend.newUser(app, "secret1");
		// the friend asks me, I agree; then he shares a company and his position, and writes to me
		Backend.logIn(app, friend, "secret2");
		Backend.befriend(app, friend, me, "secret1");
		Backend.logIn(app, friend, "secret2");
		Store.Company company = Store.addCompany("合肥安达物流有限公司", "合肥", Backend.newMobile());
		Store.user(friend).partners.add(company.id);
		Backend.Inbox inbox = new Backend.Inbox();
		SharePartnerCompanyRequest share = new SharePartnerCompanyRequest(app, inbox);
		share.createPara(me, company.id);
		HttpUtils.sendGetRequest(share);
		assertEquals(share.msg, 2004, inbox.next().what);
		FusionField.locationInfo.setLat("31.86");
		FusionField.locationInfo.setLng("117.28");
		FusionField.locationInfo.setAddress("安徽省合肥市蜀山区");
		ShareMyPosRequest position = new ShareMyPosRequest(app, inbox);
		position.createPara(me);
		HttpUtils.sendPostRequest(position);
		assertEquals(2204, inbox.next().what);
		PrivateMessageBean chat = new PrivateMessageBean();
		chat.setFromUserName(friend);
		chat.setToUserName(me);
		chat.setFromContent("明天合肥有货吗？");
		new SendChatRequest(app, inbox).sendPostRequest(chat);
		Backend.waitFor(() -> Backend.pushesTo(me).size() == 4);

		Backend.logIn(app, me, "secret1");
		MoreStart.start(app);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		List<String> pushes = Backend.pushesTo(me);
		Intent detail = tapNotificationOf(pushes.get(0), "请求加您为好友");
		assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(friend, detail.getStringExtra("user_name"));
		assertEquals("add_friend", detail.getStringExtra("group_name"));
		Intent companyDetail = tapNotificationOf(pushes.get(1), "向您推荐了合作企业");
		assertEquals(CompanyDetailActivity.class.getName(), companyDetail.getComponent().getClassName());
		assertEquals(company.id, companyDetail.getStringExtra("company_id"));
		Intent map = tapNotificationOf(pushes.get(2), "向您分享了位置");
		assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(friend, map.getStringExtra("user_name"));
		assertEquals("31.86", map.getStringExtra("latitude"));
		Intent chatScreen = tapNotificationOf(pushes.get(3), "明天合肥有货吗？");
		assertEquals(ChatActivity.class.getName(), chatScreen.getComponent().getClassName());
		assertEquals(friend, ((PrivateMessageBean) chatScreen.getSerializableExtra("obj")).getFromUserName());
	}

	@Test
	public void theStartReadsTheContactsAndTheCallLog() throws Exception {
		Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
		MoreStart.startAsNewUser(app, "secret1");
		// the contacts for the invite and add screens; the call log once a week
		Backend.waitFor(() -> ContactUtil.getInstance(app).mAllContactList.size() == 1);
		assertEquals("王师傅", ContactUtil.getInstance(app).mAllContactList.get(0).getDisplayName());
		Backend.waitFor(() -> SharedUtil.getLastUpdateTime(app) == DateUtil.getCurrentDay());
	}

	/** the phone's contacts and call log: one person, called once */
	public static class PhoneData extends AddressBook {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			Map<String, Object> row = Map.of(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "7",
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "王师傅", ContactsContract.CommonDataKinds.Phone.NUMBER,
					"13900000007", CallLog.Calls._ID, "9", CallLog.Calls.NUMBER, "13900000007", CallLog.Calls.CACHED_NAME,
					"王师傅", CallLog.Calls.TYPE, "1", CallLog.Calls.DURATION, "60", CallLog.Calls.DATE, System.currentTimeMillis());
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(Arrays.stream(columns).map(row::get).toArray());
			return cursor;
		}
	}

	/** a user whose login the device keeps, the guide seen */
	private void startable() throws Exception {
		Backend.newUser(app, "secret1");
		SharedUtil.saveSharedData(app, "is_guide_offset", "ok");
	}

	/** the push reaches the device; its notification shows the text with the app's icon, and is tapped */
	private Intent tapNotificationOf(String push, String text) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", push));
		Backend.waitFor(() -> Shadows.shadowOf(manager).size() == shown.size() + 1);
		List<Notification> now = Shadows.shadowOf(manager).getAllNotifications();
		now.removeAll(shown);
		Notification notification = now.get(0);
		assertEquals(R.drawable.notification, notification.getSmallIcon().getResId());
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(text));
		notification.contentIntent.send();
		return Backend.nextScreen();
	}

	/** the device starts: the receiver sets the location alarms */
	private void boot() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Backend.waitFor(() -> alarms().getScheduledAlarms().size() == 2);
	}

	private ShadowAlarmManager alarms() {
		return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(int type) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (alarm.type == type) {
				return alarm;
			}
		}
		throw new AssertionError("no alarm of type " + type);
	}
}
