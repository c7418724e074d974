package com.garrador.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrador.AddressBook;
import com.garrador.Backend;
import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.common.SayHelloActivity;
import com.garrador.common.ScanQRCodeActivity;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.contacts.ContactUtil;
import com.garrador.db.CompanyDBHelper;
import com.garrador.db.LocationDBHelper;
import com.garrador.friend.bean.DriverImpressionBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.request.AddComapnyImpressRequest;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.request.UpLoadPhoto;
import com.garrador.request.UpdateLocationRequest;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.FriendApi;
import backend.Store;

/** The friend jobs as a user runs them: from the main screen's tab and tiles, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

	private static final String PASSWORD = "secret1";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void friendListShowsMyFriendsFiltersByNameAndPages() throws Exception {
		String me = Backend.newUser(app, PASSWORD);
		for (int i = 1; i <= 10; i++) {
			String driver = named("司机" + i);
			if (i == 1) {
				// MySelfInfoActivity's upload of a picture as his avatar
				Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
				picture.eraseColor(Color.RED);
				Backend.Inbox inbox = new Backend.Inbox();
				UpLoadPhoto upload = new UpLoadPhoto(app, inbox);
				upload.createPara("avatar", "2", picture);
				HttpContaxt zipped = new HttpContaxt();
				zipped.setResponseZip(true);
				HttpUtils.sendPostRequestZip(upload, zipped);
				assertEquals(11111111, inbox.next().what);
			}
			Backend.befriend(app, driver, me, PASSWORD);
		}
		String wang = named("王建国");
		Backend.befriend(app, wang, me, PASSWORD);

		click(mainScreen(me), R.id.all_friends);
		TabDriverFriednsActivity list = open(TabDriverFriednsActivity.class);
		ListView rows = list.findViewById(R.id.driver_friends_all_list);
		Backend.waitFor(() -> rows.getAdapter().getCount() > 2);
		assertTrue(ShadowToast.showedToast("已经是最新的司机好友啦！"));
		assertEquals(10, names(rows).size());
		assertEquals("查看更多", text(list, R.id.listview_foot_more));
		// 司机1's avatar shows in his row
		ImageView avatar = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = rows.getChildAt(i).findViewById(R.id.friend_name);
			avatar = name != null && name.getText().toString().equals("司机1") ? rows.getChildAt(i).findViewById(R.id.friend_icon) : avatar;
		}
		ImageView shown = avatar;
		Backend.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);

		rows.setSelection(rows.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.waitFor(() -> names(rows).size() == 11);
		assertTrue(names(rows).contains("王建国"));
		assertEquals("已全部加载", text(list, R.id.listview_foot_more));

		type(list, R.id.driver_friends_search, "王");
		list.findViewById(R.id.search).performClick();
		assertEquals(List.of("王建国"), names(rows));
	}

	@Test
	public void addingByNumberShowsTheDriverAndReachesHim() throws Exception {
		String wang = named("王建国");
		String me = Backend.newUser(app, PASSWORD);
		click(mainScreen(me), R.id.tab_friend);
		TabFriendActivity hub = open(TabFriendActivity.class);
		assertEquals("新朋友", text(hub, R.id.tab_tittle));
		click(hub, R.id.add_friend_by_input);
		AddFriendByInputNumberActivity input = open(AddFriendByInputNumberActivity.class);
		click(input, R.id.add);
		assertEquals("请输入号码", ((EditText) input.findViewById(R.id.user_name)).getHint().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		type(input, R.id.user_name, wang);
		click(input, R.id.add);
		SureToaddFriendActivity sure = open(SureToaddFriendActivity.class);
		Backend.waitFor(() -> text(sure, R.id.friend_name).length() > 0);
		assertEquals("王建国", text(sure, R.id.friend_name));
		assertEquals(wang, text(sure, R.id.friend_number));
		type(sure, R.id.content, "我是司机小李");
		click(sure, R.id.sure);
		Backend.waitFor(sure::isFinishing);
		assertTrue(ShadowToast.showedToast("您成功发送添加申请，等待对方同意。"));
		String push = Backend.lastPush(wang);
		assertTrue(push.contains("\"type\":\"ADD_FRIEND_REQUEST\""));
		assertTrue(push.contains("\"content\":\"我是司机小李\""));
	}

	@Test
	public void scanningAFriendsCodeAddsHimAndACompanyCodeAddsTheCompany() throws Exception {
		String wang = Backend.newUser(app, PASSWORD);
		String wangsCode = FusionField.mUserInfo.getRecomm_share_url();
		Store.Company company = FriendRequestTest.operatorCompany();
		String me = Backend.newUser(app, PASSWORD);
		click(mainScreen(me), R.id.tab_friend);
		click(open(TabFriendActivity.class), R.id.scan_qrcode);
		ScanQRCodeActivity scan = open(ScanQRCodeActivity.class);
		assertEquals("二维码添加司机好友", text(scan, R.id.tab_tittle));
		click(scan, R.id.scan_qr_code_btn);
		scanPicture(open(CaptureActivity.class), wangsCode);
		SureToaddFriendActivity sure = open(SureToaddFriendActivity.class);
		Backend.waitFor(() -> text(sure, R.id.friend_number).equals(wang));
		click(sure, R.id.sure);
		Backend.waitFor(sure::isFinishing);
		assertTrue(ShadowToast.showedToast("您成功发送添加申请，等待对方同意。"));

		// the company hub (company/AddCompanyActivity) opens the scanner for a partner
		ScanQRCodeActivity scanCompany = Robolectric.buildActivity(ScanQRCodeActivity.class,
				new Intent().putExtra("action", "MY_PARTNER_ORG")).setup().get();
		assertEquals("二维码添加合作企业", text(scanCompany, R.id.tab_tittle));
		click(scanCompany, R.id.scan_qr_code_btn);
		scanPicture(open(CaptureActivity.class), company.id + "&&" + company.name);
		SureToAddByQRActivity add = open(SureToAddByQRActivity.class);
		assertEquals("企业名称：合肥安达物流有限公司", text(add, R.id.follow_name));
		click(add, R.id.sure_view);
		Backend.waitFor(add::isFinishing);
		assertTrue(ShadowToast.showedToast("您成功添加合作企业，请等待对方同意"));
		assertTrue(Store.user(me).partners.contains(company.id));
	}

	@Test
	public void inviteListsMyOneWayFriendsAndTheContactsNotYetJoinedAndSendsTheSms() throws Exception {
		String me = Backend.newUser(app, PASSWORD);
		String liu = named("刘师傅");
		Backend.befriend(app, liu, me, PASSWORD);
		String zhao = named("赵师傅");
		// I ask him from his profile (FriendDetailActivity); he has not agreed yet
		Backend.logIn(app, me, PASSWORD);
		Backend.Inbox inbox = new Backend.Inbox();
		AddFriendRequest ask = new AddFriendRequest(app, inbox);
		ask.createPara(zhao, "2", "");
		HttpUtils.sendPostRequest(ask);
		assertEquals(2000, inbox.next().what);
		String zhang = Backend.newMobile();
		addressBook(new String[] { "1", "老张", zhang }, new String[] { "2", "刘哥", liu }, new String[] { "3", "老赵", zhao },
				new String[] { "4", "我", me }, new String[] { "5", "公司座机", "0551-62881234" });

		click(mainScreen(me), R.id.tab_friend);
		click(open(TabFriendActivity.class), R.id.add_friend_by_local_contacts);
		InviteFriendOpenActivity invite = open(InviteFriendOpenActivity.class);
		ListView rows = invite.findViewById(R.id.invite_friend_open_list_view);
		assertEquals(List.of("赵师傅", "老张"), names(rows));
		View divider = rows.getAdapter().getView(1, null, rows).findViewById(R.id.list_item_divider_time);
		String told = ((TextView) divider).getText().toString();
		assertTrue(told, told.startsWith("未加入") && told.endsWith("平台的好友"));

		rows.getAdapter().getView(2, null, rows).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("邀请开通(1)", text(invite, R.id.invite_open_btn));
		click(invite, R.id.invite_open_btn);
		Intent sms = Backend.nextScreen();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + zhang, sms.getDataString());
		Backend.waitFor(() -> Backend.lastSms(zhang) != null);
		assertTrue(Backend.lastSms(zhang).contains("邀请您加入"));
	}

	@Test
	public void recommendedDriversShowWhyAndOpenTheirProfile() throws Exception {
		Store.Company company = FriendRequestTest.operatorCompany();
		String zhao = named("赵师傅");
		addPartner(company.id);
		String me = Backend.newUser(app, PASSWORD);
		addPartner(company.id);
		click(mainScreen(me), R.id.tab_friend);
		click(open(TabFriendActivity.class), R.id.see_recommend_friends);
		SeeRecommendFriendsActivity recommended = open(SeeRecommendFriendsActivity.class);
		ListView rows = recommended.findViewById(R.id.list_view);
		Backend.waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("赵师傅", ((TextView) row.findViewById(R.id.friend_name)).getText().toString());
		assertEquals(zhao, ((TextView) row.findViewById(R.id.friend_number)).getText().toString());
		assertEquals("共同合作企业：合肥安达物流有限公司", ((TextView) row.findViewById(R.id.reason1)).getText().toString());

		rows.performItemClick(row, 0, 0);
		Intent profile = Backend.nextScreen();
		assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(zhao, profile.getStringExtra("user_name"));
	}

	@Test
	public void profileShowsAFriendAndHisCompaniesAndAddsAndAcceptsOthers() throws Exception {
		Store.Company company = FriendRequestTest.operatorCompany();
		String me = Backend.newUser(app, PASSWORD);
		String wang = named("王建国");
		addPartner(company.id);
		Backend.befriend(app, wang, me, PASSWORD);
		String li = named("李师傅");

		FriendDetailActivity friend = profileFromTheList(me);
		Backend.waitFor(() -> ((ListView) friend.findViewById(R.id.company_list_view)).getAdapter().getCount() == 1);
		assertEquals("王建国", text(friend, R.id.friend_name));
		assertEquals(wang, text(friend, R.id.friend_num));
		assertEquals(View.GONE, friend.findViewById(R.id.invite_open).getVisibility());
		ListView companies = friend.findViewById(R.id.company_list_view);
		View row = companies.getAdapter().getView(0, null, companies);
		assertEquals("合肥安达物流有限公司", ((TextView) row.findViewById(R.id.company_name)).getText().toString());

		// a driver who is no friend yet (e.g. from a company's friends), as IntentUtil opens him
		FriendBean stranger = new FriendBean();
		stranger.setUserName(li);
		stranger.setIs_registered("1");
		IntentUtil.gotoFriendDetailActivity(friend, stranger);
		FriendDetailActivity other = open(FriendDetailActivity.class);
		Backend.waitFor(() -> text(other, R.id.friend_name).equals("李师傅"));
		assertEquals("添加好友", text(other, R.id.invite_open));
		click(other, R.id.invite_open);
		Backend.waitFor(() -> ShadowToast.showedToast("您成功发送添加申请，等待对方同意。"));

		// he opens the request's push (AddFriendMessagePush) and agrees
		Backend.logIn(app, li, PASSWORD);
		FriendDetailActivity asked = Robolectric.buildActivity(FriendDetailActivity.class,
				new Intent().putExtra("user_name", me).putExtra("group_name", "add_friend")).setup().get();
		Backend.waitFor(() -> text(asked, R.id.one_wat_msg_tv_btn).equals("同意"));
		click(asked, R.id.one_wat_msg_tv_btn);
		Backend.waitFor(() -> ShadowToast.showedToast("同意添加成功"));
		assertTrue(FriendApi.areFriends(Store.user(me), Store.user(li)));
	}

	@Test
	public void blacklistingFromTheProfileAndRestoringFromTheBlacklist() throws Exception {
		String me = Backend.newUser(app, PASSWORD);
		String wang = named("王建国");
		Backend.befriend(app, wang, me, PASSWORD);
		FriendDetailActivity friend = profileFromTheList(me);
		click(friend, R.id.tab_top_right_tv);
		click(friend, R.id.add_to_black_list);
		Backend.waitFor(() -> ShadowToast.showedToast("成功拉黑"));
		assertFalse(FriendApi.areFriends(Store.user(me), Store.user(wang)));

		TabDriverFriednsActivity list = Robolectric.buildActivity(TabDriverFriednsActivity.class).setup().get();
		click(list, R.id.tab_top_right_tv);
		click(list, R.id.managy_black_list);
		BlackListActivity blacklist = open(BlackListActivity.class);
		ListView rows = blacklist.findViewById(R.id.black_list);
		Backend.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals(List.of("王建国"), names(rows));
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.action_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> ShadowToast.showedToast("恢复成功"));
		assertTrue(FriendApi.areFriends(Store.user(me), Store.user(wang)));
	}

	@Test
	public void noteNameShowsOnTheProfileAndInTheList() throws Exception {
		String me = Backend.newUser(app, PASSWORD);
		Backend.befriend(app, named("王建国"), me, PASSWORD);
		FriendDetailActivity friend = profileFromTheList(me);
		click(friend, R.id.tab_top_right_tv);
		click(friend, R.id.set_remark_name);
		Intent toNote = shadowOf(friend).getNextStartedActivityForResult().intent;
		SetFriendNoteNameActivity note = Robolectric.buildActivity(SetFriendNoteNameActivity.class, toNote).setup().get();
		click(note, R.id.add);
		assertEquals("请输入备注名", ((EditText) note.findViewById(R.id.user_name)).getHint().toString());
		type(note, R.id.user_name, "老王");
		click(note, R.id.add);
		Backend.waitFor(note::isFinishing);
		assertTrue(ShadowToast.showedToast("设置成功"));
		shadowOf(friend).receiveResult(toNote, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		assertEquals("王建国(老王)", text(friend, R.id.friend_name));

		TabDriverFriednsActivity list = Robolectric.buildActivity(TabDriverFriednsActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.driver_friends_all_list);
		Backend.waitFor(() -> names(rows).equals(List.of("王建国(老王)")));
	}

	@Test
	public void localDriversHereAndRecentlyAndGreetingThem() throws Exception {
		String me = Backend.newUser(app, PASSWORD);
		locatedInHefei(0);
		String wang = named("王建国");
		locatedInHefei(0);
		Backend.befriend(app, wang, me, PASSWORD);
		String li = named("李师傅");
		locatedInHefei(1);
		Backend.befriend(app, li, me, PASSWORD);

		click(mainScreen(me), R.id.local_friend);
		TabLocalDriverFriednsActivity local = open(TabLocalDriverFriednsActivity.class);
		assertEquals("合肥", text(local, R.id.tab_top_right_city_tv));
		ListView here = local.getLocalActivityManager().getActivity("local_driver_here").findViewById(R.id.driver_friends_local_list);
		assertEquals(List.of("王建国"), names(here));
		local.getTabHost().setCurrentTab(1);
		ListView recently = local.getLocalActivityManager().getActivity("local_driver_recently")
				.findViewById(R.id.driver_friends_local_list);
		assertEquals(List.of("李师傅"), names(recently));

		here.getAdapter().getView(0, null, here).findViewById(R.id.action_text).performClick();
		LocalDriverFriendsSayHelloActivity pick = open(LocalDriverFriendsSayHelloActivity.class);
		ListView rows = pick.findViewById(R.id.driver_friends_say_hello_list);
		rows.getAdapter().getView(0, null, rows);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("打招呼(1)", text(pick, R.id.go_say_hello_view));
		click(pick, R.id.go_say_hello_view);
		SayHelloActivity greet = open(SayHelloActivity.class);
		assertEquals("发送打招呼消息(1)", text(greet, R.id.next_action));
		GridView quick = greet.findViewById(R.id.quick_msg);
		Backend.waitFor(() -> quick.getAdapter().getCount() == 4);
		quick.getAdapter().getView(2, null, quick).performClick();
		click(greet, R.id.next_action);
		Intent sms = Backend.nextScreen();
		assertEquals("smsto:" + wang, sms.getDataString());
		assertEquals("最近这边货价怎么样？", sms.getStringExtra("sms_body"));
	}

	@Test
	public void impressionsOfACompanyAreListedAddedAndDeleted() throws Exception {
		Store.Company company = FriendRequestTest.operatorCompany();
		named("赵师傅");
		addPartner(company.id);
		DriverImpressionBean his = new DriverImpressionBean();
		his.setOrg_id(company.id);
		his.setComments_name("赵师傅");
		his.setType("0");
		his.setContent("装货快");
		Backend.Inbox inbox = new Backend.Inbox();
		AddComapnyImpressRequest add = new AddComapnyImpressRequest(app, inbox);
		add.createPara(his);
		HttpUtils.sendPostRequest(add);
		assertEquals(2020, inbox.next().what);
		String me = named("李师傅");
		addPartner(company.id);
		mainScreen(me);

		// CompanyDetailActivity's "司机印象"
		FusionField.mCurrentModifyCompany = new CompanyDBHelper(app).getCompanyById(null, company.id);
		ActivityController<DriverImpressionActivity> controller = Robolectric.buildActivity(DriverImpressionActivity.class).setup();
		DriverImpressionActivity impressions = controller.get();
		ListView rows = impressions.findViewById(R.id.impression_list_view);
		Backend.waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("1", text(impressions, R.id.good_impression_num));
		assertEquals(List.of("大家对这家公司的看法", "赵师傅:装货快"), impressions(rows));

		click(impressions, R.id.good_impression_btn);
		AddDriverImpressionActivity mine = open(AddDriverImpressionActivity.class);
		GridView phrases = mine.findViewById(R.id.impression_list_view);
		Backend.waitFor(() -> phrases.getAdapter().getCount() == 3);
		phrases.getAdapter().getView(0, null, phrases).performClick();
		click(mine, R.id.add_impression_btn);
		Backend.waitFor(mine::isFinishing);
		assertTrue(ShadowToast.showedToast("评论成功"));

		controller.pause().resume();
		Backend.waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("2", text(impressions, R.id.good_impression_num));
		assertEquals(List.of("大家对这家公司的看法", "李师傅:结账及时", "赵师傅:装货快"), impressions(rows));
		View action = rows.getAdapter().getView(1, null, rows).findViewById(R.id.impress_action);
		assertEquals(View.GONE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.impress_action).getVisibility());
		action.performClick();
		assertEquals(List.of("大家对这家公司的看法", "赵师傅:装货快"), impressions(rows));
		Backend.waitFor(() -> company.impressions.size() == 1);
	}

	@Test
	public void sharingACompanyWithFriendsAndMyCompaniesWithAFriend() throws Exception {
		Store.Company company = FriendRequestTest.operatorCompany();
		String me = named("李师傅");
		addPartner(company.id);
		String wang = named("王建国");
		Backend.befriend(app, wang, me, PASSWORD);
		String zhao = named("赵师傅");
		Backend.befriend(app, zhao, me, PASSWORD);
		mainScreen(me);

		// CompanyDetailActivity's share button
		ShareCompanyToFriendsActivity toFriends = Robolectric.buildActivity(ShareCompanyToFriendsActivity.class,
				new Intent().putExtra("company_id", company.id)).setup().get();
		ListView friends = toFriends.findViewById(R.id.share_company_to_friends_list);
		assertEquals(List.of("王建国", "赵师傅"), names(friends));
		friends.getAdapter().getView(1, null, friends).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("确定分享(1)", text(toFriends, R.id.sure_share));
		click(toFriends, R.id.sure_share);
		Backend.waitFor(() -> ShadowToast.showedToast("分享成功"));
		assertTrue(Backend.lastPush(zhao).contains("SHARE_PARTNER_INFO"));

		// after a restart the friend cache is empty until the list changes; a chat row opens the profile by number
		FusionField.friendsUserNameCacheList.clear();
		mainScreen(me);
		FriendDetailActivity profile = Robolectric.buildActivity(FriendDetailActivity.class,
				new Intent().putExtra("user_name", wang)).setup().get();
		click(profile, R.id.friend_share_btn);
		click(profile, R.id.share_cooperation_company);
		ShareCompaniesToFriendActivity mine = open(ShareCompaniesToFriendActivity.class);
		ListView companies = mine.findViewById(R.id.my_companies_list);
		View row = companies.getAdapter().getView(1, null, companies);
		assertEquals("合肥安达物流有限公司", ((TextView) row.findViewById(R.id.left_item_name)).getText().toString());
		row.findViewById(R.id.left_view).performClick();
		click(mine, R.id.sure_share);
		Backend.waitFor(mine::isFinishing);
		assertTrue(ShadowToast.showedToast("你成功分享1个企业给" + wang));
		assertTrue(Backend.lastPush(wang).contains("SHARE_PARTNER_INFO"));
	}

	/** the text of each impression row */
	private static List<String> impressions(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.impress)).getText().toString());
		}
		return texts;
	}

	/** the logged-in driver's phone took a position in Hefei so many days ago, and sends it */
	private void locatedInHefei(int daysAgo) throws Exception {
		LocationDBHelper positions = new LocationDBHelper(app);
		positions.save("460", "0", "5801", "4101", "31.82", "117.22", "安徽省合肥市蜀山区长江西路",
				String.valueOf(System.currentTimeMillis() - daysAgo * 86400000L), 61);
		UpdateLocationRequest upload = new UpdateLocationRequest(app);
		upload.createPara("");
		HttpContaxt zipBody = new HttpContaxt();
		zipBody.setResponseZip(true);
		HttpUtils.sendPostRequestZip(upload, zipBody);
		Backend.waitFor(() -> positions.loadNewLocInfo() == null);
	}

	/** my friend list from the main screen's tile, and the first friend's profile */
	private FriendDetailActivity profileFromTheList(String me) throws Exception {
		click(mainScreen(me), R.id.all_friends);
		TabDriverFriednsActivity list = open(TabDriverFriednsActivity.class);
		ListView rows = list.findViewById(R.id.driver_friends_all_list);
		Backend.waitFor(() -> rows.getAdapter().getCount() > 2);
		rows.performItemClick(null, 1, 1);
		return open(FriendDetailActivity.class);
	}

	/** SureToAddByQRActivity's request: the company becomes a partner of the logged-in driver */
	private void addPartner(String orgId) throws Exception {
		Backend.Inbox inbox = new Backend.Inbox();
		AddCompanyRequest request = new AddCompanyRequest(app, inbox);
		request.createPara(orgId, true, "", "0", null);
		HttpUtils.sendGetRequest(request);
		assertEquals(211, inbox.next().what);
	}

	@Test
	public void contactsScreenMarksOnlyMyFriendsAsAdded() throws Exception {
		String me = Backend.newUser(app, PASSWORD);
		String liu = named("刘师傅");
		Backend.befriend(app, liu, me, PASSWORD);
		String zhang = Backend.newMobile();
		addressBook(new String[] { "1", "老张", zhang }, new String[] { "2", "刘哥", liu });
		mainScreen(me);
		// the friend cache is empty after a restart until the friend list changes
		FusionField.friendsUserNameCacheList.clear();

		// nothing opens this screen (the hub's contacts row leads to the invite screen)
		AddFriendByLocalContactsActivity contacts = Robolectric.buildActivity(AddFriendByLocalContactsActivity.class).setup().get();
		ListView rows = contacts.findViewById(R.id.local_contacts_listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.action_text)).getText().toString());
		}
		assertEquals(List.of("邀请开通", "已经添加"), shown);
	}

	/** the device's address book holds the contacts {id, name, number}, read as WelcomeActivity reads them at the start */
	private void addressBook(String[]... contacts) throws Exception {
		AddressBook.holds(contacts);
		ContactUtil.getInstance(app).destoryInstance();
		ContactUtil.getInstance(app).getAllContacts();
		Backend.waitFor(() -> ContactUtil.getInstance(app).mAllContactList.size() == contacts.length);
	}

	/** the user picks a picture holding the QR code of the text (made as MyQrCodeActivity makes it) */
	private void scanPicture(CaptureActivity capture, String text) throws Exception {
		File picture = new File(app.getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			ImageUtil.createQrCodeImage(text).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
		shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** a new user with a name (MySelfInfoActivity's edit); ends logged in as that user */
	private String named(String name) throws Exception {
		String mobile = Backend.newUser(app, PASSWORD);
		FusionField.mUserInfo.setName(name);
		Backend.Inbox inbox = new Backend.Inbox();
		ModifyUserInfoRequest modify = new ModifyUserInfoRequest(app, inbox);
		modify.createPara(FusionField.mUserInfo, false);
		HttpUtils.sendPostRequest(modify);
		assertEquals(524, inbox.next().what);
		return mobile;
	}

	/** logs in as LoginActivity does (the login, then the home info), and opens the main screen */
	private TabMainActivity mainScreen(String mobile) throws Exception {
		Backend.logIn(app, mobile, PASSWORD);
		Backend.Inbox home = new Backend.Inbox();
		BaseApplication.handler = home;
		Utils.getHomeInfo(app);
		assertEquals(21, home.next().what);
		return Robolectric.buildActivity(TabMainActivity.class).setup().get();
	}

	/** the screen the app starts next, opened as Android opens it */
	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		Intent next = Backend.nextScreen();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** the user taps into the field and types */
	private static void type(Activity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		// Robolectric keeps the focus it reports in its shadow
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** the friend_name of each row the list shows, divider rows left out */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = row.findViewById(R.id.friend_name);
			View friend = row.findViewById(R.id.friend_llt);
			if (name != null && (friend == null || friend.getVisibility() == View.VISIBLE)) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
