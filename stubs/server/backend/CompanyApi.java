// Stand-in of the app's backend: partner companies (add by id or by hand, lists, one company, sharing).
package backend;

import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The company routes: what the app's company/request classes and SharePartnerCompanyRequest call. */
public class CompanyApi {

	/** companies per reply of a partner list */
	static final int PAGE_SIZE = 20;
	/** companies a user shows to someone who is not his friend */
	static final int STRANGER_LIMIT = 4;
	/** the remark a user entered with a company, by company id */
	static final Map<String, String> remarks = new ConcurrentHashMap<>();
	private static boolean seeded;

	static void register() {
		seedOperatorCompanies();
		BackendServer.route("/addCompany", CompanyApi::addCompany);
		BackendServer.zippedRoute("/getAllCompany", CompanyApi::getAllCompany);
		BackendServer.route("/getSingleCompany", CompanyApi::getSingleCompany);
		BackendServer.route("/sharePartnerCompany", CompanyApi::sharePartnerCompany);
	}

	/**
	 * The operator's data: the registered companies. Companies register with the operator, not
	 * through the app, so they are here from the start.
	 */
	static synchronized void seedOperatorCompanies() {
		if (seeded) {
			return;
		}
		seeded = true;
		String[][] rows = {
				// name, city, city code, lines, contact, telephone, mobile
				{ "北京顺达物流有限公司", "北京", "110100", "北京-上海、北京-广州", "王建国", "010-65231001", "13900010001" },
				{ "北京京通货运信息部", "北京", "110100", "北京-合肥、北京-郑州", "李强", "010-67352002", "13900010002" },
				{ "上海浦江物流有限公司", "上海", "310100", "上海-北京、上海-成都", "陈海", "021-58103003", "13900020003" },
				{ "合肥皖运物流有限公司", "合肥", "340100", "合肥-上海、合肥-武汉", "张明", "0551-62814004", "13900030004" },
				{ "广州南粤货运有限公司", "广州", "440100", "广州-北京、广州-上海", "黄志强", "020-86125005", "13900040005" },
		};
		for (String[] row : rows) {
			Store.Company company = Store.addCompany(row[0], row[1], row[6]);
			company.area = row[2];
			company.lineInfo = row[3];
			company.contactName = row[4];
			company.contactTelephone = row[5];
			company.registered = true;
		}
	}

	/**
	 * The company as the app reads it, with org_type the viewer's relation to it: 0 his partner,
	 * 2 a partner of his friends, 1 another registered company (recommended), 3 any other.
	 */
	public static JSONObject json(Store.Company company, Store.User viewer) throws JSONException {
		JSONObject json = company.json(viewer);
		String relation = "3";
		if (viewer.partners.contains(company.id)) {
			relation = "0";
		} else if (json.getJSONArray("friend_ids").length() > 0) {
			relation = "2";
		} else if (company.registered) {
			relation = "1";
		}
		return json.put("org_type", relation);
	}

	/**
	 * A body "data" with the company's fields (JsonUtil.createCompanyInfoJson) enters a company by
	 * hand (org_id "-1") or changes one the user entered; else the company org_id becomes a
	 * partner of the user.
	 */
	private static JSONObject addCompany(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		if (call.data().length() > 0) {
			return saveEnteredCompany(call, user);
		}
		Store.Company company = Store.companies.get(call.param("org_id"));
		if (company == null) {
			return Call.error("该企业不存在");
		}
		if (!user.partners.add(company.id)) {
			return Call.error("该企业已是您的合作企业");
		}
		return ok();
	}

	private static JSONObject saveEnteredCompany(Call call, Store.User user) throws Exception {
		String orgId = call.data().optString("org_id");
		String name = text(call, "company_name");
		String contact = text(call, "name");
		String mobile = text(call, "mobile");
		String city = text(call, "city");
		if (name.isEmpty() || contact.isEmpty() || mobile.isEmpty()) {
			return Call.error("公司名称、联系人和电话不能为空");
		}
		Store.Company company;
		if ("-1".equals(orgId) || orgId.isEmpty()) {
			company = Store.addCompany(name, city, mobile);
			company.owner = user.userName;
			user.partners.add(company.id);
		} else {
			company = Store.companies.get(orgId);
			if (company == null || company.registered || !user.userName.equals(company.owner)) {
				return Call.error("只能修改您自己录入的公司");
			}
			company.name = name;
			company.address = city;
			company.contactMobile = mobile;
		}
		company.contactName = contact;
		if (!call.param("area").isEmpty()) {
			company.area = call.param("area");
		}
		remarks.put(company.id, text(call, "comments"));
		return ok();
	}

