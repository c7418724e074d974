// Stand-in of the app's backend: the web pages whose addresses the base data hands out.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plain HTML pages built from the store's data, one per base-data address that the app opens. */
public class WebApi {

	/** the base-data fields that hold the address of a page the app opens */
	public static final String[] PAGES = { "explain_url", "identification_url", "integral_url", "recruit_company_url",
			"lgInfo_url", "hybInfo_url", "lgExperience_url", "my_partner_info_url", "my_friend_info_url",
			"dymessage_details_url", "new_goods_info_url", "org_goods_info_url", "flash_url" };
	/** the base-data fields that the app keeps but never opens: they are handed out empty */
	public static final String[] UNOPENED = { "recruit_company_detail_url", "hot_photo_url", "auth_photo_url" };

	/** one goods line that a company posted, with the day it was posted */
	static class Goods {
		final LocalDate day;
		final String line;

		Goods(LocalDate day, String line) {
			this.day = day;
			this.line = line;
		}
	}

	/** the goods the companies posted, by company id, oldest first */
	static final Map<String, List<Goods>> goods = new ConcurrentHashMap<>();

	static void register() {
		seedGoods();
		page("explain_url", WebApi::explain);
		page("identification_url", WebApi::identification);
		page("integral_url", WebApi::integral);
		page("recruit_company_url", WebApi::recruit);
		page("lgInfo_url", WebApi::about);
		page("hybInfo_url", WebApi::hybInfo);
		page("lgExperience_url", WebApi::experience);
		page("my_partner_info_url", WebApi::myPartners);
		page("my_friend_info_url", WebApi::myFriends);
		page("dymessage_details_url", WebApi::postDetails);
		page("new_goods_info_url", WebApi::newGoods);
		page("org_goods_info_url", WebApi::orgGoods);
		page("flash_url", WebApi::flash);
	}

	private static void page(String name, BackendServer.Route route) {
		BackendServer.fileRoute("/web/" + name, "text/html; charset=utf-8", route);
	}

	/** a company's owner posts a goods line (it belongs to the day it is posted) */
	static void addGoods(String companyId, LocalDate day, String line) {
		goods.computeIfAbsent(companyId, id -> new CopyOnWriteArrayList<>()).add(new Goods(day, line));
	}

	// ---- SEED (the only seeded data here): goods of the companies the store starts with (CompanyApi's) ----
	/** each posts one line yesterday and one today, on its main lines, so both goods tabs show them */
	private static void seedGoods() {
		for (Store.Company c : Store.companies.values()) {
			String[] lines = (c.lineInfo.isEmpty() ? c.address : c.lineInfo).split("、");
			addGoods(c.id, LocalDate.now().minusDays(1), lines[lines.length - 1] + "，日用百货 5吨，求9.6米厢式车");
			addGoods(c.id, LocalDate.now(), lines[0] + "，钢材 30吨，求13米平板车");
		}
	}

	/** 荣誉说明 (MyGradesActivity, a home banner; InviteFriendsActivity through MeApi's share info): MeApi.shareInfo's badges and levels */
	private static byte[] explain(Call call) {
		return html("荣誉说明", p("实名认证徽章：完成实名认证，已有" + verified() + "位司机获得")
				+ p("邀请徽章：邀请好友或分享动态") + p("报到徽章：向合作企业报到")
				+ p("等级：积分满30分为2级，满60分为3级，满100分为4级"));
	}

	/** 实名认证 (MyGradesActivity) */
	private static byte[] identification(Call call) {
		return html("实名认证", p("在“我的名片”中填写真实姓名和身份证号码，号码有效即完成实名认证，获得20积分。")
				+ p("已有" + verified() + "位司机完成实名认证。"));
	}

	/** 积分说明 and 推广员 (MyGradesActivity, the More menu): how MeApi.shareInfo counts the score */
	private static byte[] integral(Call call) {
		return html("积分说明", p("邀请一位好友或分享一次动态得10分，向合作企业报到一次得5分，实名认证得20分。")
				+ p("平台现有" + Store.users.size() + "位司机、" + Store.companies.size() + "家企业。"));
	}

	/** the drivers who completed the real-name check (MeApi sets is_band_auth) */
	private static int verified() {
		int n = 0;
		for (Store.User u : Store.users.values()) {
			n += "1".equals(u.isBandAuth) ? 1 : 0;
		}
		return n;
	}

