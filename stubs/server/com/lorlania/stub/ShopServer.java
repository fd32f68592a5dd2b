/*
 * Stand-in for the Zorn shop server (the app's back end, which is not to be had here).
 * A small HTTP server on the JDK's com.sun.net.httpserver: it answers each endpoint the app calls
 * under /app/ with {result, msg, data}, computed from its own state, which is seeded from
 * stubs/server/shop-data.json. Run it alone with ShopServer.main, or start it from a test.
 */
package com.lorlania.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {

	/** The port that the app's server_url resource names. */
	public static final int PORT = 18089;
	private static final String SEED = "stubs/server/shop-data.json";
	private static ShopServer running;

	/** The request as the endpoints see it: form fields, and uploaded files by field name. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int dflt) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	/** One endpoint: computes the reply from the state and the request. */
	public interface Endpoint {
		/** A JSONObject, or a String for a page. */
		Object answer(ShopServer s, Request r) throws Exception;
	}

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> downloads = new HashMap<String, byte[]>();
	private HttpServer http;
	private final java.util.Random random = new java.util.Random();
	/** The whole state: users, goods, carts, orders... */
	public JSONObject db;
	/** SMS codes sent, by mobile number (the SMS gateway itself is not rebuilt). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** The paths asked for, in order. */
	public final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/** The form fields of the last request to each path. */
	public final Map<String, Map<String, String>> last = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();

	public ShopServer() throws IOException, JSONException {
		reset();
		Endpoints.register(endpoints);
		GoodsEndpoints.register(endpoints);
		OrderEndpoints.register(endpoints);
		CatalogEndpoints.register(endpoints);
		PromoEndpoints.register(endpoints);
		MemberEndpoints.register(endpoints);
	}

	/** Starts the one stand-in of this JVM on PORT, or gives the one already running. */
	public static synchronized ShopServer start() throws IOException, JSONException {
		if (running == null) {
			ShopServer s = new ShopServer();
			s.listen(PORT);
			running = s;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Shop server stand-in on http://127.0.0.1:" + PORT + "/app/");
	}

	/** Puts the state back to the seed, and drops what was published (each request publishes its own again). */
	public synchronized void reset() throws IOException, JSONException {
		db = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		downloads.clear();
		smsCodes.clear();
		calls.clear();
		last.clear();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + PORT + "/app/";
	}

	/** Serves bytes at baseUrl() + path. */
	public void publish(String path, byte[] body) {
		downloads.put(path, body);
	}

	private void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/app/", this::handle);
		http.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/app/".length());
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			Request r = parse(ex);
			calls.add(path);
			last.put(path, r.params);
			if (downloads.containsKey(path)) {
				out = downloads.get(path);
				type = "application/octet-stream";
			} else if (endpoints.containsKey(path)) {
				Object reply;
				synchronized (this) {
					reply = endpoints.get(path).answer(this, r);
				}
				if (reply instanceof String) {
					type = "text/html; charset=utf-8";
				}
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				code = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request r = new Request();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, r);
		}
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			Multipart.parse(body, ct.substring(ct.indexOf("boundary=") + 9), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	private static void form(String s, Request r) throws IOException {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---- reply helpers ----

	public static JSONObject ok(Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("result", "0");
		o.put("msg", "成功");
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	public static JSONObject okMsg(String msg) throws JSONException {
		return ok(null).put("msg", msg);
	}

	public static JSONObject fail(String msg) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("result", "1");
		o.put("msg", msg);
		return o;
	}

	public JSONArray list(String name) throws JSONException {
		if (!db.has(name)) {
			db.put(name, new JSONArray());
		}
		return db.getJSONArray(name);
	}

	/** The member the request's login_id names, or null. */
	public JSONObject user(Request r) throws JSONException {
		return find("users", "login_id", r.get("login_id"));
	}

	/** "Sends" a new 6-digit code to the mobile: keeps it and prints it. */
	public String sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return code;
	}

	/** True once for the code last sent to the mobile. */
	public boolean checkCode(String mobile, String code) {
		if (!code.isEmpty() && code.equals(smsCodes.get(mobile))) {
			smsCodes.remove(mobile);
			return true;
		}
		return false;
	}

	/** The next number of the named sequence, as a string. */
	public String nextId(String name) throws JSONException {
		JSONObject seq = db.optJSONObject("seq");
		if (seq == null) {
			db.put("seq", seq = new JSONObject());
		}
		int n = seq.optInt(name, 1000) + 1;
		seq.put(name, n);
		return String.valueOf(n);
	}

	/** Rows of page (from 1) of the array, ten a page. */
	public static JSONArray page(JSONArray all, int page) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * 10; i < all.length() && out.length() < 10; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	/** The rows of the named list whose field equals value. */
	public JSONArray where(String name, String key, String value) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			if (value.equals(a.getJSONObject(i).optString(key))) {
				out.put(a.getJSONObject(i));
			}
		}
		return out;
	}

	/** Removes the row from the named list. */
	public void remove(String name, JSONObject row) throws JSONException {
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			if (a.get(i) == row) {
				a.remove(i);
				return;
			}
		}
	}

	public static String money(double d) {
		return String.format(java.util.Locale.ROOT, "%.2f", d);
	}

	/** The goods with this id. */
	public JSONObject goods(String shopid) throws JSONException {
		return find("goods", "shopid", shopid);
	}

	/** The row of the named list whose key field equals value, or null. */
	public JSONObject find(String name, String key, String value) throws JSONException {
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			if (value.equals(a.getJSONObject(i).optString(key))) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}
}
