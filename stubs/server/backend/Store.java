// Stand-in of the app's backend: the data it keeps in memory (users, companies, codes, releases).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Users and companies, shared by the routes of every area. */
public class Store {

	private static final AtomicInteger ids = new AtomicInteger(1000);
	private static final Random random = new Random();

	/** users by user name (the mobile number) */
	static final Map<String, User> users = new ConcurrentHashMap<>();
	/** companies by id */
	static final Map<String, Company> companies = new ConcurrentHashMap<>();
	/** the SMS codes sent, by mobile number */
	static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** the current release of the app and of the data it downloads */
	public static final Release release = new Release();

	public static String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public static User user(String userName) {
		return userName == null ? null : users.get(userName);
	}

	/** makes a code, keeps it for the number and "sends" it: the text goes to the server's output */
	public static String sendSmsCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code + "（验证码，请勿告诉他人）");
		return code;
	}

	/** whether the code is the last one sent to the number */
	public static boolean smsCodeMatches(String mobile, String code) {
		return code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile));
	}

	public static User addUser(String userName, String password, String imsi) {
		User user = new User();
		user.id = nextId();
		user.userName = userName;
		user.password = password;
		user.imsi = imsi;
		user.registeredOn = LocalDate.now();
		users.put(userName, user);
		return user;
	}

	public static Company addCompany(String name, String city, String mobile) {
		Company company = new Company();
		company.id = nextId();
		company.name = name;
		company.address = city;
		company.contactMobile = mobile;
		companies.put(company.id, company);
		return company;
	}

	/** the versions the app compares with its own: an operator publishing a release changes them */
	public static class Release {
		public String appVersion = "1.0";
		public String apkUrl = BackendServer.BASE_URL + "download/garrador.apk";
		/** the published package, served at apkUrl (none until an operator publishes one) */
		public byte[] apk;
		public String comments = "[]";
		public String forceUpdate = "0";
		public String baseDataVersion = "1";
		public String photoVersion = "1";
		public String settingsVersion = "1";
		public String myinfoVersion = "1";
	}

	public static class User {
		public String id;
		public String userName;
		public String password;
		public String imsi = "";
		public String name = "";
		public String gender = "";
		public String idNumber = "";
		public String driverLicense = "";
		public String familyAddress = "";
		public String birthday = "";
		public String idcardAddress = "";
		public String city = "";
		public String cityCode = "";
		public String avatar = "";
		public String idPhoto = "";
		public final List<String> album = new ArrayList<>();
		public String isLLDriver = "0";
		public String isBandAuth = "0";
		/** the day the account was created */
		public LocalDate registeredOn;
		public int loginCount;
		public boolean whitelisted;
		public boolean online;
		// the truck
		public String plateNumber = "";
		public String length = "";
		public String tonnage = "";
		public String wheelAxle = "";
		public String bodywork = "";
		public String type = "";
		/** the route: the cities as the app sends them (names, or codes), joined by commas */
		public String direction = "";
		public String manufacturer = "";
		public String carHeadUrl = "";
		public String carBodyUrl = "";
		public String bankName = "";
		public String bankAccount = "";
		// where the device is
		public String pushUserId = "";
		public String pushChannelId = "";
		public String lat = "";
		public String lng = "";
		public String address = "";
		public String locationTime = "";
		/** ids of the partner companies */
		public final Set<String> partners = new LinkedHashSet<>();

		/** the password as typed, or in the app's url encoding (DesUtil) */
		public boolean passwordMatches(String given) {
			if (given == null || given.isEmpty() || password == null) {
				return false;
			}
			return password.equals(given) || password.equals(Call.decodePassword(given));
		}

		/** the years on the platform, the running one counted: 1 in the first twelve months after registering */
		public String openYear() {
			return String.valueOf(Period.between(registeredOn, LocalDate.now()).getYears() + 1);
		}

		/** the "user" object that the app's AnalyzeUtil.creaeUserInfo reads */
		public JSONObject json() throws JSONException {
			JSONObject car = new JSONObject().put("plate_number", plateNumber).put("length", length)
					.put("cart_tonnage", tonnage).put("wheel_axle", wheelAxle).put("bodywork", bodywork)
					.put("type", type).put("direction", direction).put("manufacturer", manufacturer)
					.put("car_head_url", carHeadUrl).put("car_body_url", carBodyUrl);
			return new JSONObject().put("id", id).put("user_name", userName).put("user_pass", password)
					.put("name", name).put("driver_license", driverLicense).put("family_address", familyAddress)
					.put("is_ll_driver", isLLDriver).put("avatar", avatar).put("gender", gender)
					.put("recomm_share_url", BackendServer.BASE_URL + "web/recommend?user_name=" + userName)
					.put("album", new JSONArray(album)).put("cooperation_count", String.valueOf(partners.size()))
					.put("id_number", idNumber).put("id_photo", idPhoto).put("birthday", birthday)
					.put("idcard_address", idcardAddress).put("imsi", imsi).put("city_code", cityCode)
					.put("login_count", String.valueOf(loginCount)).put("is_band_auth", isBandAuth)
					.put("is_show_cancel_button", "0").put("open_year", openYear()).put("car_info", car)
					.put("bank_info", new JSONObject().put("name", bankName).put("account", bankAccount));
		}
	}

	public static class Company {
		public String id;
		public String name = "";
		/** the city the company is in */
		public String address = "";
		public String lineInfo = "";
		/** the code of that city */
		public String area = "";
		public String contactName = "";
		public String contactTelephone = "";
		public String contactMobile = "";
		/** 0 logistics company, 1 information department, 2 factory, 3 other */
		public String orgType = "0";
		public boolean registered;
		/** the user who entered an unregistered company */
		public String owner = "";
		public final List<String> album = new ArrayList<>();
		public final Map<String, String> impressions = new LinkedHashMap<>();

		/** the partners of the company among the viewer's friends */
		public List<String> friendsOf(User viewer) {
			List<String> names = new ArrayList<>();
			for (User user : users.values()) {
				if (user != viewer && user.partners.contains(id) && FriendApi.areFriends(viewer, user)) {
					names.add(user.userName);
				}
			}
			return names;
		}

		/** a company object as the app's AnalyzeUtil reads it */
		public JSONObject json(User viewer) throws JSONException {
			int good = 0, mod = 0, bad = 0;
			for (String kind : impressions.values()) {
				if ("1".equals(kind)) {
					good++;
				} else if ("2".equals(kind)) {
					mod++;
				} else {
					bad++;
				}
			}
			return new JSONObject().put("id", id).put("name", name).put("address", address)
					.put("line_info", lineInfo).put("area", area).put("is_registered", registered ? "1" : "0")
					.put("contact_info", new JSONObject().put("name", contactName).put("telephone", contactTelephone)
							.put("mobile", contactMobile))
					.put("org_type", orgType).put("is_del", "0")
					.put("good_count", String.valueOf(good)).put("mod_count", String.valueOf(mod))
					.put("bad_count", String.valueOf(bad)).put("album", new JSONArray(album))
					.put("friend_ids", new JSONArray(friendsOf(viewer)));
		}
	}
}
