// Stand-in of the app's backend: one request as the server reads it (query, JSON body, signature, sender).
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A request: the parameters of its query string ("k=v&...&sign=..."), and its body, a JSON object
 * whose fields are read from the top level or from its "data" object.
 */
public class Call {

	/** the key the app signs its parameters with (util/Utils.hmacSha1) */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	/** key and iv of the password encoding the app's urls carry (util/des/DesUtil) */
	private static final String AES_KEY = "1234567812345678";

	public final String path;
	private final List<String[]> rawQuery = new ArrayList<>();
	private final Map<String, String> query = new LinkedHashMap<>();
	public final String bodyText;
	private JSONObject body;

	public Call(String path, String rawQuery, String bodyText) {
		this.path = path;
		this.bodyText = bodyText;
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				this.rawQuery.add(new String[] { name, value });
				query.put(name, decode(value));
			}
		}
	}

	/** a query parameter, else a field of the JSON body or of its "data"; "" when absent */
	public String param(String name) {
		if (query.containsKey(name)) {
			return query.get(name);
		}
		JSONObject json = body();
		if (json.has(name)) {
			return json.optString(name);
		}
		JSONObject data = json.optJSONObject("data");
		return data != null ? data.optString(name) : "";
	}

	public JSONObject body() {
		if (body == null) {
			try {
				body = bodyText == null || bodyText.trim().isEmpty() ? new JSONObject() : new JSONObject(bodyText);
			} catch (JSONException e) {
				body = new JSONObject();
			}
		}
		return body;
	}

	/** the "data" object of the body (empty when there is none) */
	public JSONObject data() {
		JSONObject data = body().optJSONObject("data");
		return data != null ? data : new JSONObject();
	}

	/** a signed query carries the HMAC-SHA1 of its names and values, in their order, as its last parameter */
	public boolean signatureOk() throws Exception {
		return signatureOkFrom(null);
	}

	/** as signatureOk, where the signed run of parameters starts at the one named first (a page signs only some of its parameters) */
	public boolean signatureOkFrom(String first) throws Exception {
		if (!query.containsKey("sign")) {
			return first == null;
		}
		StringBuilder signed = new StringBuilder();
		String sign = "";
		boolean inRun = first == null;
		for (String[] pair : rawQuery) {
			inRun |= pair[0].equals(first);
			if (pair[0].equals("sign")) {
				sign = pair[1];
				break;
			} else if (inRun) {
				signed.append(pair[0]).append(pair[1]);
			}
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString().equals(sign);
	}

	/** the sender, from user_name and user_pass (plain or in the app's url encoding); null when they don't match a user */
	public Store.User user() {
		Store.User user = Store.user(param("user_name"));
		return user != null && user.passwordMatches(param("user_pass")) ? user : null;
	}

	/** undoes DesUtil.encode (after the url decoding the query already did); null if the text is no such encoding */
	public static String decodePassword(String encoded) {
		try {
			SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(AES_KEY.getBytes(StandardCharsets.UTF_8)));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject error(String msg) {
		return error("1", msg);
	}

	public static JSONObject error(String code, String msg) {
		try {
			return new JSONObject().put("result", code).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the reply to a call whose user_name and user_pass match no user */
	public static JSONObject notLoggedIn() {
		return error("请先登录");
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
