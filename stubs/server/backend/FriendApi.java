// Stand-in of the app's backend: friends (requests, accept, blacklist, note names, the synced list, strangers, recommendations) and company impressions.
package backend;

import static backend.BackendServer.ok;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend routes. Each user keeps a list of other users' names with a group: "one_way" (I asked
 * them, or follow a number that is not registered yet), "double_way" (both agreed) or "black". A
 * request makes the sender's side one_way; accepting it, or the other side asking back, makes both
 * sides double_way.
 */
public class FriendApi {

	static final String DOUBLE_WAY = "double_way";
	static final String ONE_WAY = "one_way";
	static final String BLACK = "black";

	/** owner's user name -> (other's user name -> group) */
	private static final Map<String, Map<String, String>> groups = new HashMap<>();
	/** owner's user name -> (other's user name -> the note name the owner gave them) */
	private static final Map<String, Map<String, String>> notes = new HashMap<>();
	/** owner's user name -> {the friend list last answered, its offset} */
	private static final Map<String, String[]> answered = new HashMap<>();
	/** the last offset given out; a list that changed gets the next one */
	private static int offset;
	/** company impressions by comments id */
	private static final Map<String, Impression> impressions = new LinkedHashMap<>();

	static void register() {
		BackendServer.zippedRoute("/getFriendInfo", FriendApi::friendListReply);
		BackendServer.route("/getStrangerInfo", FriendApi::strangerInfo);
		BackendServer.route("/addFriend", FriendApi::addFriend);
		BackendServer.route("/agreeFriend", FriendApi::agreeFriend);
		BackendServer.route("/addBlackFriend", FriendApi::addBlackFriend);
		BackendServer.route("/setFriendNoteName", FriendApi::setNoteName);
		BackendServer.zippedRoute("/getRecommendFriend", FriendApi::recommend);
		BackendServer.zippedRoute("/getCompanyImpress", FriendApi::companyImpressions);
		BackendServer.route("/addCompanyImpress", FriendApi::addImpression);
		BackendServer.route("/delCompanyImpress", FriendApi::deleteImpression);
	}

	/** the sender's friendList in a reply */
	private static JSONObject friendListReply(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		JSONObject list = friendList(me);
		JSONObject reply = ok();
		for (String key : new String[] { "friend_offset", "pos_offset", "friend_list", "pos_list" }) {
			reply.put(key, list.get(key));
		}
		return reply;
	}

	/** whether b is a friend of a (both ways) */
	public static synchronized boolean areFriends(Store.User a, Store.User b) {
		return a != null && b != null && DOUBLE_WAY.equals(group(a.userName, b.userName))
				&& DOUBLE_WAY.equals(group(b.userName, a.userName));
	}

	/**
	 * The user's friends as AnalyzeUtil.createAllFriendInfo reads them: friend_list (every group),
	 * pos_list (where the double_way friends are), and an offset that grows whenever the list
	 * answered differs from the last one (a relation, a note name or a friend's data changed).
	 */
	public static synchronized JSONObject friendList(Store.User user) throws JSONException {
		JSONArray friends = new JSONArray();
		JSONArray positions = new JSONArray();
		for (Map.Entry<String, String> entry : groupsOf(user.userName).entrySet()) {
			friends.put(friendJson(user, entry.getKey()));
			Store.User friend = Store.user(entry.getKey());
			if (friend != null && DOUBLE_WAY.equals(entry.getValue()) && !friend.city.isEmpty()) {
				positions.put(new JSONObject().put("city", friend.city).put("user_name", friend.userName)
						.put("city_code", friend.cityCode));
			}
		}
		String text = friends.toString() + positions;
		String[] last = answered.get(user.userName);
		if (last == null || !last[0].equals(text)) {
			last = new String[] { text, String.valueOf(++offset) };
			answered.put(user.userName, last);
		}
		return new JSONObject().put("friend_offset", last[1]).put("pos_offset", last[1]).put("friend_list", friends)
				.put("pos_list", positions);
	}