	/** 招募司机 (More, IntentUtil.toRecruitCompanyWeb): the companies on the platform that the user is no partner of yet */
	private static byte[] recruit(Call call) {
		Store.User user = call.user();
		if (user == null) {
			return html("招募司机", p("请先登录"));
		}
		StringBuilder body = new StringBuilder();
		for (Store.Company c : Store.companies.values()) {
			if (c.registered && !user.partners.contains(c.id)) {
				body.append(p(c.name + "（" + c.address + "）" + c.lineInfo)).append("<p><a href=\"addcompany:orgId=")
						.append(esc(c.id)).append("\">加入合作</a></p>");
			}
		}
		return html("招募司机", body.length() == 0 ? p("暂无招募司机的企业") : body);
	}

	/** 关于平台 (AppAboutActivity, the More menu, a home banner) */
	private static byte[] about(Call call) {
		return html("关于平台", p("平台为货车司机和物流企业牵线配货。")
				+ p("已有" + Store.users.size() + "位司机、" + Store.companies.size() + "家企业加入，当前版本" + Store.release.appVersion + "。"));
	}

	/** 关于软件 (AppAboutActivity): the caller's version against the current release and its notes */
	private static byte[] hybInfo(Call call) throws Exception {
		// the app appends "?version=" to an address that already ends with "?"
		String version = call.param("version").isEmpty() ? call.param("?version") : call.param("version");
		StringBuilder body = new StringBuilder(p("您的版本：" + version + "，最新版本：" + Store.release.appVersion));
		JSONArray notes = new JSONArray(Store.release.comments);
		for (int i = 0; i < notes.length(); i++) {
			body.append(p(notes.optString(i)));
		}
		return html("关于软件", body);
	}

	/** 我的经历 (AppAboutActivity, MySelfInfoActivity): the user's own record */
	private static byte[] experience(Call call) {
		Store.User user = call.user();
		if (user == null) {
			return html("我的经历", p("请先登录"));
		}
		StringBuilder body = new StringBuilder(p(user.name.isEmpty() ? user.userName : user.name));
		body.append(p("加入年限：" + user.openYear() + "年")).append(p("登录次数：" + user.loginCount));
		body.append(p("合作企业：" + user.partners.size() + "家"));
		for (String id : user.partners) {
			Store.Company c = Store.companies.get(id);
			body.append(c == null ? "" : p(c.name));
		}
		return html("我的经历", body);
	}

	/** 合作企业 (IdeaViewActivity, first login): the user's partner companies that are on the platform */
	private static byte[] myPartners(Call call) {
		Store.User user = call.user();
		if (user == null) {
			return html("合作企业", p("请先登录"));
		}
		StringBuilder body = new StringBuilder();
		for (String id : user.partners) {
			Store.Company c = Store.companies.get(id);
			if (c != null && c.registered) {
				body.append(p(c.name + "（" + c.address + "）" + c.contactName + " " + c.contactMobile));
			}
		}
		return html("合作企业", body.length() == 0 ? p("暂无合作企业加入") : body);
	}

	/** 好友 (IdeaViewActivity, first login): the user's friends */
	private static byte[] myFriends(Call call) {
		Store.User user = call.user();
		if (user == null) {
			return html("好友", p("请先登录"));
		}
		StringBuilder body = new StringBuilder();
		for (Store.User u : Store.users.values()) {
			if (u != user && FriendApi.areFriends(user, u)) {
				body.append(p((u.name.isEmpty() ? u.userName : u.name) + " " + u.city));
			}
		}
		return html("好友", body.length() == 0 ? p("暂无好友加入") : body);
	}

