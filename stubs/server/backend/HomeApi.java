// Stand-in of the app's backend: the home screen (city, local friends, companies and goods, banners, admins, quick phrases), the menus, push tokens and locations.
package backend;

import static backend.BackendServer.BASE_URL;
import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The home routes: what TabMainActivity (through Utils.getHomeInfo), CitysActivity, the "me" and
 * "more" menus, the push registration, the location upload, ShowLocationActivity and
 * IdeaViewActivity call. The user's city is where he last reported his location or the city he
 * chose, whichever came last.
 */
public class HomeApi {

	/** seconds between two location fixes and between two uploads, handed to the app with the home info */
	static final int REFRESH_RATE = 15 * 60;
	static final int UPLOAD_RATE = 30 * 60;
	/** positions kept per user */
	static final int HISTORY_SIZE = 500;
	/** the time format of the app (DateUtil.DEFAULT_PATTERN) */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** the "more" menu: group id, module, title, page (as more/GroupView handles them) */
	static final String[][] SETTINGS = {
			{ "1", "webview", "招募司机", "recruit_company_url" },
			{ "1", "webview", "推广员", "integral_url" },
			{ "1", "together", "邀请同行", "" },
			{ "1", "auth_manager", "分享授权管理", "" },
			{ "2", "webview", "了解平台", "lgInfo_url" },
			{ "2", "linkpage", "使用帮助", "" },
			{ "2", "feedback", "意见反馈", "" },
			{ "2", "about", "关于软件", "" },
			{ "3", "other_setting", "其它设置", "" } };
	/** the "me" menu (as me/MyInfoView handles it) */
	static final String[][] MY_INFO = {
			{ "1", "my_message", "我的消息", "" },
			{ "1", "my_qrcode", "我的二维码", "" },
			{ "2", "mycard", "我的名片", "" },
			{ "2", "mycarInfo", "我的车辆", "" },
			{ "3", "my_grades", "我的荣誉", "" },
			{ "3", "addyear", "加入年份", "" } };

	// ---- OPERATOR DATA: the quick phrases the app offers (reply_table, impress_msg_table) ----
	/**
	 * the check-in (msg_type "0", to partner companies) and greeting ("1", to drivers) quick
	 * messages: the n-th text of a row is msg_id n, which SayHelloActivity labels with its n-th button
	 */
	static final String[][] QUICK_REPLIES = {
			{ "0", "老板好，我到了，请多关照！", "我有空车，需要货源，有货请联系我。", "车已到位，急需配货，随时可以装车。", "上次的运费麻烦结一下，谢谢！" },
			{ "1", "兄弟，最近好吗？跑车注意安全！", "有空吗？约几个兄弟一起打牌！", "最近这边货价怎么样？", "你那边最近有货源吗？" } };
	/** the phrases for an impression of a company (AddDriverImpressionActivity), by msg_type: 1 good, 2 fair, 3 bad */
	static final String[][] IMPRESS_PHRASES = {
			{ "1", "结账及时", "货源充足", "老板实在，好打交道" },
			{ "2", "结账有点慢", "货源时有时无", "态度一般" },
			{ "3", "拖欠运费", "乱扣运费", "说话不算数" } };

	/** the banners: photo url and the page it opens */
	private static final List<String[]> banners = new ArrayList<>();
	/** city codes by city name, learnt from the cities the app chose */
	private static final Map<String, String> cityCodes = new ConcurrentHashMap<>();
	/** when each user last chose his city: an older location does not change it */
	private static final Map<String, LocalDateTime> cityChosen = new ConcurrentHashMap<>();
	/** the positions each user reported, oldest first: {time, lat, lng, address} */
	static final Map<String, List<String[]>> history = new ConcurrentHashMap<>();
	/** when each user opened the service (OpenGoodLuckRequest) */
	static final Map<String, String> opened = new ConcurrentHashMap<>();

	static void register() {
		makeBanners();
		BackendServer.zippedRoute("/getHomeInfo", HomeApi::homeInfo);
		BackendServer.zippedRoute("/getPartHomeInfo", HomeApi::partHomeInfo);
		BackendServer.route("/getSettings", call -> menu(call, SETTINGS));
		BackendServer.zippedRoute("/getMyInfo", call -> menu(call, MY_INFO));
		BackendServer.route("/registerToken", HomeApi::registerToken);
		BackendServer.route("/updateLocation", HomeApi::updateLocation);
		BackendServer.route("/shareMyPos", HomeApi::shareMyPos);
		BackendServer.route("/openGoodLuck", HomeApi::openGoodLuck);
	}