	/** another user as the viewer sees them: a friend_list item */
	private static JSONObject friendJson(Store.User viewer, String userName) throws JSONException {
		Store.User user = Store.user(userName);
		String note = notesOf(viewer.userName).getOrDefault(userName, "");
		String name = user != null ? user.name : "";
		// the avatar is kept as "small,big" (the user's own profile reads it so): here [small, big]
		JSONArray images = new JSONArray();
		if (user != null && !user.avatar.isEmpty()) {
			for (String url : user.avatar.split(",")) {
				images.put(url);
			}
		}
		String shown = !note.isEmpty() ? note : !name.isEmpty() ? name : userName;
		return new JSONObject().put("user_name", userName).put("name", name).put("note_name", note)
				.put("friend_image_url", images)
				.put("cooperation_count", String.valueOf(user != null ? user.partners.size() : 0))
				.put("city", user != null ? user.city : "").put("group_name", group(viewer.userName, userName))
				.put("direction", user != null ? user.direction : "").put("dy_count", "0")
				.put("pin_yin", pinyin(shown)).put("is_registered", user != null ? "1" : "0");
	}

	/** a registered user's public profile; result "103" for a number that is not registered */
	private static synchronized JSONObject strangerInfo(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		String other = call.param("friend_user_name");
		if (Store.user(other) == null) {
			return Call.error("103", other + "还未注册");
		}
		return ok().put("friend_info", friendJson(me, other));
	}

	/**
	 * A friend request (type "1" by number, "2" from a profile, "0" restoring a blacklisted one):
	 * mutual when the other side already asked or keeps me as a friend, else one_way on my side and a
	 * system message to the other user.
	 */
	private static JSONObject addFriend(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		String other = call.param("friend_user_name");
		Store.User target = Store.user(other);
		if (other.equals(me.userName)) {
			return Call.error("不能添加自己为好友");
		}
		if (target == null && !AccountApi.isMobile(other)) {
			return Call.error("请输入正确的手机号码");
		}
		synchronized (FriendApi.class) {
			if (DOUBLE_WAY.equals(group(me.userName, other))) {
				return Call.error("对方已经是您的好友");
			}
			String back = group(other, me.userName);
			if (BLACK.equals(back)) {
				return Call.error("对方拒绝添加您为好友");
			}
			if (DOUBLE_WAY.equals(back) || ONE_WAY.equals(back)) {
				setGroup(me.userName, other, DOUBLE_WAY);
				setGroup(other, me.userName, DOUBLE_WAY);
				return ok();
			}
			setGroup(me.userName, other, ONE_WAY);
		}
		// sent outside the lock: the message area may ask areFriends in turn
		if (target != null) {
			MessageApi.systemMessage(target, me, "ADD_FRIEND_REQUEST", new JSONObject()
					.put("from_user_name", me.userName).put("from_real_name", me.name)
					.put("content", call.param("content")));
		}
		return ok();
	}

	/** accepts (type "1") the request the other user sent me: both sides become double_way */
	private static synchronized JSONObject agreeFriend(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		String other = call.param("friend_user_name");
		if (!"1".equals(call.param("type"))) {
			return Call.error("不支持的操作");
		}
		String back = group(other, me.userName);
		if (!ONE_WAY.equals(back) && !DOUBLE_WAY.equals(back)) {
			return Call.error("对方没有申请添加您为好友");
		}
		setGroup(me.userName, other, DOUBLE_WAY);
		setGroup(other, me.userName, DOUBLE_WAY);
		return ok();
	}

	/** puts the other user in my blacklist; their side is left as it is */
	private static synchronized JSONObject addBlackFriend(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		String other = call.param("friend_user_name");
		if (other.isEmpty() || other.equals(me.userName)) {
			return Call.error("拉黑失败");
		}
		setGroup(me.userName, other, BLACK);
		return ok();
	}

	/** my note name for the other user (an empty one removes it) */
	private static synchronized JSONObject setNoteName(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		String other = call.param("friend_user_name");
		String note = call.param("note_name").trim();
		if (other.isEmpty()) {
			return Call.error("设置失败");
		}
		if (note.isEmpty()) {
			notesOf(me.userName).remove(other);
		} else {
			notes.computeIfAbsent(me.userName, k -> new HashMap<>()).put(other, note);
		}
		return ok();
	}

