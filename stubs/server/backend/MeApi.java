// Stand-in of the app's backend: the user's own data (profile, photos, password, feedback, logout).
package backend;

import static backend.BackendServer.BASE_URL;
import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The routes of the "me" and "more" screens: logout, profile and truck, photos, password,
 * feedback, honours, greetings and check-ins, invitations.
 */
public class MeApi {

	/** uploaded photos by file name, served under /photo/ */
	private static final Map<String, byte[]> photos = new ConcurrentHashMap<>();
	/** the feedback each user sent, by user name */
	public static final Map<String, List<JSONObject>> feedbacks = new ConcurrentHashMap<>();
	/** the numbers each user invited to join, by user name */
	private static final Map<String, Set<String>> invited = new ConcurrentHashMap<>();
	/** the shares each user reported, by user name */
	private static final Map<String, Integer> shares = new ConcurrentHashMap<>();
	/** the company check-ins each user made, by user name */
	private static final Map<String, Integer> checkIns = new ConcurrentHashMap<>();
	/** the badge pictures' urls by badge, drawn on first use */
	private static final Map<String, String> badges = new ConcurrentHashMap<>();
	/** the province an ID number's first two digits name */
	private static final String PROVINCES = "11北京12天津13河北14山西15内蒙古21辽宁22吉林23黑龙江31上海32江苏33浙江34安徽"
			+ "35福建36江西37山东41河南42湖北43湖南44广东45广西46海南50重庆51四川52贵州53云南54西藏61陕西62甘肃63青海"
			+ "64宁夏65新疆71台湾81香港82澳门";

	static void register() {
		BackendServer.fileRoute("/photo/", "image/jpeg", call -> photos.get(call.path.substring("/photo/".length())));
		BackendServer.route("/userLogout", MeApi::logout);
		BackendServer.route("/modifyUserInfo", MeApi::modifyUserInfo);
		BackendServer.route("/uploadPhoto", MeApi::uploadPhoto);
		BackendServer.route("/modifyPassword", MeApi::modifyPassword);
		BackendServer.route("/feedback", MeApi::feedback);
		BackendServer.route("/getShareInfo", MeApi::shareInfo);
		BackendServer.route("/sayHello", MeApi::sayHello);
		BackendServer.route("/inviteFriend", MeApi::invite);
	}

	/** keeps a photo and answers the url it is served at */
	public static String savePhoto(byte[] bytes) {
		String name = Store.nextId() + ".jpg";
		photos.put(name, bytes);
		return BackendServer.BASE_URL + "photo/" + name;
	}

	private static JSONObject logout(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		user.online = false;
		return ok();
	}

	/**
	 * Stores the body of JsonUtil.createUserInfoJson (only its car_info when only_car_info is "1").
	 * The ID number is verified: a valid one with a name makes the user verified, with the birth
	 * date and the issuing province it carries; an invalid one is refused.
	 */
	private static JSONObject modifyUserInfo(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		JSONObject info = call.data().optJSONObject("user");
		if (info == null) {
			return Call.error("资料为空");
		}
		boolean onlyCar = "1".equals(call.param("only_car_info"));
		String idNumber = info.optString("id_number").trim();
		String birthday = birthday(idNumber);
		if (!onlyCar && !idNumber.isEmpty() && birthday == null) {
			return Call.error("身份证号码有误");
		}
		JSONObject car = info.optJSONObject("car_info");
		if (car != null) {
			user.plateNumber = decoded(car, "plate_number");
			user.length = decoded(car, "length");
			user.tonnage = decoded(car, "cart_tonnage");
			user.wheelAxle = decoded(car, "wheel_axle");
			user.bodywork = decoded(car, "bodywork");
			user.type = decoded(car, "type");
			user.direction = decoded(car, "direction");
			user.manufacturer = decoded(car, "manufacturer");
		}
		if (!onlyCar) {
			user.name = decoded(info, "name");
			user.gender = info.optString("gender");
			user.idNumber = idNumber;
			user.driverLicense = info.optString("driver_license");
			user.familyAddress = decoded(info, "family_address");
			JSONObject bank = info.optJSONObject("bank_info");
			if (bank != null) {
				user.bankName = bank.optString("name");
				user.bankAccount = bank.optString("account");
			}
			boolean verified = birthday != null && !user.name.isEmpty();
			user.isBandAuth = verified ? "1" : "0";
			user.birthday = verified ? birthday : "";
			user.idcardAddress = verified ? province(idNumber) + "公安机关" : "";
		}
		return ok().put("user", user.json());
	}

	/** a photo (JsonUtil.CreatePhoto's base64) kept and set as the user's avatar, album photo, ID photo or truck photo */
	private static JSONObject uploadPhoto(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		String kind = call.param("photo_type");
		String stream = call.data().optString("photo_stream");
		if (!List.of("avatar", "album", "id_photo", "car_head", "car_body").contains(kind)) {
			return Call.error("照片类型有误");
		}
		if (stream.isEmpty()) {
			return Call.error("照片为空");
		}
		String url = savePhoto(Base64.getMimeDecoder().decode(stream));
		switch (kind) {
		case "avatar":
			user.avatar = url + "," + url;
			break;
		case "album":
			user.album.add(0, url);
			break;
		case "id_photo":
			user.idPhoto = url + "," + url;
			break;
		case "car_head":
			user.carHeadUrl = url;
			break;
		default:
			user.carBodyUrl = url;
		}
		return ok().put("url", url);
	}

