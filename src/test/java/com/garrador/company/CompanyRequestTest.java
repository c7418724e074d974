package com.garrador.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Message;

import com.garrador.Backend;
import com.garrador.TestApp;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.company.request.GetSingleCompany;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.CompanyDBHelper;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.friend.request.SharePartnerCompanyRequest;
import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.mymessage.request.SysMessageHttpRequest;
import com.garrador.util.Utils;
import com.garrador.util.XmlUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The partner company requests as the company, friend and message screens send them. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRequestTest {

	private Application app;
	private Backend.Inbox inbox;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
		inbox = new Backend.Inbox();
		new BaseCitesDBHelper(app).insert(XmlUtil.readerCityXML(app));
	}

	@Test
	public void enteredCompaniesAreListedByOffsetAndEditedByTheirOwner() throws Exception {
		String other = Backend.newUser(app, "secret1");
		String me = Backend.newUser(app, "secret1");
		FusionField.mUserInfo.setCity("合肥");
		App.enter("合肥皖通物流", "合肥");
		App.enter("北京远通物流", "北京");
		assertEquals(4020, refresh().what);

		// TabCompaniesActivity: the user's city first, then the other cities
		CompanyDBHelper companies = new CompanyDBHelper(app);
		List<CompanyBean> local = companies.selectByArea("340100", 10, 0);
		assertEquals(1, local.size());
		assertEquals("合肥皖通物流", local.get(0).getCompanyName());
		assertEquals("13905510001", local.get(0).getContact_mobile());
		assertEquals("0", local.get(0).getOrg_type());
		List<CompanyBean> others = companies.selectOtherCity("340100", 9, 0);
		assertEquals(1, others.size());
		assertEquals("110100", others.get(0).getArea());

		// the stored offset: nothing new, then only the one entered since
		assertEquals(false, refresh().obj);
		App.enter("合肥三通货运", "合肥");
		assertEquals(true, refresh().obj);
		assertEquals(2, companies.selectByArea("340100", 10, 0).size());

		// ModifyCompanyInfoActivity
		String id = local.get(0).getCompanyId();
		assertEquals(221, edit(id, "合肥皖通物流有限公司").what);
		GetSingleCompany single = new GetSingleCompany(app, inbox, id, me);
		single.sendRequest(single);
		Message read = inbox.next();
		assertEquals(10010, read.what);
		assertEquals("合肥皖通物流有限公司", ((CompanyBean) read.obj).getCompanyName());

		Backend.logIn(app, other, "secret1");
		assertEquals(222, edit(id, "别人的公司").what);
	}

	@Test
	public void companySharedToAFriendIsReadAndAddedOnce() throws Exception {
		String oneWay = Backend.newUser(app, "secret1");
		String friend = Backend.newUser(app, "secret1");
		String me = Backend.newUser(app, "secret1");
		makeFriends(me, friend);
		assertEquals(2000, addFriend(oneWay).what);
		App.enter("合肥皖通物流", "合肥");
		assertEquals(4020, refresh().what);
		String id = new CompanyDBHelper(app).selectByArea("340100", 10, 0).get(0).getCompanyId();

		// ShareCompaniesToFriendActivity, opened from the friend's detail: my companies to one friend
		SharePartnerCompanyRequest share = new SharePartnerCompanyRequest(app, inbox);
		share.createPara(oneWay, id);
		HttpUtils.sendGetRequest(share);
		assertEquals(2005, inbox.next().what);
		assertEquals("只能分享给双向好友", share.msg);
		share.createPara(friend, id);
		HttpUtils.sendGetRequest(share);
		assertEquals(2004, inbox.next().what);

		// the friend reads it in SysMessageActivity and opens the company it names
		Backend.logIn(app, friend, "secret1");
		JSONObject shared = systemMessage("SHARE_PARTNER_INFO");
		assertEquals(id, shared.getString("org_id"));
		GetSingleCompany single = new GetSingleCompany(app, inbox, id, shared.getString("from_user_name"));
		single.sendRequest(single);
		Message read = inbox.next();
		assertEquals(10010, read.what);
		CompanyBean company = (CompanyBean) read.obj;
		assertEquals("2", company.getOrg_type());
		GetSingleCompany missing = new GetSingleCompany(app, inbox, "0", me);
		missing.sendRequest(missing);
		assertEquals(10011, inbox.next().what);

		// CompanyDetailActivity: a second add is refused
		assertEquals(211, addById(company).what);
		Message again = addById(company);
		assertEquals(212, again.what);
		assertEquals("该企业已是您的合作企业", again.obj);
	}

	/** ModifyCompanyInfoActivity */
	private Message edit(String companyId, String companyName) throws Exception {
		CompanyBean company = new CompanyBean();
		company.setCompanyId(companyId);
		company.setLocation("合肥");
		company.setCompanyName(companyName);
		company.setContact_name("王经理");
		company.setContact_telephone("13905510001");
		company.setDescribe("");
		AddCompanyRequest add = new AddCompanyRequest(app, inbox);
		add.createPara("", false, "王经理", "1", company);
		HttpUtils.sendPostRequest(add);
		return inbox.next();
	}

	/** CompanyDetailActivity's "建立合作" (type "1" for a friend's partner) */
	private Message addById(CompanyBean company) throws Exception {
		AddCompanyRequest add = new AddCompanyRequest(app, inbox);
		add.createPara(company.getCompanyId(), true, "分享", "1", company);
		HttpUtils.sendGetRequest(add);
		return inbox.next();
	}

	/** Utils.reFreshAllCompany, as TabCompaniesActivity pulls to refresh */
	private Message refresh() throws Exception {
		Utils.reFreshAllCompany(app, inbox);
		return inbox.next();
	}

	/** FriendDetailActivity's "添加好友" */
	private Message addFriend(String userName) throws Exception {
		AddFriendRequest add = new AddFriendRequest(app, inbox);
		add.createPara(userName, "2", "");
		HttpUtils.sendPostRequest(add);
		return inbox.next();
	}

	/** the asker adds the other, who agrees in FriendDetailActivity; the asker is logged in again */
	private void makeFriends(String asker, String other) throws Exception {
		Backend.befriend(app, asker, other, "secret1");
		Backend.logIn(app, asker, "secret1");
	}

	/** SysMessageActivity's first load; the message of the type */
	@SuppressWarnings("unchecked")
	private JSONObject systemMessage(String type) throws Exception {
		new SysMessageHttpRequest(app, inbox, 1).getSysMsgDataList(1, true);
		Message loaded = inbox.next();
		assertEquals(1, loaded.arg1);
		for (SysMessageBean bean : (List<SysMessageBean>) loaded.obj) {
			JSONObject message = new JSONObject(bean.getMessageJson());
			if (type.equals(message.getString("type"))) {
				return message;
			}
		}
		fail("no " + type);
		return null;
	}
}