	/**
	 * Users I have no relation with who share partner companies with me (reason1) or are in my city
	 * (reason2); more shared companies first.
	 */
	private static synchronized JSONObject recommend(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		List<Object[]> found = new ArrayList<>();
		for (Store.User user : Store.users.values()) {
			if (user == me || !group(me.userName, user.userName).isEmpty()) {
				continue;
			}
			List<String> shared = new ArrayList<>();
			for (String id : user.partners) {
				Store.Company company = Store.companies.get(id);
				if (company != null && me.partners.contains(id)) {
					shared.add(company.name);
				}
			}
			boolean sameCity = !me.city.isEmpty() && me.city.equals(user.city);
			if (shared.isEmpty() && !sameCity) {
				continue;
			}
			found.add(new Object[] { shared.size(), new JSONObject().put("user_name", user.userName)
					.put("real_name", user.name)
					.put("reason1", shared.isEmpty() ? "" : "共同合作企业：" + String.join("、", shared))
					.put("reason2", sameCity ? "同在" + user.city : "") });
		}
		found.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
		JSONArray list = new JSONArray();
		for (Object[] item : found) {
			list.put(item[1]);
		}
		return ok().put("recommend_list", list);
	}

	/** a company's impressions, newest first */
	private static synchronized JSONObject companyImpressions(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		String orgId = call.param("org_id");
		if (Store.companies.get(orgId) == null) {
			return Call.error("该企业不存在");
		}
		List<Impression> list = new ArrayList<>();
		for (Impression impression : impressions.values()) {
			if (impression.orgId.equals(orgId)) {
				list.add(impression);
			}
		}
		Collections.reverse(list);
		JSONArray array = new JSONArray();
		for (Impression impression : list) {
			array.put(new JSONObject().put("comments_id", impression.id).put("org_id", impression.orgId)
					.put("comments_name", impression.name).put("content", impression.content)
					.put("is_my_comments", impression.author.equals(me.userName) ? "1" : "0")
					.put("type", impression.type));
		}
		return ok().put("impress_list", array);
	}

	/**
	 * An impression (JsonUtil.createDriverImpress: type "0" good, "1" medium, "2" bad; name and
	 * content URL-encoded twice); Company.impressions keeps its kind as Company.json counts it.
	 */
	private static synchronized JSONObject addImpression(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Store.Company company = Store.companies.get(call.param("org_id"));
		String type = call.param("type");
		String content = decodeTwice(call.param("content"));
		if (company == null) {
			return Call.error("该企业不存在");
		}
		if (!type.matches("[012]") || content.trim().isEmpty()) {
			return Call.error("请选择或者填写看法");
		}
		Impression impression = new Impression();
		impression.id = Store.nextId();
		impression.orgId = company.id;
		impression.author = me.userName;
		impression.name = decodeTwice(call.param("comments_name"));
		impression.content = content;
		impression.type = type;
		impressions.put(impression.id, impression);
		company.impressions.put(impression.id, String.valueOf(Integer.parseInt(type) + 1));
		return ok();
	}

	/** removes one of my own impressions */
	private static synchronized JSONObject deleteImpression(Call call) throws JSONException {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Impression impression = impressions.get(call.param("comments_id"));
		if (impression == null || !impression.author.equals(me.userName)) {
			return Call.error("删除失败");
		}
		impressions.remove(impression.id);
		Store.Company company = Store.companies.get(impression.orgId);
		if (company != null) {
			company.impressions.remove(impression.id);
		}
		return ok();
	}

	private static Map<String, String> groupsOf(String owner) {
		Map<String, String> map = groups.get(owner);
		return map != null ? map : Collections.emptyMap();
	}

	private static Map<String, String> notesOf(String owner) {
		Map<String, String> map = notes.get(owner);
		return map != null ? map : new HashMap<>();
	}

	/** the owner's group for the other user, "" when they have none */
	private static String group(String owner, String other) {
		return groupsOf(owner).getOrDefault(other, "");
	}

	private static void setGroup(String owner, String other, String group) {
		groups.computeIfAbsent(owner, k -> new LinkedHashMap<>()).put(other, group);
	}

	private static String decodeTwice(String text) throws Exception {
		return URLDecoder.decode(URLDecoder.decode(text, "UTF-8"), "UTF-8");
	}

	/** the sort key of a name: its pinyin, lower case (张三 -> zhangsan) */
	private static String pinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder key = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// not a Chinese character: kept as it is
			}
			key.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toLowerCase(c)));
		}
		return key.toString();
	}

	/** one driver's impression of a company */
	private static class Impression {
		String id;
		String orgId;
		/** the user who wrote it */
		String author;
		/** the name shown with it */
		String name;
		String content;
		/** "0" good, "1" medium, "2" bad */
		String type;
	}
}