	/**
	 * 动态详情 (NewsDetailActivity, the links NewOtherPlatformActivity shares): a post of NewsApi (message_id)
	 * with its photos, likes and comments; the name and photos are the links NewsDetailActivity opens, and
	 * a company's post (send_type 1) links its goods and phone.
	 */
	private static byte[] postDetails(Call call) throws Exception {
		JSONObject post = NewsApi.details(call.param("message_id"));
		if (post == null || post.getInt("is_del") == 1) {
			return html("动态详情", p("该动态已被删除"));
		}
		StringBuilder body = new StringBuilder("<p><a href=\"show_my_header/\">").append(esc(nameOf(post))).append("</a> ")
				.append(esc(post.getString("share_time") + " " + post.getString("city_name"))).append("</p>");
		if (post.getInt("is_relay") == 1) {
			body.append(p(post.getString("relay_content"))).append(p("转发自" + post.getString("from_real_name") + "："));
		}
		body.append(p(post.getString("content")));
		JSONArray photos = post.getJSONArray("photo_url");
		for (int i = 0; i < photos.length(); i++) {
			body.append("<a href=\"show_my_photo/?index=").append(i).append("\"><img width=\"30%\" src=\"")
					.append(esc(photos.getJSONObject(i).getString("small_pic"))).append("\"></a> ");
		}
		Store.Company company = post.getInt("send_type") == 1 ? Store.companies.get(post.getString("user_name")) : null;
		if (company != null) {
			body.append("<p><a href=\"goods_org_id:").append(esc(company.id)).append("\">查看货源</a> <a href=\"tel:")
					.append(esc(company.contactMobile)).append("\">打电话</a></p>");
		}
		body.append(p("赞 " + post.getInt("z_count") + "　评论 " + (post.getInt("comment_count") - post.getInt("z_count"))));
		JSONArray comments = post.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			if ("1".equals(c.getString("type"))) {
				String to = c.getString("to_real_name").isEmpty() ? "" : " 回复 " + c.getString("to_real_name");
				body.append(p(nameOf(c) + to + "：" + c.getString("content")));
			}
		}
		return html("动态详情", body);
	}

	/** the real name of a post's or comment's author, else his user name */
	private static String nameOf(JSONObject o) throws Exception {
		return o.getString("real_name").isEmpty() ? o.getString("user_name") : o.getString("real_name");
	}

	/** 最新货品 (TabGoodsActivity): what the companies of the city (code) posted today (day=0) or yesterday (day=1) */
	private static byte[] newGoods(Call call) {
		LocalDate day = LocalDate.now().minusDays("1".equals(call.param("day")) ? 1 : 0);
		StringBuilder body = new StringBuilder();
		for (Store.Company c : Store.companies.values()) {
			StringBuilder lines = new StringBuilder();
			for (Goods g : goods.getOrDefault(c.id, List.of())) {
				lines.append(g.day.equals(day) ? p(g.line) : "");
			}
			if (c.area.equals(call.param("code")) && lines.length() > 0) {
				body.append("<p><a href=\"goods_org_id:").append(esc(c.id)).append("\">").append(esc(c.name))
						.append("</a></p>").append(lines).append(contact(c));
			}
		}
		return html(day + " 货源", body.length() == 0 ? p("暂无货源") : body);
	}

	/** 企业货源 (CompanyGoodsActivity): one company's goods, newest first, and how to reach it */
	private static byte[] orgGoods(Call call) {
		Store.Company c = Store.companies.get(call.param("org_id"));
		if (c == null) {
			return html("企业货源", p("没有这家企业"));
		}
		StringBuilder body = new StringBuilder(p(c.address + " " + c.lineInfo)).append(contact(c));
		List<Goods> list = goods.getOrDefault(c.id, List.of());
		for (int i = list.size() - 1; i >= 0; i--) {
			body.append(p(list.get(i).day + " " + list.get(i).line));
		}
		return html(c.name, list.isEmpty() ? body.append(p("暂无货源")) : body);
	}

	/** 动漫 (ViewChooseActivity, a home banner): the companies and their lines, shown one after another */
	private static byte[] flash(Call call) {
		StringBuilder body = new StringBuilder(p(Store.users.size() + "位司机、" + Store.companies.size() + "家企业在平台配货"));
		for (Store.Company c : Store.companies.values()) {
			body.append("<p style=\"display:none\">").append(esc(c.name + "：" + c.address + " " + c.lineInfo)).append("</p>");
		}
		return html("平台", body.append("<script>var f=document.getElementsByTagName('p'),i=0;setInterval(function(){"
				+ "f[i].style.display='none';i=(i+1)%f.length;f[i].style.display='block';},2000);</script>"));
	}

	/** the company's phone and SMS links, which the goods screens open */
	private static String contact(Store.Company c) {
		String m = c.contactMobile.isEmpty() ? c.contactTelephone : c.contactMobile;
		return m.isEmpty() ? "" : "<p>" + esc(c.contactName) + " <a href=\"tel:" + esc(m) + "\">打电话</a> <a href=\"sms:"
				+ esc(m) + "\">发短信</a></p>";
	}

	private static String p(String text) {
		return "<p>" + esc(text) + "</p>";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] html(String title, CharSequence body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}
}