	/** three placeholder banner pictures, one solid colour each, served by MeApi */
	private static synchronized void makeBanners() {
		if (!banners.isEmpty()) {
			return;
		}
		int[] colours = { 0x1565c0, 0xef6c00, 0x6a1b9a };
		String[] pages = { "lgInfo_url", "flash_url", "explain_url" };
		for (int i = 0; i < colours.length; i++) {
			BufferedImage image = new BufferedImage(480, 220, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(colours[i]));
			g.fillRect(0, 0, 480, 220);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "jpg", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			banners.add(new String[] { MeApi.savePhoto(out.toByteArray()), page(pages[i]) });
		}
	}

	/**
	 * The user (AnalyzeUtil.creaeUserInfo), his city with its local friends, companies and goods,
	 * all his friends (FriendApi) and partner companies, the banners, the location rates, the admins
	 * and the quick phrases.
	 */
	private static JSONObject homeInfo(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		JSONObject reply = ok().put("user", user.json());
		local(reply, user, user.city);
		reply.put("all_friend", FriendApi.friendList(user));
		// all the partners: the next company list (CompanyApi) goes on after them
		JSONArray partners = new JSONArray();
		for (String id : user.partners) {
			Store.Company company = Store.companies.get(id);
			if (company != null) {
				partners.put(CompanyApi.json(company, user));
			}
		}
		reply.put("all_company", new JSONObject().put("org_offset", String.valueOf(partners.length()))
				.put("company", partners));
		JSONArray photos = new JSONArray();
		for (int i = 0; i < banners.size(); i++) {
			photos.put(new JSONObject().put("photo_loc", i + 1).put("photo_url", banners.get(i)[0])
					.put("action_url", banners.get(i)[1]));
		}
		JSONArray admins = new JSONArray();
		for (Store.Company company : Store.companies.values()) {
			if (company.registered) {
				admins.put(admin(company.id, company.album.isEmpty() ? "" : company.album.get(0), company.name,
						"主营线路：" + company.lineInfo, "联系人：" + company.contactName + " " + company.contactMobile));
			}
		}
		JSONArray replies = new JSONArray();
		for (String[] row : QUICK_REPLIES) {
			for (int i = 1; i < row.length; i++) {
				replies.put(new JSONObject().put("msg_id", String.valueOf(i)).put("msg_type", row[0]).put("msg", row[i]));
			}
		}
		JSONArray phrases = new JSONArray();
		for (String[] row : IMPRESS_PHRASES) {
			for (int i = 1; i < row.length; i++) {
				phrases.put(new JSONObject().put("msg_type", row[0]).put("msg", row[i]));
			}
		}
		// the admins: the accounts that post as a company (NewsApi, send_type 1), one per registered
		// company, named by its id; the platform stands for any other
		return reply.put("home_photo", photos).put("system_config",
				new JSONObject().put("refresh_rate", REFRESH_RATE).put("upload_rate", UPLOAD_RATE))
				.put("home_admin", new JSONObject().put("manager_list", admins)
						.put("default_info", admin("", "", "平台", "平台为货车司机和物流企业牵线配货", "")))
				.put("quick_reply", replies).put("impress_msg", phrases);
	}

	/** an admin's profile as GetHomeInfoRequest reads it (the photo is both the small and the big picture) */
	private static JSONObject admin(String id, String photo, String name, String sign, String verb) throws JSONException {
		return new JSONObject().put("user_id", id).put("small_pic", photo).put("big_pic", photo).put("real_name", name)
				.put("self_sign", sign).put("self_verb", verb);
	}

	/** the user chose another city (city, city_code): it becomes his city, and its local info is answered */
	private static JSONObject partHomeInfo(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		String city = cityName(call.param("city"));
		if (city.isEmpty()) {
			return Call.error("请选择城市");
		}
		if (!call.param("city_code").isEmpty()) {
			cityCodes.put(city, call.param("city_code"));
		}
		synchronized (HomeApi.class) {
			user.city = city;
			user.cityCode = codeOf(city);
			cityChosen.put(user.userName, LocalDateTime.now());
		}
		return local(ok(), user, city);
	}

