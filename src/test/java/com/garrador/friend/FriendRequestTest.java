package com.garrador.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.garrador.Backend;
import com.garrador.TestApp;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.company.request.GetSingleCompany;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.DriverImpressionBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.bean.RecommandFriendBean;
import com.garrador.friend.request.AddBlackFriendRequest;
import com.garrador.friend.request.AddComapnyImpressRequest;
import com.garrador.friend.request.AddFriendInfoRequest;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.friend.request.DelCompanyImpressRequest;
import com.garrador.friend.request.GetCompanyImpressRequest;
import com.garrador.friend.request.GetFriendInfoRequest;
import com.garrador.friend.request.GetStrangerInfoRequest;
import com.garrador.friend.request.SetFriendNoteNameRequest;
import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.mymessage.request.SysMessageHttpRequest;
import com.garrador.request.GetRecommandFriendRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The friend and impression requests as the friend screens send them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	private static final String PASSWORD = "secret1";

	private Application app;
	private Backend.Inbox inbox;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
		inbox = new Backend.Inbox();
	}

	@Test
	public void acceptedRequestIsSyncedAsDoubleWay() throws Exception {
		String a = Backend.newUser(app, PASSWORD);
		String b = Backend.newUser(app, PASSWORD);
		AddFriendInfoRequest early = accept(a);
		assertEquals(2003, inbox.next().what);
		assertEquals("对方没有申请添加您为好友", early.mMsg);

		Backend.logIn(app, a, PASSWORD);
		GetStrangerInfoRequest found = lookUp(b);
		assertEquals(2010, inbox.next().what);
		assertEquals(b, found.friendInfo.getUserName());
		assertEquals("1", found.friendInfo.getIs_registered());
		lookUp(Backend.newMobile());
		assertEquals(103, inbox.next().what);
		assertEquals(2000, addFriend(b, "1", "我是司机小王").what);

		Backend.logIn(app, b, PASSWORD);
		JSONObject request = newestSysMessage();
		assertEquals("ADD_FRIEND_REQUEST", request.getString("type"));
		assertEquals(a, request.getString("from_user_name"));
		assertEquals("我是司机小王", request.getString("content"));
		accept(a);
		assertEquals(2002, inbox.next().what);

		Backend.logIn(app, a, PASSWORD);
		assertEquals(List.of(b), userNames(sync()));
		assertEquals("double_way", new FriendDBHelper(app).select(b).getGroupName());
	}

	@Test
	public void blacklistRestoreAndNoteNameShowInTheNextSync() throws Exception {
		String a = Backend.newUser(app, PASSWORD);
		String b = Backend.newUser(app, PASSWORD);
		befriend(b, a);
		FriendDBHelper friends = new FriendDBHelper(app);

		AddBlackFriendRequest black = new AddBlackFriendRequest(app, inbox);
		black.createPara(b);
		HttpUtils.sendGetRequest(black);
		assertEquals(2004, inbox.next().what);
		assertTrue(sync().isEmpty());
		assertEquals(List.of(b), userNames(friends.selectFriends("black")));

		assertEquals(2000, addFriend(b, "0", "").what);
		assertEquals(List.of(b), userNames(sync()));
		assertEquals("double_way", friends.select(b).getGroupName());

		SetFriendNoteNameRequest note = new SetFriendNoteNameRequest(app, inbox);
		note.createPara(b, "老王");
		HttpUtils.sendGetRequest(note);
		assertEquals(2304, inbox.next().what);
		assertEquals("老王", sync().get(0).getNoteName());
	}

	@Test
	public void sharedPartnerIsRecommendedUntilAsked() throws Exception {
		Store.Company company = operatorCompany();
		String c = Backend.newUser(app, PASSWORD);
		addPartner(company.id);
		Backend.newUser(app, PASSWORD);
		addPartner(company.id);

		List<RecommandFriendBean> recommended = recommend();
		assertEquals(1, recommended.size());
		assertEquals(c, recommended.get(0).getUser_name());
		assertEquals("共同合作企业：" + company.name, recommended.get(0).getReason1());

		assertEquals(2000, addFriend(c, "2", "").what);
		assertTrue(recommend().isEmpty());
	}

	@Test
	public void impressionIsListedCountedAndDeletedByItsAuthor() throws Exception {
		Store.Company company = operatorCompany();
		String c = Backend.newUser(app, PASSWORD);
		String a = Backend.newUser(app, PASSWORD);
		addPartner(company.id);

		DriverImpressionBean mine = new DriverImpressionBean();
		mine.setOrg_id(company.id);
		mine.setComments_name(a);
		mine.setType("0");
		mine.setContent("装货快，结款及时");
		AddComapnyImpressRequest add = new AddComapnyImpressRequest(app, inbox);
		add.createPara(mine);
		HttpUtils.sendPostRequest(add);
		assertEquals(2020, inbox.next().what);
		assertEquals("1", company(company.id, a).getGood_count());

		List<DriverImpressionBean> listed = impressions(company.id);
		assertEquals(1, listed.size());
		assertEquals("装货快，结款及时", listed.get(0).getContent());
		assertEquals("1", listed.get(0).getIs_my_comments());
		Backend.logIn(app, c, PASSWORD);
		assertEquals("0", impressions(company.id).get(0).getIs_my_comments());

		Backend.logIn(app, a, PASSWORD);
		DelCompanyImpressRequest delete = new DelCompanyImpressRequest(app, inbox);
		delete.createPara(listed.get(0).getComments_id());
		HttpUtils.sendGetRequest(delete);
		Backend.waitFor(() -> company.impressions.isEmpty());
		assertTrue(impressions(company.id).isEmpty());
		assertEquals("0", company(company.id, a).getGood_count());
	}

	/** SureToaddFriendActivity's look-up of the number (2010, or 103 when not registered) */
	private GetStrangerInfoRequest lookUp(String userName) {
		GetStrangerInfoRequest request = new GetStrangerInfoRequest(app, inbox);
		request.createPara(userName);
		HttpUtils.sendGetRequest(request);
		return request;
	}

	/** type "1" from SureToaddFriendActivity, "2" from FriendDetailActivity, "0" from BlackListAdapter */
	private Message addFriend(String userName, String type, String content) throws Exception {
		AddFriendRequest request = new AddFriendRequest(app, inbox);
		request.createPara(userName, type, content);
		HttpUtils.sendPostRequest(request);
		return inbox.next();
	}

	/** FriendDetailActivity's "同意添加" */
	private AddFriendInfoRequest accept(String userName) {
		AddFriendInfoRequest request = new AddFriendInfoRequest(app, inbox);
		request.createPara(userName, "1");
		HttpUtils.sendGetRequest(request);
		return request;
	}

	/** the logged-in user asks, the other accepts; ends logged in as the other */
	private void befriend(String from, String to) throws Exception {
		assertEquals(2000, addFriend(to, "1", "").what);
		Backend.logIn(app, to, PASSWORD);
		accept(from);
		assertEquals(2002, inbox.next().what);
	}

	/** SysMessageActivity's first load */
	@SuppressWarnings("unchecked")
	private JSONObject newestSysMessage() throws Exception {
		new SysMessageHttpRequest(app, inbox, 1).getSysMsgDataList(1, true);
		List<SysMessageBean> list = (List<SysMessageBean>) inbox.next().obj;
		return new JSONObject(list.get(0).getMessageJson());
	}

	/** TabDriverFriednsActivity's first load: the server's list stored, then the first page */
	@SuppressWarnings("unchecked")
	private List<FriendBean> sync() throws Exception {
		new GetFriendInfoRequest(app, inbox, 1).getFriendAllDataList(1, true);
		Message reply = inbox.next();
		assertEquals(1, reply.arg1);
		return (List<FriendBean>) reply.obj;
	}

	private List<RecommandFriendBean> recommend() throws Exception {
		GetRecommandFriendRequest request = new GetRecommandFriendRequest(app, inbox);
		request.createPara();
		HttpUtils.sendGetRequestZip(request);
		assertEquals(2704, inbox.next().what);
		return request.mList;
	}

	/** DriverImpressionActivity's list */
	private List<DriverImpressionBean> impressions(String orgId) throws Exception {
		GetCompanyImpressRequest request = new GetCompanyImpressRequest(app, inbox);
		request.createPara(orgId);
		HttpUtils.sendGetRequestZip(request);
		assertEquals(2040, inbox.next().what);
		return request.list;
	}

	/** CompanyDetailActivity's look-up of a company it has not stored */
	private CompanyBean company(String orgId, String friendUserName) throws Exception {
		GetSingleCompany request = new GetSingleCompany(app, inbox, orgId, friendUserName);
		request.sendRequest(request);
		Message reply = inbox.next();
		assertEquals(10010, reply.what);
		return (CompanyBean) reply.obj;
	}

	/** a registered company, as the operator enters it */
	static Store.Company operatorCompany() {
		Store.Company company = Store.addCompany("合肥安达物流有限公司", "合肥", Backend.newMobile());
		company.registered = true;
		return company;
	}

	/** SureToAddByQRActivity: the scanned company becomes a partner */
	private void addPartner(String orgId) throws Exception {
		AddCompanyRequest request = new AddCompanyRequest(app, inbox);
		request.createPara(orgId, true, "", "0", null);
		HttpUtils.sendGetRequest(request);
		assertEquals(211, inbox.next().what);
	}

	private static List<String> userNames(List<FriendBean> friends) {
		List<String> names = new ArrayList<String>();
		for (FriendBean friend : friends) {
			names.add(friend.getUserName());
		}
		return names;
	}
}