	/** a field that JsonUtil.getEncodeString encoded twice */
	private static String text(Call call, String name) throws Exception {
		return URLDecoder.decode(URLDecoder.decode(call.data().optString(name), "UTF-8"), "UTF-8").trim();
	}

	/**
	 * The partners of the user (type "0") or of friend_user_name, from org_offset on: the reply's
	 * org_offset is where the next call goes on from, "0" when there is nothing after the given
	 * one. Someone who is not the viewer's friend shows his first few only.
	 */
	private static JSONObject getAllCompany(Call call) throws Exception {
		Store.User viewer = call.user();
		if (viewer == null) {
			return Call.notLoggedIn();
		}
		Store.User owner = "0".equals(call.param("type")) ? viewer : Store.user(call.param("friend_user_name"));
		if (owner == null) {
			return Call.error("该用户不存在");
		}
		List<Store.Company> partners = new ArrayList<>();
		for (String id : owner.partners) {
			Store.Company company = Store.companies.get(id);
			if (company != null) {
				partners.add(company);
			}
		}
		int offset;
		try {
			offset = Math.max(0, Integer.parseInt(call.param("org_offset")));
		} catch (NumberFormatException e) {
			offset = 0;
		}
		int end = Math.min(partners.size(), offset + PAGE_SIZE);
		if (owner != viewer && !FriendApi.areFriends(viewer, owner)) {
			end = Math.min(end, STRANGER_LIMIT);
		}
		JSONArray list = new JSONArray();
		for (int i = offset; i < end; i++) {
			list.put(json(partners.get(i), viewer));
		}
		return ok().put("org_offset", end > offset ? String.valueOf(end) : "0").put("company", list);
	}

	/** one company: a partner of the viewer or of friend_user_name, or a registered one */
	private static JSONObject getSingleCompany(Call call) throws Exception {
		Store.User viewer = call.user();
		if (viewer == null) {
			return Call.notLoggedIn();
		}
		Store.Company company = Store.companies.get(call.param("org_id"));
		Store.User friend = Store.user(call.param("friend_user_name"));
		if (company == null || !(company.registered || viewer.partners.contains(company.id)
				|| friend != null && friend.partners.contains(company.id))) {
			return Call.error("没有查到该公司的数据");
		}
		return ok().put("company", json(company, viewer));
	}

	/** the user's partners org_ids reach each of his friends friend_user_names as a system message */
	private static JSONObject sharePartnerCompany(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		List<Store.Company> shared = new ArrayList<>();
		for (String id : call.param("org_ids").split(",")) {
			if (!id.trim().isEmpty()) {
				if (!user.partners.contains(id.trim()) || !Store.companies.containsKey(id.trim())) {
					return Call.error("只能分享您的合作企业");
				}
				shared.add(Store.companies.get(id.trim()));
			}
		}
		List<Store.User> friends = new ArrayList<>();
		for (String name : call.param("friend_user_names").split(",")) {
			if (!name.trim().isEmpty()) {
				Store.User friend = Store.user(name.trim());
				if (friend == null || !FriendApi.areFriends(user, friend)) {
					return Call.error("只能分享给双向好友");
				}
				friends.add(friend);
			}
		}
		if (shared.isEmpty() || friends.isEmpty()) {
			return Call.error("请选择要分享的公司和好友");
		}
		for (Store.User friend : friends) {
			for (Store.Company company : shared) {
				MessageApi.systemMessage(friend, user, "SHARE_PARTNER_INFO", new JSONObject().put("org_id", company.id));
			}
		}
		return ok();
	}
}
