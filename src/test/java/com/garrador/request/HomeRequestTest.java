package com.garrador.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.baidu.push.message.ShareLocationMessagePush;
import com.garrador.Backend;
import com.garrador.BaseApplication;
import com.garrador.TestApp;
import com.garrador.bean.AdminBean;
import com.garrador.bean.GpsBean;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.CitesDBHelper;
import com.garrador.db.HomePhotoInfoDBHelper;
import com.garrador.db.ImpressQuickMsgDBHelper;
import com.garrador.db.LocationDBHelper;
import com.garrador.db.ReplyInfoDBHelper;
import com.garrador.more.request.GetMoreRequest;
import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.mymessage.request.GetSingleSystemMessage;
import com.garrador.mymessage.request.SysMessageHttpRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.XmlUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

/** The home requests as TabMainActivity, CitysActivity, the upload receiver and ShowLocationActivity send them. */
@RunWith(RobolectricTestRunner.class)
public class HomeRequestTest {

	private static final String URL = "http://api.example:17000/";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
	}

	@Test
	public void homeInfoFollowsTheUploadedLocationThenTheChosenCity() throws Exception {
		String mobile = Backend.newUser(app, "secret1");
		Store.Company company = Store.addCompany("苏州顺达物流", "苏州", Backend.newMobile());
		Store.user(mobile).partners.add(company.id);
		company.registered = true;

		FusionField.locationInfo.setCell_id(4101);
		FusionField.locationInfo.setLat("31.30");
		FusionField.locationInfo.setLng("120.70");
		FusionField.locationInfo.setAddress("江苏省苏州市工业园区星湖街");
		FusionField.locationInfo.setErrorCode(61);
		Utils.saveLocationInfo(FusionField.locationInfo);
		LocationDBHelper locations = new LocationDBHelper(app);
		UpdateLocationRequest upload = new UpdateLocationRequest(app);
		upload.createPara("");
		HttpContaxt zipBody = new HttpContaxt();
		zipBody.setResponseZip(true);
		HttpUtils.sendPostRequestZip(upload, zipBody);
		Backend.waitFor(() -> locations.loadNewLocInfo() == null);

		Backend.Inbox main = new Backend.Inbox();
		BaseApplication.handler = main;
		Utils.getHomeInfo(app);
		assertEquals(21, main.next().what);
		assertEquals("苏州", FusionField.mUserInfo.getCity());
		assertEquals("当天有0位好友在苏州", FusionField.mHomeInfo.getHomeLocalFriendInfo().getLocal_friend_des().get("today"));
		List<String> companies = FusionField.mHomeInfo.getHomeLocalCompanyInfo().getLocal_company_des();
		assertTrue(companies.get(0).startsWith("苏州有"));
		assertEquals("其中1家是您的合作企业", companies.get(1));
		assertEquals(3, new HomePhotoInfoDBHelper(app).query().size());
		// the admins (HybDetailActivity, DynamicMsgDBHelper): a registered company's account, else the default
		AdminBean admin = FusionField.mHomeInfo.getHomeAdminInfo().getDefault_info();
		for (AdminBean bean : FusionField.mHomeInfo.getHomeAdminInfo().getManager_list()) {
			admin = company.id.equals(bean.getUserId()) ? bean : admin;
		}
		assertEquals("苏州顺达物流", admin.getRealName());
		assertFalse(FusionField.mHomeInfo.getHomeAdminInfo().getDefault_info().getRealName().isEmpty());
		// SayHelloActivity's four quick buttons per mode, AddDriverImpressionActivity's phrases per level
		ReplyInfoDBHelper replies = new ReplyInfoDBHelper(app);
		assertEquals(4, replies.query("0").size());
		assertEquals("4", replies.query("1").get(3).getId());
		assertFalse(new ImpressQuickMsgDBHelper(app).select("3").isEmpty());

		// CitysActivity: another city, its code from the city table
		BaseCitesDBHelper cities = new BaseCitesDBHelper(app);
		cities.insert(XmlUtil.readerCityXML(app));
		Backend.Inbox citys = new Backend.Inbox();
		GetPartHomeInfoRequest part = new GetPartHomeInfoRequest(app, citys);
		part.createPara("南京", cities.getCodeByName("南京"), new CitesDBHelper(app).queryAllArea(mobile, "1"));
		HttpUtils.sendGetRequestZip(part);
		assertEquals(2016, citys.next().what);
		assertEquals("南京", FusionField.mUserInfo.getCity());
		assertEquals("320100", FusionField.mUserInfo.getCity_code());
		assertEquals("其中0家是您的合作企业", FusionField.mHomeInfo.getHomeLocalCompanyInfo().getLocal_company_des().get(1));

		Utils.getHomeInfo(app);
		assertEquals(21, main.next().what);
		assertEquals("南京", FusionField.mUserInfo.getCity());

		SharedUtil.saveLoginInfo(app, mobile, "wrong", true, true);
		Utils.getHomeInfo(app);
		Message refused = main.next();
		assertEquals(22, refused.what);
		assertEquals("请先登录", refused.obj);
		part = new GetPartHomeInfoRequest(app, citys);
		part.createPara("苏州", "320500", "");
		HttpUtils.sendGetRequestZip(part);
		assertEquals(2017, citys.next().what);
		assertEquals("请先登录", part.msg);
	}

	@Test
	public void menusFillTheItemsAndSaveTheirVersions() throws Exception {
		Backend.newUser(app, "secret1");
		FusionField.mVersionInfo.setSettingsVersion("3");
		FusionField.mVersionInfo.setMyinfoVersion("4");
		Backend.Inbox main = new Backend.Inbox();

		GetMoreRequest more = new GetMoreRequest(app, main, URL + "getSettings?");
		more.createRequestPara();
		HttpUtils.sendGetRequest(more);
		assertEquals(0, main.next().what);
		assertEquals(3, FusionField.itemsMap.size());
		assertEquals("意见反馈", FusionField.itemsMap.get("2").get(2).getTitle());
		assertEquals("3", SharedUtil.getSharedData(app, "get_settings_version", null));

		GetMyInfoRequest myInfo = new GetMyInfoRequest(app, main);
		myInfo.createRequestPara();
		HttpUtils.sendGetRequestZip(myInfo);
		assertEquals(0, main.next().what);
		assertEquals("my_qrcode", FusionField.myInfoitemsMap.get("1").get(1).getModule());
		assertEquals("4", SharedUtil.getSharedData(app, "get_myinfo_version", null));
	}

	@Test
	public void positionIsSharedWithADoubleWayFriendOnly() throws Exception {
		String friend = Backend.newUser(app, "secret2");
		String stranger = Backend.newUser(app, "secret3");
		String me = Backend.newUser(app, "secret1");
		Backend.befriend(app, me, friend, "secret2");
		Backend.Inbox inbox = new Backend.Inbox();

		Backend.logIn(app, me, "secret1");
		FusionField.locationInfo.setLat("39.90");
		FusionField.locationInfo.setLng("116.40");
		FusionField.locationInfo.setAddress("北京市东城区长安街");
		ShareMyPosRequest share = new ShareMyPosRequest(app, inbox);
		share.createPara(friend);
		HttpUtils.sendPostRequest(share);
		assertEquals(2204, inbox.next().what);
		share = new ShareMyPosRequest(app, inbox);
		share.createPara(stranger);
		HttpUtils.sendPostRequest(share);
		assertEquals(2205, inbox.next().what);
		assertEquals("只能分享给双向好友", share.msg);

		Backend.logIn(app, friend, "secret2");
		new SysMessageHttpRequest(app, inbox, 0).getSysMsgDataList(1, true);
		@SuppressWarnings("unchecked")
		List<SysMessageBean> messages = (List<SysMessageBean>) inbox.next().obj;
		String id = null;
		for (SysMessageBean message : messages) {
			JSONObject json = new JSONObject(message.getMessageJson());
			if ("SHARE_POS".equals(json.getString("type"))) {
				id = json.getString("message_id");
			}
		}
		GetSingleSystemMessage single = new GetSingleSystemMessage(app, inbox, id);
		single.sendRequest(single);
		Message read = inbox.next();
		assertEquals(10012, read.what);
		GpsBean gps = new ShareLocationMessagePush().resolvingObj((String) read.obj);
		assertEquals(me, gps.getFromUserName());
		assertEquals("39.90", gps.getLat());
		assertEquals("116.40", gps.getLng());
		assertEquals("北京市东城区长安街", gps.getAddress());
	}
}
