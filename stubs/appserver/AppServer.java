/*
 * A stand-in for the app's server (client.example behind AppHelper's URLs), which can't be had
 * here. It answers every request the app's code sends (the tasks and screens that call AppHelper's URLs), computing
 * each reply from its own state: the users, the codes that scanning can find, each user's saved
 * certificates, each user's notifications (activated or not) and the shares recorded. The state
 * is seeded from a JSON file (stubs/appserver/seed.json) and lives in memory.
 *
 * Run:   java -cp <classpath> appserver.AppServer [port] [seed]   (port 0 = any free port)
 *        and start the app with -Dlannevio.server=http://127.0.0.1:<port>
 * Tests: AppServer server = AppServer.start(0, "stubs/appserver/seed.json"); server.getBaseUrl();
 *        the accessors below; server.stop().
 * Seed URLs may contain "{base}", replaced by this server's address; /img/... serves a tiny PNG.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer implements HttpHandler {
	private static final String[] USER_FIELDS = { "user_id", "username", "dob", "sex", "location", "lang", "email" };
	private static final byte[] PIXEL = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP40KAAAAP0AZHtKTzIAAAAAElFTkSuQmCC");
	private static final long DAY = 86400;
	private static final String ACTIONS = ",certificates,certificate,deletecertificate,setshared,setpromoshared,promocount,"
			+ "notifications,notificationsservice,activatenotification,notification,deletenotification,code,promocode,";

	private final JSONArray users;
	private final JSONArray codes;
	/** saved certificates: user_id, code_id, dtts, expirationts */
	private final JSONArray certificates = new JSONArray();
	/** notifications: id, user_id, title, name, contents, dt, client, img, image, message, desc, code, gallery, activated */
	private final JSONArray notifications;
	private final List<JSONObject> shares = new ArrayList<JSONObject>();
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;

	private AppServer(JSONObject seed) throws JSONException {
		users = seed.getJSONArray("users");
		codes = seed.getJSONArray("codes");
		notifications = seed.getJSONArray("notifications");
		JSONArray saved = seed.getJSONArray("certificates");
		for (int i = 0; i < saved.length(); i++) {
			JSONObject s = saved.getJSONObject(i);
			save(s.getString("user_id"), find(codes, "code_id", s.getString("code_id")), now() - s.getLong("days_ago") * DAY);
		}
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port) with the state read from seedPath. */
	public static AppServer start(int port, String seedPath) throws IOException, JSONException {
		AppServer app = new AppServer(new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), "UTF-8")));
		app.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		app.server.createContext("/", app);
		app.server.start();
		return app;
	}

	public static void main(String[] args) throws Exception {
		AppServer app = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
				args.length > 1 ? args[1] : "stubs/appserver/seed.json");
		System.out.println("app server stand-in at " + app.getBaseUrl() + " (-Dlannevio.server=" + app.getBaseUrl() + ")");
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Every request, as path?query (the URL, without a POST's form), in order. */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	/** Shares recorded: action (setshared or setpromoshared), share, user_id, code_id. */
	public synchronized List<JSONObject> getShares() {
		return new ArrayList<JSONObject>(shares);
	}

	/** The user with this id or username (password included), or null. */
	public synchronized JSONObject getUser(String idOrName) {
		return find(users, "user_id", idOrName) != null ? find(users, "user_id", idOrName) : find(users, "username", idOrName);
	}

	/** The code_ids of the certificates that the user has saved. */
	public synchronized List<String> getCertificateIds(String userId) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject c : all(certificates, "user_id", userId)) {
			ids.add(c.optString("code_id"));
		}
		return ids;
	}

	/** The user's notifications: id -> activated. */
	public synchronized Map<String, Boolean> getNotifications(String userId) {
		Map<String, Boolean> result = new LinkedHashMap<String, Boolean>();
		for (JSONObject n : all(notifications, "user_id", userId)) {
			result.put(n.optString("id"), n.optBoolean("activated"));
		}
		return result;
	}

	/** Adds a notification (fields as in seed.json; not yet activated unless it says so), e.g. for TTService to find. */
	public synchronized void addNotification(JSONObject notification) throws JSONException {
		notifications.put(notification.put("activated", notification.optBoolean("activated")));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		byte[] body;
		String type = "text/html; charset=utf-8";
		int status = 200;
		try {
			Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String form = in.hasNext() ? in.next() : ""; // a POST's form fields count as parameters
			Map<String, String> q = parse(query == null ? form : query + "&" + form);
			String reply = null;
			if (path.equals("/app/user4.php")) {
				reply = account(q.get("action"), q);
			} else if (path.equals("/app/app5.php")) {
				reply = q.get("action") == null && q.containsKey("code") ? scan(q) : app(q.get("action"), q);
			} else if (path.equals("/notification.php") && find(notifications, "id", p(q, "id")) != null) {
				reply = promotionPage(find(notifications, "id", p(q, "id"))); // the page a shared promotion links to
			}
			if (path.startsWith("/img/")) {
				body = PIXEL;
				type = "image/png";
			} else if (reply == null) {
				status = 404;
				body = ("not found: " + path + " " + q.get("action")).getBytes("UTF-8");
			} else {
				body = reply.getBytes("UTF-8");
				type = reply.startsWith("{") ? "application/json; charset=utf-8" : type;
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String account(String action, Map<String, String> q) throws JSONException {
		if ("login".equals(action)) {
			String name = p(q, "username");
			String password = p(q, "password");
			JSONObject user = find(users, name.contains("@") ? "email" : "username", name);
			String refusal = name.isEmpty() || password.isEmpty() ? "-1"
					: name.contains("@") && !isEmail(name) ? "-2"
					: user == null ? "-1" : !user.getString("password").equals(password) ? "-3" : null;
			JSONObject reply = new JSONObject();
			for (String field : USER_FIELDS) {
				// a refusal still carries every field, since the app reads them all before user_id
				reply.put(field, refusal == null ? user.getString(field) : field.equals("user_id") ? refusal : "");
			}
			return new JSONObject().put("user", reply).toString();
		} else if ("register".equals(action)) {
			String name = p(q, "username");
			String password = p(q, "password");
			String email = p(q, "email");
			boolean incomplete = false;
			for (String field : new String[] { "username", "password", "password_confirm", "dob", "sex", "lang", "country", "email" }) {
				incomplete |= p(q, field).isEmpty();
			}
			String refusal = incomplete ? "-1" : !isEmail(email) ? "-2" : find(users, "email", email) != null ? "-3"
					: name.length() < 4 || password.length() < 4 ? "-4" : find(users, "username", name) != null ? "-5"
					: !password.equals(p(q, "password_confirm")) ? "-6" : null;
			if (refusal != null) {
				return refusal;
			}
			int id = 0;
			for (int i = 0; i < users.length(); i++) {
				id = Math.max(id, Integer.parseInt(users.getJSONObject(i).getString("user_id")));
			}
			users.put(new JSONObject().put("user_id", String.valueOf(id + 1)).put("username", name)
					.put("password", password).put("dob", p(q, "dob")).put("sex", p(q, "sex"))
					.put("location", p(q, "country")).put("lang", p(q, "lang")).put("email", email));
			return String.valueOf(id + 1);
		} else if ("forgot_password".equals(action)) {
			String email = p(q, "email");
			// the reset mail is taken as sent (the request log keeps the address)
			return email.isEmpty() ? "-1" : !isEmail(email) ? "-3" : find(users, "email", email) == null ? "-2" : "1";
		} else if ("updateaccount".equals(action)) {
			JSONObject user = find(users, "user_id", p(q, "userid"));
			String password = p(q, "password");
			String email = p(q, "email");
			JSONObject owner = find(users, "email", email);
			// an empty password keeps the old one; a password that differs from its confirmation is incomplete
			String refusal = user == null || email.isEmpty() || p(q, "country").isEmpty() || p(q, "lang").isEmpty()
					|| !password.equals(p(q, "password_confirm")) ? "-1" : !isEmail(email) ? "-4"
					: owner != null && owner != user ? "-3"
					: (password.isEmpty() || password.equals(user.getString("password"))) && email.equals(user.getString("email"))
					&& p(q, "country").equals(user.getString("location")) && p(q, "lang").equals(user.getString("lang")) ? "-2" : null;
			if (refusal != null) {
				return refusal;
			}
			if (!password.isEmpty()) {
				user.put("password", password);
			}
			user.put("email", email).put("location", p(q, "country")).put("lang", p(q, "lang"));
			return "1";
		}
		return null;
	}

	private String scan(Map<String, String> q) throws Exception {
		String userId = p(q, "userID");
		if (find(users, "user_id", userId) == null && !userId.equals("nouser")) {
			return "-50";
		}
		JSONObject code = find(codes, "code", p(q, "code"));
		if (code == null) {
			return wrap("certificate", new JSONObject().put("error", "1")
					.put("resp", page("Unknown code", "<p>The code " + esc(p(q, "code")) + " is not known.</p>")));
		}
		JSONObject saved = null;
		if (!userId.equals("nouser")) {
			saved = find(certificates, "user_id", userId, "code_id", code.getString("code_id"));
			if (saved == null) {
				saved = save(userId, code, now());
			} else {
				saved.put("dtts", now());
			}
		}
		JSONObject shown = saved != null ? saved : new JSONObject().put("dtts", now()).put("expirationts", expiry(code, now()));
		JSONObject reply = new JSONObject().put("error", "0").put("resp", certificatePage(code, shown))
				.put("code_id", code.getString("code_id")).put("insert", saved != null ? "1" : "0")
				.put("dtts", shown.getLong("dtts")).put("warranty", code.getString("warranty"))
				.put("expirationts", shown.getLong("expirationts")).put("img", url(code.getString("img")));
		return wrap("certificate", itemFields(reply, code));
	}

	private String app(String action, Map<String, String> q) throws Exception {
		String userId = p(q, "user_id");
		if (action == null || !ACTIONS.contains("," + action + ",")) {
			return null;
		} else if (find(users, "user_id", userId) == null) {
			return "-50";
		}
		JSONObject saved = find(certificates, "user_id", userId, "code_id", p(q, "code_id"));
		JSONObject notification = find(notifications, "user_id", userId, "id", p(q, "id"));
		if (action.equals("certificates")) {
			JSONArray list = new JSONArray();
			for (JSONObject c : all(certificates, "user_id", userId)) {
				JSONObject code = find(codes, "code_id", c.getString("code_id"));
				list.put(new JSONObject().put("code", code.getString("name")).put("code_id", c.getString("code_id"))
						.put("dtts", c.getLong("dtts")).put("warranty", code.getString("warranty"))
						.put("expirationts", c.getLong("expirationts")).put("client", code.getString("client"))
						.put("img", url(code.getString("img"))));
			}
			return wrap("certificates", new JSONObject().put("error", "0").put("certificatesarray", list));
		} else if (action.equals("certificate")) {
			if (saved == null) {
				return wrap("certificate", new JSONObject().put("error", "1").put("resp", page("Not found", "<p>No such certificate.</p>")));
			}
			JSONObject code = find(codes, "code_id", saved.getString("code_id"));
			return wrap("certificate", itemFields(new JSONObject().put("resp", certificatePage(code, saved)), code));
		} else if (action.equals("deletecertificate")) {
			return status(remove(certificates, saved));
		} else if (action.equals("setshared") || action.equals("setpromoshared")) {
			shares.add(new JSONObject().put("action", action).put("share", p(q, "share")).put("user_id", userId)
					.put("code_id", p(q, "code_id")));
			return "1";
		} else if (action.equals("promocount")) {
			return wrap("promotions", new JSONObject().put("count", all(notifications, "user_id", userId, "activated", "true").size()));
		} else if (action.equals("notifications") || action.equals("notificationsservice")) {
			boolean service = action.equals("notificationsservice");
			JSONArray list = new JSONArray();
			for (JSONObject n : all(notifications, "user_id", userId, "activated", String.valueOf(!service))) {
				JSONObject item = new JSONObject().put("title", n.getString("title")).put("id", n.getInt("id"));
				list.put(service ? item : item.put("contents", n.getString("contents")).put("dt", n.getString("dt"))
						.put("client", n.getString("client")).put("img", url(n.getString("img"))));
			}
			return wrap("notifications", (service ? new JSONObject().put("count", list.length())
					: new JSONObject().put("error", "0")).put("notificationsarray", list));
		} else if (action.equals("activatenotification")) {
			String result = notification == null ? "-1" : notification.optBoolean("activated") ? "ALREADY" : "OK";
			if (notification != null) {
				notification.put("activated", true);
			}
			return new JSONObject().put("response", result).toString();
		} else if (action.equals("notification")) {
			if (notification == null) {
				return wrap("notification", new JSONObject().put("error", "1").put("resp", page("Not found", "<p>No such promotion.</p>")));
			}
			JSONObject reply = new JSONObject().put("resp", promotionPage(notification))
					.put("name", notification.getString("name")).put("message", notification.getString("message"))
					.put("title", notification.getString("title")).put("image", url(notification.getString("image")))
					.put("desc", notification.getString("desc"))
					.put("hascode", notification.optString("code").isEmpty() ? "0" : "1")
					.put("client", notification.getString("client")).put("gallery", gallery(notification));
			return wrap("notification", reply);
		} else if (action.equals("deletenotification")) {
			return status(remove(notifications, notification));
		} else if (action.equals("code") || action.equals("promocode")) {
			JSONObject item = action.equals("code") ? (saved == null ? null : find(codes, "code_id", saved.getString("code_id"))) : notification;
			if (item == null || item.optString("code").isEmpty()) {
				return page("Code", "<p>No code for this item.</p>");
			}
			return page("Code", "<h3>" + esc(item.getString(item == notification ? "title" : "name")) + "</h3><p>"
					+ esc(item.getString("client")) + "</p><h1 style=\"text-align:center\">" + esc(item.getString("code")) + "</h1>");
		}
		return null;
	}

	private String certificatePage(JSONObject code, JSONObject saved) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String warranty = code.getString("warranty");
		String body = "<img src=\"" + esc(url(code.getString("image"))) + "\" width=\"100%\"/><h2>" + esc(code.getString("name"))
				+ "</h2><p>" + esc(code.getString("client")) + "</p><p>Code: " + esc(code.getString("code")) + "</p><p>Scanned: "
				+ format.format(new Date(saved.getLong("dtts") * 1000)) + "</p>";
		body += warranty.isEmpty() || warranty.equals("0") ? "" : "<p>Warranty: " + esc(warranty) + " months</p>";
		body += saved.getLong("expirationts") == 0 ? "" : "<p>Valid until: " + format.format(new Date(saved.getLong("expirationts") * 1000)) + "</p>";
		return page(code.getString("title"), body + "<p>" + esc(code.getString("desc")) + "</p>" + galleryLink(code));
	}

	private String promotionPage(JSONObject n) throws Exception {
		return page(n.getString("title"), "<img src=\"" + esc(url(n.getString("image"))) + "\" width=\"100%\"/><h2>"
				+ esc(n.getString("title")) + "</h2><p>" + esc(n.getString("client")) + ", " + esc(n.getString("dt")) + "</p><p>"
				+ esc(n.getString("contents")) + "</p><p>" + esc(n.getString("desc")) + "</p>" + galleryLink(n));
	}

	private String galleryLink(JSONObject item) {
		return item.optJSONArray("gallery") == null || item.optJSONArray("gallery").length() == 0 ? ""
				: "<p><a href=\"" + getBaseUrl() + "/ttgallery\">Gallery</a></p>";
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	/** name, message, title, image, fbimage (the link to share), desc, client and gallery of a code. */
	private JSONObject itemFields(JSONObject reply, JSONObject code) throws Exception {
		return reply.put("name", code.getString("name")).put("message", code.getString("message"))
				.put("title", code.getString("title")).put("image", url(code.getString("image")))
				.put("fbimage", url(code.getString("link"))).put("desc", code.getString("desc"))
				.put("client", code.getString("client")).put("gallery", gallery(code));
	}

	/** The gallery as the app reads it: URL-encoded image URLs separated by ';'. */
	private String gallery(JSONObject item) throws Exception {
		JSONArray images = item.optJSONArray("gallery");
		StringBuilder result = new StringBuilder();
		for (int i = 0; images != null && i < images.length(); i++) {
			result.append(i > 0 ? ";" : "").append(URLEncoder.encode(url(images.getString(i)), "UTF-8"));
		}
		return result.toString();
	}

	private static String status(boolean done) throws JSONException {
		return wrap("status", new JSONObject().put("error", done ? "0" : "1"));
	}

	private static String wrap(String name, JSONObject value) throws JSONException {
		return new JSONObject().put(name, value).toString();
	}

	private JSONObject save(String userId, JSONObject code, long dtts) throws JSONException {
		JSONObject saved = new JSONObject().put("user_id", userId).put("code_id", code.getString("code_id"))
				.put("dtts", dtts).put("expirationts", expiry(code, dtts));
		certificates.put(saved);
		return saved;
	}

	/** A code valid for valid_days days expires that long after it was saved; 0 means it never does. */
	private static long expiry(JSONObject code, long dtts) {
		return code.optLong("valid_days") > 0 ? dtts + code.optLong("valid_days") * DAY : 0;
	}

	/** The first object whose fields equal the given key/value pairs (case-insensitively), or null. */
	private static JSONObject find(JSONArray array, String... pairs) {
		List<JSONObject> found = all(array, pairs);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> all(JSONArray array, String... pairs) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			boolean match = item != null;
			for (int k = 0; match && k < pairs.length; k += 2) {
				match = item.optString(pairs[k]).equalsIgnoreCase(pairs[k + 1]);
			}
			if (match) {
				result.add(item);
			}
		}
		return result;
	}

	private static boolean remove(JSONArray array, JSONObject item) {
		for (int i = 0; item != null && i < array.length(); i++) {
			if (array.opt(i) == item) {
				array.remove(i);
				return true;
			}
		}
		return false;
	}

	private String url(String value) {
		return value.replace("{base}", getBaseUrl());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static boolean isEmail(String value) {
		return value.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
	}

	private static String p(Map<String, String> q, String name) {
		return q.get(name) == null ? "" : q.get(name).trim();
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return result;
	}
}
