// Stand-in of the app's backend: version, base data, cover, and the account (login, registration, SMS codes).
package backend;

import static backend.BackendServer.BASE_URL;
import static backend.BackendServer.ok;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** The account routes: what WelcomeActivity, LoginActivity and the register screens call. */
public class AccountApi {

	/** the number that sends the enlist SMS (?m=<mobile>&o=<org id>) to drivers whom a company registers */
	public static final String ENLIST_SMS_NUMBER = "10690000";
	public static final String ENLIST_SMS_KEY = "邀请您加入";
	/** the invitation's wording (TogetherActivity): the weibo text, ";", then the QQ/WeChat text, whose last "，" ends what WeChat shows */
	public static final String COMM_WORDS = "我在使用畅行货运通，找货、找车友都方便多了！司机哥们都得试试！"
			+ ";畅行货运通，跑车的好帮手，下载地址：";

	static void register() {
		BackendServer.route("/checkVersion", AccountApi::checkVersion);
		BackendServer.zippedRoute("/getBaseData", AccountApi::baseData);
		BackendServer.route("/getLogo", call -> ok().put("url", BASE_URL + "photo/cover.png"));
		BackendServer.fileRoute("/photo/cover.png", "image/png", call -> cover());
		BackendServer.fileRoute("/download/garrador.apk", "application/vnd.android.package-archive", call -> Store.release.apk);
		BackendServer.route("/userLogin", AccountApi::login);
		BackendServer.route("/userSimplifyRegister", AccountApi::simplifyRegister);
		BackendServer.route("/getValidateSMS", AccountApi::getValidateSms);
		BackendServer.route("/validateSMS", AccountApi::validateSms);
		BackendServer.route("/userRegister", AccountApi::userRegister);
		BackendServer.route("/userResetPass", AccountApi::resetPassword);
	}

	private static JSONObject checkVersion(Call call) throws Exception {
		Store.Release r = Store.release;
		return ok().put("version", new JSONObject().put("app_version", r.appVersion)
				.put("base_data_version", r.baseDataVersion).put("photo_version", r.photoVersion)
				.put("settings_version", r.settingsVersion).put("myinfo_version", r.myinfoVersion)
				.put("force_update", r.forceUpdate).put("comments", r.comments).put("url", r.apkUrl));
	}

	/** the base data: SMS numbers and keys, the share wording, and the web pages, which this server serves */
	private static JSONObject baseData(Call call) throws Exception {
		JSONObject data = new JSONObject().put("data_version", Store.release.baseDataVersion)
				.put("sms_number_mobile", ENLIST_SMS_NUMBER).put("sms_number_unicom", ENLIST_SMS_NUMBER)
				.put("sms_number_telecom", ENLIST_SMS_NUMBER).put("enlist_sms_key", ENLIST_SMS_KEY)
				.put("send_message_flag", "1")
				// the hot feed's order, as NewsApi sorts it: pinned (1), comment count (2), newest (3)
				.put("dyhot_sort_conditions", "1,2,3")
				// what an invitation or a post without photos shares: the wording and the cover picture
				.put("comm_words", COMM_WORDS).put("comm_share_avatar_url", BASE_URL + "photo/cover.png");
		for (String page : WebApi.PAGES) {
			data.put(page, BASE_URL + "web/" + page + "?");
		}
		for (String page : WebApi.UNOPENED) {
			data.put(page, "");
		}
		return ok().put("base_data", data);
	}

	/** the start cover: a plain placeholder picture */
	private static byte[] cover() throws Exception {
		BufferedImage image = new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x2e7d32));
		g.fillRect(0, 0, 48, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static JSONObject login(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.error("用户名或密码错误");
		}
		return loggedIn(user, call);
	}

	/** the user's data for the app; login_count is the count before this login ("0" on the first) */
	private static JSONObject loggedIn(Store.User user, Call call) throws Exception {
		JSONObject reply = ok().put("user", user.json());
		user.loginCount++;
		user.online = true;
		if (!call.param("imsi").isEmpty()) {
			user.imsi = call.param("imsi");
		}
		return reply;
	}

	/**
	 * Registration from the enlist SMS that a company sent: the driver becomes the company's
	 * partner; a new account gets a password made here, which the app keeps for its logins.
	 */
	private static JSONObject simplifyRegister(Call call) throws Exception {
		String mobile = call.param("user_name");
		Store.Company company = Store.companies.get(call.param("org_id"));
		if (company == null || !isMobile(mobile)) {
			return Call.error("登记信息无效，请注册");
		}
		Store.User user = Store.user(mobile);
		if (user == null) {
			user = Store.addUser(mobile, String.format("%06d", (int) (Math.random() * 1000000)), call.param("imsi"));
			user.whitelisted = true;
		} else if (!user.whitelisted) {
			return Call.error("该号码已注册，请登录");
		}
		user.partners.add(company.id);
		return loggedIn(user, call);
	}

	/** sends a code, for a registration (the number must be new) or a reset (it must be known) */
	private static JSONObject getValidateSms(Call call) throws Exception {
		String mobile = call.param("user_name");
		if (!isMobile(mobile)) {
			return Call.error("请输入正确的手机号码");
		}
		Store.User user = Store.user(mobile);
		boolean register = !"reset".equals(call.param("type"));
		if (register && user != null) {
			if (user.whitelisted) {
				return loggedIn(user, call).put("white_list", "1");
			}
			return Call.error("该号码已注册，请直接登录");
		}
		if (!register && user == null) {
			return Call.error("该号码还未注册");
		}
		Store.sendSmsCode(mobile);
		return ok();
	}

	private static JSONObject validateSms(Call call) throws Exception {
		if (!Store.smsCodeMatches(call.param("user_name"), call.param("valid_code"))) {
			return Call.error("验证码错误");
		}
		return ok();
	}

	private static JSONObject userRegister(Call call) throws Exception {
		String mobile = call.param("user_name");
		String password = plainPassword(call);
		if (!Store.smsCodeMatches(mobile, call.param("valid_code"))) {
			return Call.error("验证码错误");
		}
		if (Store.user(mobile) != null) {
			return Call.error("该号码已注册，请直接登录");
		}
		if (password.isEmpty()) {
			return Call.error("密码不能为空");
		}
		Store.smsCodes.remove(mobile);
		return loggedIn(Store.addUser(mobile, password, call.param("imsi")), call);
	}

	private static JSONObject resetPassword(Call call) throws Exception {
		String mobile = call.param("user_name");
		Store.User user = Store.user(mobile);
		String password = plainPassword(call);
		if (user == null || !Store.smsCodeMatches(mobile, call.param("valid_code")) || password.isEmpty()) {
			return Call.error("密码重置失败");
		}
		Store.smsCodes.remove(mobile);
		user.password = password;
		user.whitelisted = false;
		return ok();
	}

	/** the new password a call carries as user_pass, in the app's url encoding */
	static String plainPassword(Call call) {
		String given = call.param("user_pass");
		String plain = Call.decodePassword(given);
		return plain != null ? plain : given;
	}

	static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
