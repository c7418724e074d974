// Stand-in of the app's backend: a small HTTP server on 127.0.0.1:17000 that keeps its data in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Answers the paths that the app's request classes call. Each reply is a JSON object with
 * "result" ("0" = ok) and "msg"; a route registered as zipped answers gzip, as the request that
 * calls it reads its reply through GzipUtil.
 */
public class BackendServer {

	public static final int PORT = 17000;
	/** the address the app knows the backend by; base data and photo urls point back at it */
	public static final String BASE_URL = "http://api.example:" + PORT + "/";

	/** one path's work: what it answers for a call */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	private static final Map<String, Route> routes = new HashMap<>();
	private static final Map<String, Boolean> zipped = new HashMap<>();
	private static final Map<String, String> types = new HashMap<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1:" + PORT);
	}

	/** starts the server once per process; a second call is a no-op */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		AccountApi.register();
		HomeApi.register();
		MeApi.register();
		CompanyApi.register();
		FriendApi.register();
		NewsApi.register();
		MessageApi.register();
		WebApi.register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", BackendServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	/** a path answered with a JSON object (or, where the Route returns bytes, with those bytes) */
	public static void route(String path, Route route) {
		routes.put(path, route);
	}

	/** a path whose reply the app reads through gzip */
	public static void zippedRoute(String path, Route route) {
		routes.put(path, route);
		zipped.put(path, true);
	}

	/** a path that answers bytes of the given content type, such as a photo or a web page */
	public static void fileRoute(String path, String contentType, Route route) {
		routes.put(path, route);
		types.put(path, contentType);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String key = !routes.containsKey(path) && path.startsWith("/photo/") ? "/photo/" : path;
		Route route = routes.get(key);
		byte[] reply;
		int status = 200;
		try {
			Call call = new Call(path, exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()));
			if (route == null) {
				status = 404;
				reply = Call.error("no such path: " + path).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				// a page or photo is fetched as a browser fetches it; the routes of the requests are signed
				boolean signed = types.containsKey(key) || call.signatureOk();
				Object answer = signed ? route.answer(call) : Call.error("签名错误");
				if (answer == null) {
					status = 404;
					answer = Call.error("not found: " + path);
				}
				reply = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = Call.error("服务器错误").toString().getBytes(StandardCharsets.UTF_8);
		}
		if (Boolean.TRUE.equals(zipped.get(key))) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zip)) {
				out.write(reply);
			}
			reply = zip.toByteArray();
		}
		exchange.getResponseHeaders().set("Content-Type", types.getOrDefault(key, "application/json; charset=utf-8"));
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** the body as text, gunzipped where the app sent it zipped */
	private static String readBody(InputStream in) throws IOException {
		byte[] body = in.readAllBytes();
		if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
			try (GZIPInputStream gz = new GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
				body = gz.readAllBytes();
			}
		}
		return new String(body, StandardCharsets.UTF_8);
	}

	/** a JSON reply that says ok */
	public static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", "0").put("msg", "");
	}
}
