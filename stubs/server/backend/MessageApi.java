// Stand-in of the app's backend: private messages between users and the system messages other areas' actions create.
package backend;

import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message routes: what mymessage/ (system messages, the private message list, the chat) and
 * the SHARE_POS push click call. A push is not sent anywhere: its payload, in the form the app's
 * PushMessageReceiver reads, goes to the server's output as "PUSH to <user>: <json>".
 */
public class MessageApi {

	private static final int PAGE_SIZE = 10;

	/** a private message */
	private static class Chat {
		long id;
		Store.User from;
		Store.User to;
		String content;
		String time;
	}

	/** a system message: whom it is for, and the JSON the app keeps and shows */
	private static class SysMessage {
		long id;
		Store.User to;
		JSONObject json;
	}

	/** every private message, oldest first */
	private static final List<Chat> chats = new ArrayList<>();
	/** every system message, oldest first */
	private static final List<SysMessage> sysMessages = new ArrayList<>();

	static void register() {
		BackendServer.route("/sendPrivateMessage", MessageApi::send);
		BackendServer.route("/getFriendMessages", MessageApi::conversation);
		BackendServer.route("/getPrivateMessages", MessageApi::conversations);
		BackendServer.route("/getSysMessages", MessageApi::sysMessages);
		BackendServer.route("/getSysMessage", MessageApi::sysMessage);
	}