	/** the old password (plain or DesUtil-encoded) must be the user's; the new one replaces it */
	private static JSONObject modifyPassword(Call call) throws Exception {
		Store.User user = Store.user(call.param("user_name"));
		if (user == null || !user.passwordMatches(call.param("old_pass"))) {
			return Call.error("原密码错误");
		}
		String plain = Call.decodePassword(call.param("new_pass"));
		String password = plain != null ? plain : call.param("new_pass");
		if (password.isEmpty()) {
			return Call.error("新密码不能为空");
		}
		user.password = password;
		return ok();
	}

	private static JSONObject feedback(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		String text = call.param("feedback").trim();
		if (text.isEmpty()) {
			return Call.error("反馈内容不能为空");
		}
		feedbacks.computeIfAbsent(user.userName, k -> new CopyOnWriteArrayList<>())
				.add(new JSONObject().put("feedback", text).put("qq", call.param("qq"))
						.put("email", call.param("email")).put("time", LocalDateTime.now().toString()));
		return ok();
	}

	/**
	 * The user's honours (is_download "0" first adds share_count reported shares): the count of
	 * invitations and shares, a score from them, the check-ins and the verification, its level
	 * (1-4), and a badge for each of the three that the user has.
	 */
	private static JSONObject shareInfo(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		if ("0".equals(call.param("is_download"))) {
			try {
				shares.merge(user.userName, Integer.parseInt(call.param("share_count")), Integer::sum);
			} catch (NumberFormatException e) {
				return Call.error("分享次数有误");
			}
		}
		int count = invited.getOrDefault(user.userName, Set.of()).size() + shares.getOrDefault(user.userName, 0);
		int reports = checkIns.getOrDefault(user.userName, 0);
		boolean verified = "1".equals(user.isBandAuth);
		int score = count * 10 + reports * 5 + (verified ? 20 : 0);
		int level = score >= 100 ? 4 : score >= 60 ? 3 : score >= 30 ? 2 : 1;
		JSONArray urls = new JSONArray();
		if (verified) {
			urls.put(badge("auth", 0x1E88E5));
		}
		if (count > 0) {
			urls.put(badge("invite", 0xFB8C00));
		}
		if (reports > 0) {
			urls.put(badge("report", 0x43A047));
		}
		return ok().put("share_info", new JSONObject().put("score", String.valueOf(score))
				.put("level", String.valueOf(level)).put("count", String.valueOf(count))
				.put("explain_url", BASE_URL + "web/explain_url?").put("photo_urls", urls));
	}

	/**
	 * A greeting (hello_type "1": ids are mobile numbers) or a check-in (ids are company ids: the
	 * text goes to each company's contact mobile, and each company counts as one check-in).
	 */
	private static JSONObject sayHello(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		String content = call.param("content").trim();
		if (content.isEmpty()) {
			return Call.error("内容不能为空");
		}
		boolean greeting = "1".equals(call.param("hello_type"));
		int reached = 0;
		for (String id : call.param("ids").split(",")) {
			id = id.trim();
			if (greeting && AccountApi.isMobile(id)) {
				sms(id, nameOf(user) + "向您问好：" + content);
				reached++;
			} else if (!greeting && Store.companies.containsKey(id)) {
				Store.Company company = Store.companies.get(id);
				if (!company.contactMobile.isEmpty()) {
					sms(company.contactMobile, nameOf(user) + "向" + company.name + "报到：" + content);
				}
				reached++;
			}
		}
		if (reached == 0) {
			return Call.error(greeting ? "没有可以打招呼的司机" : "没有找到要报到的物流公司");
		}
		if (!greeting) {
			checkIns.merge(user.userName, reached, Integer::sum);
		}
		return ok();
	}

	/** invites the numbers (comma-separated) that are no user yet, by SMS with the user's share link */
	private static JSONObject invite(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		String text = nameOf(user) + "邀请您加入货运帮，下载地址：" + user.json().getString("recomm_share_url");
		int sent = 0;
		for (String mobile : call.param("mobiles").split(",")) {
			mobile = mobile.trim();
			if (AccountApi.isMobile(mobile) && Store.user(mobile) == null) {
				sms(mobile, text);
				invited.computeIfAbsent(user.userName, k -> ConcurrentHashMap.newKeySet()).add(mobile);
				sent++;
			}
		}
		if (sent == 0) {
			return Call.error("没有可以邀请的号码，对方可能已是货运帮用户");
		}
		return ok();
	}

	/** the birth date (yyyy-MM-dd) of an 18-digit ID number; null when its province, date or check digit is wrong */
	static String birthday(String id) {
		if (!id.matches("\\d{17}[\\dXx]") || province(id) == null) {
			return null;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
			return null;
		}
		try {
			LocalDate date = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			return date.isAfter(LocalDate.now()) ? null : date.toString();
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static String province(String id) {
		Matcher m = Pattern.compile(id.substring(0, 2) + "(\\D+)").matcher(PROVINCES);
		return m.find() ? m.group(1) : null;
	}

	/** a value the app encoded twice (JsonUtil.getEncodeString) */
	private static String decoded(JSONObject json, String key) {
		String value = json.optString(key);
		try {
			return URLDecoder.decode(URLDecoder.decode(value, "UTF-8"), "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static String nameOf(Store.User user) {
		return user.name.isEmpty() ? user.userName : user.name;
	}

	private static void sms(String mobile, String text) {
		System.out.println("SMS to " + mobile + ": " + text);
	}

	/** a badge picture: one solid circle of the badge's colour */
	private static String badge(String kind, int rgb) {
		return badges.computeIfAbsent(kind, k -> {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(rgb));
			g.fillOval(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return savePhoto(out.toByteArray());
		});
	}
}
