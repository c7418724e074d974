// Stand-in of the app's backend: the news feed (posts, photos, likes, comments, relays, shares).
package backend;

import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The routes of the news screens. A post sits in the friend circle (seen by its author's friends),
 * the hot circle (seen by everyone) or both, under one id. Every change to a post gives it a new
 * version, so a feed answers only what changed since the version the app last got.
 */
public class NewsApi {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int PAGE = 10;
	private static final int MAX_PHOTOS = 4;
	private static final int MAX_TEXT = 140;
	/** the platforms a post is shared to: 0 QQ, 1 SMS, 2 WeChat friend, 3 QQ space, 4 WeChat moments, 5 Sina, 6 Tencent */
	private static final int SHARE_TYPES = 7;

	/** the posts by id, oldest first */
	private static final Map<String, Post> posts = new LinkedHashMap<>();
	/** the shares to other platforms that the app reported */
	private static final List<JSONObject> shares = new ArrayList<>();
	/** grows with every change to a post */
	private static long version;

	static class Comment {
		String id;
		Store.User user;
		/** "0" like, "1" comment */
		String type;
		String content;
		String time;
		String toUserName;
		String toRealName;
	}

	static class Post {
		String id;
		Store.User author;
		boolean inFriend;
		boolean inHot;
		boolean relay;
		String fromRealName = "";
		String content = "";
		String title = "";
		String tag = "";
		String relayContent = "";
		String time;
		String city = "";
		boolean deleted;
		long version;
		int shareCount;
		/** 0 a driver's post, 1 a company's (its account is named by the company id) */
		int sendType;
		final List<String> photos = new ArrayList<>();
		final List<Comment> comments = new ArrayList<>();

		int likes() {
			int n = 0;
			for (Comment c : comments) {
				n += "0".equals(c.type) ? 1 : 0;
			}
			return n;
		}

		Comment likeOf(Store.User user) {
			for (Comment c : comments) {
				if ("0".equals(c.type) && c.user == user) {
					return c;
				}
			}
			return null;
		}
	}

	static void register() {
		seedCompanyPosts();
		BackendServer.route("/getDynamicMessage", NewsApi::feed);
		BackendServer.route("/getFriendDynamicMessage", NewsApi::friendPosts);
		BackendServer.route("/addDynamicMessage", NewsApi::addPost);
		BackendServer.route("/addDynamicPhoto", NewsApi::addPhoto);
		BackendServer.route("/relayDynamicMessage", NewsApi::relay);
		BackendServer.route("/deleteDynamicMessage", NewsApi::deletePost);
		BackendServer.route("/getDynamicComment", NewsApi::comments);
		BackendServer.route("/addDynamicComment", NewsApi::addComment);
		BackendServer.route("/deleteDynamicComment", NewsApi::deleteComment);
		BackendServer.route("/uploadShareInfo", NewsApi::share);
	}

	// ---- OPERATOR DATA: the registered companies (CompanyApi's) post as a company, not through the app ----
	/** each one's account posts an announcement of its lines in the hot circle */
	private static synchronized void seedCompanyPosts() {
		for (Store.Company c : Store.companies.values()) {
			if (c.registered) {
				Post post = new Post();
				post.id = Store.nextId();
				post.author = new Store.User();
				post.author.userName = c.id;
				post.author.name = c.name;
				post.inHot = true;
				post.sendType = 1;
				post.time = LocalDateTime.now().format(TIME);
				post.city = c.address;
				post.content = c.name + "常年发往" + c.lineInfo + "，诚招合作司机，欢迎报到！";
				posts.put(post.id, post);
				touch(post);
			}
		}
	}

	/** a post as the feeds give it (deleted: is_del 1), null if there is none: for WebApi's details page */
	static synchronized JSONObject details(String id) throws JSONException {
		Post post = posts.get(id);
		return post == null ? null : item(post, null, post.inHot ? 1 : 0);
	}

	/**
	 * The posts of one feed that changed after the version the app sends ("0": all of them):
	 * type 0 the friend circle (mine and my friends'), 1 the hot circle, 3 mine in each circle.
	 * A post deleted since then comes as is_del 1. The hot feed is ordered as the app sorts it:
	 * pinned first, then by comments (likes included), then newest.
	 */
	private static synchronized JSONObject feed(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		int type = parseInt(call.param("type"), -1);
		if (type != 0 && type != 1 && type != 3) {
			return Call.error("类型错误");
		}
		long since = parseLong(call.param("version"));
		List<JSONObject> items = new ArrayList<>();
		for (Post post : posts.values()) {
			if (post.version <= since || (post.deleted && since == 0)) {
				continue;
			}
			boolean mine = post.author == me;
			if ((type == 0 || type == 3) && post.inFriend && (mine || type == 0 && FriendApi.areFriends(me, post.author))) {
				items.add(item(post, me, 0));
			}
			if ((type == 1 || type == 3 && mine) && post.inHot) {
				items.add(item(post, me, 1));
			}
		}
		Comparator<JSONObject> newest = Comparator.comparingLong(o -> -parseLong(o.optString("message_id")));
		if (type == 1) {
			items.sort(Comparator.<JSONObject>comparingInt(o -> -o.optInt("is_top"))
					.thenComparingInt(o -> -o.optInt("comment_count")).thenComparing(newest));
		} else {
			items.sort(newest);
		}
		return ok().put("version", String.valueOf(version)).put("messages", new JSONArray(items));
	}

	/** a friend's posts (or mine), newest first, a page from offset on; offset is where the next page starts */
	private static synchronized JSONObject friendPosts(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Store.User friend = Store.user(call.param("friend_user_name"));
		if (friend == null) {
			return Call.error("该用户不存在");
		}
		if (friend != me && !FriendApi.areFriends(me, friend)) {
			return Call.error("你们还不是好友");
		}
		List<Post> list = new ArrayList<>();
		for (Post post : posts.values()) {
			if (post.author == friend && !post.deleted) {
				list.add(0, post);
			}
		}
		int offset = Math.max(0, parseInt(call.param("offset"), 0));
		JSONArray items = new JSONArray();
		for (int i = offset; i < list.size() && i < offset + PAGE; i++) {
			items.put(item(list.get(i), me, list.get(i).inFriend ? 0 : 1));
		}
		return ok().put("messages", items).put("offset", offset + items.length());
	}

	/** a new post: its text (URL-encoded by the app), its circles and, if sent, the city; photos follow one by one */
	private static synchronized JSONObject addPost(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		String content = decode(call.param("content")).trim();
		if (content.length() > MAX_TEXT) {
			return Call.error("发布内容不能超过140个字符");
		}
		Post post = newPost(me, call);
		if (post == null) {
			return Call.error("请选择分享圈");
		}
		post.content = content;
		return ok().put("message_id", post.id);
	}

	/** one photo (base64 JPEG) added to my post */
	private static synchronized JSONObject addPhoto(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Post post = posts.get(call.param("message_id"));
		if (post == null || post.deleted || post.author != me) {
			return Call.error("该动态不存在");
		}
		if (post.photos.size() >= MAX_PHOTOS) {
			return Call.error("最多上传4张图片");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(call.param("photo_stream"));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0) {
			return Call.error("图片为空");
		}
		String url = MeApi.savePhoto(bytes);
		post.photos.add(url);
		touch(post);
		return ok().put("small_pic", url).put("big_pic", url);
	}

	/** a relay of a post I can see into my circles: the original's text and photos with what I say about it */
	private static synchronized JSONObject relay(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Post original = posts.get(call.param("message_id"));
		if (original == null || !visible(original, me)) {
			return Call.error("该动态已被删除");
		}
		String content = call.param("content").trim();
		if (content.length() > MAX_TEXT) {
			return Call.error("输入内容不能超过140个字符");
		}
		Post post = newPost(me, call);
		if (post == null) {
			return Call.error("请选择分享圈");
		}
		post.relay = true;
		post.fromRealName = nameOf(original.author);
		post.content = original.content;
		post.title = original.title;
		post.tag = original.tag;
		post.photos.addAll(original.photos);
		post.relayContent = content;
		return ok().put("message_id", post.id);
	}

	private static synchronized JSONObject deletePost(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Post post = posts.get(call.param("message_id"));
		if (post == null || post.deleted) {
			return Call.error("该动态已被删除");
		}
		if (post.author != me) {
			return Call.error("只能删除自己的动态");
		}
		post.deleted = true;
		touch(post);
		return ok();
	}

	/** the comments and likes of a post after the comment id sent ("": all), newest first */
	private static synchronized JSONObject comments(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Post post = posts.get(call.param("message_id"));
		if (post == null || !visible(post, me)) {
			return Call.error("该动态已被删除");
		}
		long since = parseLong(call.param("comment_id"));
		JSONArray list = new JSONArray();
		for (int i = post.comments.size() - 1; i >= 0; i--) {
			if (parseLong(post.comments.get(i).id) > since) {
				list.put(commentJson(post, post.comments.get(i)));
			}
		}
		return ok().put("comments", list);
	}

	/** a like (type "0", once per user) or a comment (type "1"), maybe a reply to someone; answers it with the new counts */
	private static synchronized JSONObject addComment(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Post post = posts.get(call.param("message_id"));
		if (post == null || !visible(post, me)) {
			return Call.error("该动态已被删除");
		}
		String type = call.param("type");
		String content = call.param("content").trim();
		if ("0".equals(type)) {
			if (post.likeOf(me) != null) {
				return Call.error("您已经赞过了");
			}
		} else if (!"1".equals(type)) {
			return Call.error("类型错误");
		} else if (content.isEmpty() || content.length() > MAX_TEXT) {
			return Call.error(content.isEmpty() ? "评论内容不能为空" : "评论内容不能超过140个字符");
		}
		Comment comment = new Comment();
		comment.id = Store.nextId();
		comment.user = me;
		comment.type = type;
		comment.content = content;
		comment.time = LocalDateTime.now().format(TIME);
		comment.toUserName = call.param("to_user_name");
		comment.toRealName = call.param("to_real_name");
		post.comments.add(comment);
		touch(post);
		return counts(post, me, ok()).put("comment", commentJson(post, comment));
	}

	/** removes my own like or comment; answers the new counts */
	private static synchronized JSONObject deleteComment(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Post post = posts.get(call.param("message_id"));
		Comment comment = null;
		for (Comment c : post == null ? new ArrayList<Comment>() : post.comments) {
			if (c.id.equals(call.param("comment_id"))) {
				comment = c;
			}
		}
		if (comment == null || post.deleted) {
			return Call.error("该评论已被删除");
		}
		if (comment.user != me) {
			return Call.error("只能删除自己的评论");
		}
		post.comments.remove(comment);
		touch(post);
		return counts(post, me, ok());
	}

	/** a share of a post to another platform: its text and, when the app had the first photo locally, that photo */
	private static synchronized JSONObject share(Call call) throws Exception {
		Store.User me = call.user();
		if (me == null) {
			return Call.notLoggedIn();
		}
		Post post = posts.get(call.param("message_id"));
		int type = parseInt(call.param("share_type"), -1);
		if (post == null || post.deleted) {
			return Call.error("该动态已被删除");
		}
		if (type < 0 || type >= SHARE_TYPES) {
			return Call.error("分享平台错误");
		}
		JSONObject photo = call.data().optJSONObject("photo");
		JSONObject record = new JSONObject().put("user_name", me.userName).put("message_id", post.id)
				.put("share_type", type).put("time", LocalDateTime.now().format(TIME));
		if (photo != null) {
			record.put("comment", decode(decode(photo.optString("comment"))));
			String stream = photo.optString("photo_stream");
			if (!stream.isEmpty()) {
				record.put("photo", MeApi.savePhoto(Base64.getMimeDecoder().decode(stream)));
			}
		}
		shares.add(record);
		post.shareCount++;
		return ok().put("share_count", post.shareCount);
	}

	/** a post of mine in the circles of release_type (0 friend, 1 hot, 2 both), with the city of location_data; null for no circle */
	private static Post newPost(Store.User me, Call call) {
		int releaseType = parseInt(call.param("release_type"), -1);
		if (releaseType < 0 || releaseType > 2) {
			return null;
		}
		Post post = new Post();
		post.id = Store.nextId();
		post.author = me;
		post.inFriend = releaseType != 1;
		post.inHot = releaseType != 0;
		post.time = LocalDateTime.now().format(TIME);
		JSONObject location = call.data().optJSONObject("location_data");
		JSONObject gps = location == null ? null : location.optJSONObject("data");
		gps = gps == null ? null : gps.optJSONObject("gps_info");
		if (gps != null) {
			post.city = decode(gps.optString("address"));
		}
		posts.put(post.id, post);
		touch(post);
		return post;
	}

	private static boolean visible(Post post, Store.User viewer) {
		return !post.deleted && (post.inHot || post.author == viewer || FriendApi.areFriends(viewer, post.author));
	}

	private static void touch(Post post) {
		post.version = ++version;
	}

	/** a post as the app's GetNewsRequest reads it, in one circle (type), as the viewer sees it */
	private static JSONObject item(Post post, Store.User viewer, int type) throws JSONException {
		if (post.deleted) {
			return new JSONObject().put("message_id", post.id).put("type", type).put("is_del", 1);
		}
		JSONArray photos = new JSONArray();
		for (String url : post.photos) {
			photos.put(new JSONObject().put("small_pic", url).put("big_pic", url));
		}
		JSONArray comments = new JSONArray();
		for (int i = post.comments.size() - 1; i >= 0; i--) {
			comments.put(commentJson(post, post.comments.get(i)));
		}
		return counts(post, viewer, new JSONObject()).put("message_id", post.id).put("user_name", post.author.userName)
				.put("real_name", post.author.name).put("from_real_name", post.fromRealName)
				.put("is_relay", post.relay ? 1 : 0).put("type", type).put("tag", post.tag)
				.put("content", post.content).put("title", post.title).put("relay_content", post.relayContent)
				.put("photo_url", photos).put("share_time", post.time).put("city_name", post.city)
				.put("is_top", 0).put("send_type", post.sendType).put("is_del", 0).put("comments", comments);
	}

	/** puts the likes, the comments (likes included, as the app counts them) and whether the viewer likes the post */
	private static JSONObject counts(Post post, Store.User viewer, JSONObject into) throws JSONException {
		return into.put("z_count", post.likes()).put("comment_count", post.comments.size())
				.put("is_commend", post.likeOf(viewer) != null ? 1 : 0);
	}

	private static JSONObject commentJson(Post post, Comment c) throws JSONException {
		return new JSONObject().put("message_id", post.id).put("comment_id", c.id).put("user_name", c.user.userName)
				.put("real_name", c.user.name).put("content", c.content).put("time", c.time).put("type", c.type)
				.put("to_user_name", c.toUserName).put("to_real_name", c.toRealName);
	}

	private static String nameOf(Store.User user) {
		return user.name.isEmpty() ? user.userName : user.name;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	private static int parseInt(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