	/**
	 * gives the user a system message of the given type (e.g. ADD_FRIEND_REQUEST) with its content.
	 * The content's fields go into the message as they are, beside message_id, type, time,
	 * from_user_name and from_real_name: SHARE_POS carries {"gps_data":{"lat","lng","address"}},
	 * SHARE_PARTNER_INFO {"org_id"} (org_name is added from the company), ADD_FRIEND_REQUEST {"content"} (the greeting).
	 */
	public static void systemMessage(Store.User to, Store.User from, String type, JSONObject content) {
		try {
			SysMessage message = new SysMessage();
			message.to = to;
			JSONObject json = new JSONObject();
			if (content != null) {
				for (Iterator<String> keys = content.keys(); keys.hasNext();) {
					String key = keys.next();
					json.put(key, content.get(key));
				}
			}
			Store.Company company = Store.companies.get(json.optString("org_id"));
			if (company != null && !json.has("org_name")) {
				json.put("org_name", company.name);
			}
			synchronized (MessageApi.class) {
				message.id = Long.parseLong(Store.nextId());
				json.put("message_id", String.valueOf(message.id)).put("type", type).put("time", now())
						.put("from_user_name", from.userName).put("from_real_name", from.name);
				message.json = json;
				sysMessages.add(message);
			}
			JSONObject push = new JSONObject(json.toString()).put("action-loc-key", type)
					.put("message-id", String.valueOf(message.id))
					.put("aps", new JSONObject().put("alert", nameOf(from) + describe(type)));
			System.out.println("PUSH to " + to.userName + ": " + push);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** what a system message of the type says after the sender's name */
	private static String describe(String type) {
		if ("ADD_FRIEND_REQUEST".equals(type)) {
			return "请求加您为好友";
		} else if ("SHARE_POS".equals(type)) {
			return "向您分享了位置";
		} else if ("SHARE_PARTNER_INFO".equals(type)) {
			return "向您推荐了合作企业";
		}
		return "给您发来一条消息";
	}

	/** the sender sends a private message to to_user_name: {data:{from_content, to_user_name, ...}} -> {message_id} */
	private static JSONObject send(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		Store.User to = Store.user(call.param("to_user_name"));
		if (to == null || to == user) {
			return Call.error("接收人不存在");
		}
		String content = call.param("from_content");
		if (content.isEmpty()) {
			return Call.error("发送内容不能为空!");
		}
		Chat chat = new Chat();
		chat.from = user;
		chat.to = to;
		chat.content = content;
		chat.time = now();
		synchronized (MessageApi.class) {
			chat.id = Long.parseLong(Store.nextId());
			chats.add(chat);
		}
		JSONObject push = new JSONObject().put("action-loc-key", "PRI_MESSAGE")
				.put("aps", new JSONObject().put("alert", nameOf(user) + ":" + content))
				.put("private_message", new JSONObject().put("from_user_name", user.userName)
						.put("from_real_name", user.name).put("from_content", content).put("time", chat.time));
		System.out.println("PUSH to " + to.userName + ": " + push);
		return ok().put("message_id", String.valueOf(chat.id));
	}

	/**
	 * one page of the conversation with friend_user_name, oldest first: the page_size latest messages
	 * older than the message whose id is offset ("0": the latest)
	 */
	private static JSONObject conversation(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		Store.User friend = Store.user(call.param("friend_user_name"));
		if (friend == null) {
			return Call.error("该用户不存在");
		}
		long before = toLong(call.param("offset"), 0);
		int size = (int) toLong(call.param("page_size"), PAGE_SIZE);
		List<Chat> page = new ArrayList<>();
		synchronized (MessageApi.class) {
			for (int i = chats.size() - 1; i >= 0 && page.size() < size; i--) {
				Chat chat = chats.get(i);
				boolean between = chat.from == user && chat.to == friend || chat.from == friend && chat.to == user;
				if (between && (before <= 0 || chat.id < before)) {
					page.add(0, chat);
				}
			}
		}
		JSONArray messages = new JSONArray();
		for (Chat chat : page) {
			messages.put(new JSONObject().put("message_id", String.valueOf(chat.id)).put("user_name", chat.from.userName)
					.put("name", chat.from.name).put("content", chat.content).put("chat_time", chat.time));
		}
		return ok().put("messages", messages);
	}

	/**
	 * the user's conversations, the latest first, from offset on (page_size of them): each with the
	 * other user as sender and the last message that user sent
	 */
	private static JSONObject conversations(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		Map<Store.User, Chat> last = new LinkedHashMap<>();
		synchronized (MessageApi.class) {
			for (int i = chats.size() - 1; i >= 0; i--) {
				Chat chat = chats.get(i);
				if (chat.to == user && !last.containsKey(chat.from)) {
					last.put(chat.from, chat);
				}
			}
		}
		List<Chat> heads = new ArrayList<>(last.values());
		int from = (int) toLong(call.param("offset"), 0);
		int size = (int) toLong(call.param("page_size"), PAGE_SIZE);
		JSONArray messages = new JSONArray();
		for (int i = Math.max(from, 0); i < heads.size() && i < from + size; i++) {
			Chat chat = heads.get(i);
			messages.put(new JSONObject().put("message_id", String.valueOf(chat.id))
					.put("from_user_name", chat.from.userName).put("from_real_name", chat.from.name)
					.put("from_content", chat.content).put("to_user_name", user.userName)
					.put("to_real_name", user.name).put("time", chat.time));
		}
		return ok().put("messages", messages);
	}

	/** the user's system messages newer than the one whose id is offset ("0": all), the latest first */
	private static JSONObject sysMessages(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		long after = toLong(call.param("offset"), 0);
		JSONArray messages = new JSONArray();
		synchronized (MessageApi.class) {
			for (int i = sysMessages.size() - 1; i >= 0; i--) {
				SysMessage message = sysMessages.get(i);
				if (message.to == user && message.id > after) {
					messages.put(message.json);
				}
			}
		}
		return ok().put("messages", messages);
	}

	/** one of the user's system messages by message_id -> {message:{...}} */
	private static JSONObject sysMessage(Call call) throws Exception {
		Store.User user = call.user();
		if (user == null) {
			return Call.notLoggedIn();
		}
		String id = call.param("message_id");
		synchronized (MessageApi.class) {
			for (SysMessage message : sysMessages) {
				if (message.to == user && String.valueOf(message.id).equals(id)) {
					return ok().put("message", message.json);
				}
			}
		}
		return Call.error("消息不存在");
	}

	private static String nameOf(Store.User user) {
		return user.name == null || user.name.isEmpty() ? user.userName : user.name;
	}

	private static long toLong(String value, long def) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