	/**
	 * Puts the city and its code, and what is there for the user: his friends whose last position is
	 * in it (today, or within a month: AnalyzeUtil.createLocalFriendInfo), its companies
	 * (createLocalCompanyInfo) and the goods they posted today (createLocalGoodsInfo).
	 */
	private static JSONObject local(JSONObject reply, Store.User user, String city) throws JSONException {
		LocalDateTime now = LocalDateTime.now();
		JSONArray today = new JSONArray();
		JSONArray month = new JSONArray();
		JSONArray companies = new JSONArray();
		int partners = 0, withFriends = 0;
		JSONArray goods = new JSONArray();
		if (!city.isEmpty()) {
			for (Store.User other : Store.users.values()) {
				LocalDateTime time = parse(other.locationTime);
				if (other == user || time == null || !city.equals(cityOf(other.address))
						|| !FriendApi.areFriends(user, other)) {
					continue;
				}
				JSONObject friend = new JSONObject().put("mobile_no", other.userName).put("time", other.locationTime);
				if (time.toLocalDate().equals(now.toLocalDate())) {
					today.put(friend);
				} else if (time.isAfter(now.minusMonths(1))) {
					month.put(friend);
				}
			}
			for (Store.Company company : Store.companies.values()) {
				if (!city.equals(cityName(company.address))) {
					continue;
				}
				JSONObject json = CompanyApi.json(company, user);
				companies.put(json);
				partners += user.partners.contains(company.id) ? 1 : 0;
				withFriends += json.getJSONArray("friend_ids").length() > 0 ? 1 : 0;
				for (WebApi.Goods posted : WebApi.goods.getOrDefault(company.id, List.of())) {
					if (posted.day.equals(LocalDate.now())) {
						goods.put(company.name + "：" + posted.line);
					}
				}
			}
		}
		JSONArray friendDes = new JSONArray();
		JSONArray companyDes = new JSONArray();
		if (!city.isEmpty()) {
			friendDes.put("当天有" + today.length() + "位好友在" + city).put("1月前至今有" + month.length() + "位好友到过" + city);
			companyDes.put(city + "有" + companies.length() + "家物流企业").put("其中" + partners + "家是您的合作企业")
					.put(withFriends + "家与您的好友合作");
		}
		return reply.put("city", city).put("city_code", codeOf(city))
				.put("local_friend", new JSONObject().put("local_friend_des", friendDes).put("friend_id_list",
						new JSONObject().put("today", today).put("one_moth_before", month)))
				.put("local_company", new JSONObject().put("local_company_des", companyDes).put("title1", "本地企业")
						.put("title2", "合作企业").put("title3", "好友合作").put("company_id_list", companies))
				.put("local_goods_info_list", goods);
	}

	/** a menu: items {group_id, module, title, url} */
	private static JSONObject menu(Call call, String[][] rows) throws JSONException {
		if (call.user() == null) {
			return Call.notLoggedIn();
		}
		JSONArray items = new JSONArray();
		for (String[] row : rows) {
			items.put(new JSONObject().put("group_id", row[0]).put("module", row[1]).put("title", row[2])
					.put("url", row[3].isEmpty() ? "" : page(row[3])));
		}
		return ok().put("items", items);
	}

	/** the Baidu push ids of the user's device (push_user_id, push_channel_id) */
	private static JSONObject registerToken(Call call) throws JSONException {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		if (call.param("push_user_id").isEmpty() || call.param("push_channel_id").isEmpty()) {
			return Call.error("推送注册信息不完整");
		}
		user.pushUserId = call.param("push_user_id");
		user.pushChannelId = call.param("push_channel_id");
		return ok();
	}

	/**
	 * The positions the device took ({data:{gps_data:[{lat, lng, address (URL-encoded), time,
	 * error_code}], cell_data}}): the located ones join the history, the newest becomes the user's
	 * position, and its city his city unless he chose one since.
	 */
	private static JSONObject updateLocation(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		JSONArray gps = call.data().optJSONArray("gps_data");
		synchronized (HomeApi.class) {
			List<String[]> positions = history.computeIfAbsent(user.userName, k -> new ArrayList<>());
			for (int i = 0; gps != null && i < gps.length(); i++) {
				JSONObject fix = gps.getJSONObject(i);
				LocalDateTime time = parse(fix.optString("time"));
				// 61 GPS, 161 network (BDLocation): any other code is a failed fix
				if (time == null || !fix.optString("error_code").matches("61|161") || fix.optString("lat").isEmpty()
						|| fix.optString("lng").isEmpty()) {
					continue;
				}
				String address = URLDecoder.decode(fix.optString("address"), "UTF-8");
				positions.add(new String[] { fix.optString("time"), fix.optString("lat"), fix.optString("lng"), address });
				LocalDateTime last = parse(user.locationTime);
				if (last == null || time.isAfter(last)) {
					user.lat = fix.optString("lat");
					user.lng = fix.optString("lng");
					user.address = address;
					user.locationTime = fix.optString("time");
					LocalDateTime chosen = cityChosen.get(user.userName);
					String city = cityOf(address);
					if (!city.isEmpty() && (chosen == null || time.isAfter(chosen))) {
						user.city = city;
						user.cityCode = codeOf(city);
					}
				}
			}
			while (positions.size() > HISTORY_SIZE) {
				positions.remove(0);
			}
		}
		return ok();
	}

	/**
	 * The user shares his position (the body of JsonUtil.createLocaionJson; else his last reported
	 * one) with the friend to_user_name, who gets it as a SHARE_POS system message.
	 */
	private static JSONObject shareMyPos(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		Store.User friend = Store.user(call.param("to_user_name"));
		if (friend == null || !FriendApi.areFriends(user, friend)) {
			return Call.error("只能分享给双向好友");
		}
		JSONObject gps = call.data().optJSONObject("gps_info");
		String lat = gps != null ? gps.optString("lat") : "";
		String lng = gps != null ? gps.optString("lng") : "";
		String address = gps != null ? URLDecoder.decode(gps.optString("address"), "UTF-8") : "";
		if (lat.isEmpty() || lng.isEmpty()) {
			lat = user.lat;
			lng = user.lng;
			address = user.address;
		}
		if (lat.isEmpty() || lng.isEmpty()) {
			return Call.error("还没有获取到您的位置");
		}
		MessageApi.systemMessage(friend, user, "SHARE_POS", new JSONObject().put("gps_data",
				new JSONObject().put("lat", lat).put("lng", lng).put("address", address)));
		return ok();
	}

	/** the user opened the service (first login) */
	private static JSONObject openGoodLuck(Call call) throws JSONException {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		opened.putIfAbsent(user.userName, LocalDateTime.now().format(TIME));
		return ok();
	}

	/** the address of one of the pages WebApi serves */
	private static String page(String name) {
		return BASE_URL + "web/" + name + "?";
	}

	/** the city of an address such as "中国广东省深圳市南山区…" (深圳), "" when it names none */
	static String cityOf(String address) {
		String text = address == null ? "" : address.trim();
		if (text.startsWith("中国")) {
			text = text.substring(2);
		}
		int end = text.indexOf("市");
		if (end < 0) {
			return "";
		}
		String head = text.substring(0, end);
		return head.substring(Math.max(head.lastIndexOf("省"), head.lastIndexOf("区")) + 1);
	}

	/** a city name as the app's city list writes it: without "市" (深圳市 -> 深圳) */
	static String cityName(String name) {
		String city = name == null ? "" : name.trim();
		return city.length() > 2 && city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** the code of a city: the one the app gave with it, else the area of a company there; "" if unknown */
	static String codeOf(String city) {
		if (city.isEmpty()) {
			return "";
		}
		String code = cityCodes.get(city);
		if (code != null) {
			return code;
		}
		for (Store.Company company : Store.companies.values()) {
			if (city.equals(cityName(company.address)) && !company.area.isEmpty()) {
				return company.area;
			}
		}
		return "";
	}

	private static LocalDateTime parse(String time) {
		try {
			return LocalDateTime.parse(time, TIME);
		} catch (Exception e) {
			return null;
		}
	}
}
