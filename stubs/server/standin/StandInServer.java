/*
 * Stand-in for the app's SOAP web service, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the service's one SOAP 1.2 operation, doAct(action, params), at the path of the app's
 * COMMON_API setting, doing the work each action names (accounts, comments, collections, share
 * counts, clicks, flow counts, paged and filtered lists) on state kept in memory and fresh per start.
 * Sample content comes from /standin/data.json. It also serves over plain GET the pictures that the
 * data names (/img/<name>.png, generated), an update file (/update/app.apk, a zip that is no APK of
 * the app), the video files listing (/v2/videos/files.json?video_id=<id>), the videos
 * (/video/<id>.mp4) and the video page, a plain HTML page that plays one (/youku/youku.php?url=<id>).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	/** What upgradedVersion answers: the newest version's name (the app's own by default, so no update is offered). */
	public volatile String latestVersion = "1.0.0";
	/** AllowUpdgrate: 0 tells the app not to offer the update at all. */
	public volatile boolean allowUpdate = true;
	/** UpdgrateType: 1 makes the update compulsory (cancelling it closes the app). */
	public volatile boolean forceUpdate = false;

	/** Page sizes: the app sends only a page index (from 0), so the service chooses these. */
	public static final int LIST_PAGE = 6, JUMP_PAGE = 4, COMMENT_PAGE = 5, JOB_PAGE = 3;

	private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	private static final String NS = "http://tempuri.org/";

	private final int port;
	private final String soapPath;
	private final HttpServer http;
	private final ExecutorService pool;

	// sample content
	private final JSONObject index, sections;
	private final Map<String, JSONObject> items = new LinkedHashMap<>(); // "type:id"
	private final List<JSONObject> fastJump, jobs, messages;
	private final String updateNotes;
	private final Set<String> pictures = new HashSet<>(), videos = new HashSet<>();

	// state
	private final Map<String, JSONObject> accounts = new LinkedHashMap<>(); // by username
	private final List<JSONObject> comments = new ArrayList<>();
	private final List<JSONObject> collections = new ArrayList<>();
	private final Map<String, Integer> shares = new HashMap<>(), clicks = new HashMap<>(), flows = new HashMap<>();
	private final Set<String> devices = new HashSet<>();
	private final Map<String, List<JSONObject>> calls = new HashMap<>();
	private int nextUserId = 10001;

	/** Binds 127.0.0.1 on the port of the app's COMMON_API setting and serves doAct at its path. */
	public static StandInServer start(String commonApiUrl) {
		URI uri = URI.create(commonApiUrl);
		try {
			return new StandInServer(uri.getPort() < 0 ? 80 : uri.getPort(), uri.getPath());
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stand-in server could not start: " + e, e);
		}
	}

	private StandInServer(int port, String soapPath) throws IOException, JSONException {
		this.port = port;
		this.soapPath = soapPath;
		String text = readAll(StandInServer.class.getResourceAsStream("/standin/data.json"))
				.replace("${base}", url(""));
		JSONObject data = new JSONObject(text);
		Matcher m = Pattern.compile("/img/([\\w-]+)\\.png").matcher(text);
		while (m.find()) {
			pictures.add(m.group(1));
		}
		index = data.getJSONObject("index");
		sections = new JSONObject();
		for (String type : new String[] { "product", "news", "aboutus" }) {
			sections.put(type, index.getJSONObject(type).getString("id"));
		}
		for (JSONObject it : list(data.getJSONArray("items"))) {
			items.put(it.getString("type") + ":" + it.getInt("id"), it);
			if (it.getString("youku_vid").length() > 0) {
				videos.add(it.getString("youku_vid"));
			}
		}
		fastJump = list(data.getJSONArray("fast_jump"));
		jobs = list(data.getJSONArray("jobs"));
		messages = list(data.getJSONArray("messages"));
		comments.addAll(list(data.getJSONArray("comments")));
		updateNotes = data.getString("update_notes");
		for (JSONObject a : list(data.getJSONArray("accounts"))) {
			addAccount(a.getString("username"), a.getString("password"), a.getString("nickname"));
		}

		http = HttpServer.create();
		for (int tries = 0;; tries++) { // a server just stopped on this port may hold it a moment
			try {
				http.bind(new InetSocketAddress("127.0.0.1", port), 0);
				break;
			} catch (BindException e) {
				if (tries == 50) {
					throw e;
				}
				sleep(100);
			}
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** "http://127.0.0.1:<port>" + path. */
	public String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	/** The params of each call of an action received so far, oldest first (for assertions). */
	public synchronized List<JSONObject> calls(String action) {
		return new ArrayList<>(calls.getOrDefault(action, Collections.emptyList()));
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean get = "GET".equals(ex.getRequestMethod());
			Matcher m;
			if (path.equals(soapPath) && "POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else if (get && (m = Pattern.compile("/img/([\\w-]+)\\.png").matcher(path)).matches()
					&& pictures.contains(m.group(1))) {
				send(ex, 200, "image/png", picture(m.group(1)));
			} else if (get && path.equals("/update/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", updateFile());
			} else if (get && path.equals("/v2/videos/files.json") && videos.contains(query(ex, "video_id"))) {
				String mp4 = url("/video/" + query(ex, "video_id") + ".mp4");
				String json = new JSONObject().put("files", new JSONObject().put("mp4", new JSONObject()
						.put("segs", new JSONArray().put(new JSONObject().put("url", mp4))))).toString();
				send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (get && (m = Pattern.compile("/video/([\\w-]+)\\.mp4").matcher(path)).matches()
					&& videos.contains(m.group(1))) {
				send(ex, 200, "video/mp4", video(m.group(1)));
			} else if (get && path.equals("/youku/youku.php") && videos.contains(query(ex, "url"))) {
				send(ex, 200, "text/html;charset=utf-8", videoPage(query(ex, "url")).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain;charset=utf-8", ("no such resource: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static String query(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getRawQuery();
		for (String pair : q == null ? new String[0] : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	// ---- SOAP ----

	private void soap(HttpExchange ex) throws IOException, JSONException {
		String body = readAll(ex.getRequestBody());
		Matcher action = element("action").matcher(body), params = element("params").matcher(body);
		if (!element("doAct").matcher(body).find() || !action.find()) {
			fault(ex, "soap:Sender", "请求不是 doAct 调用");
			return;
		}
		JSONObject p;
		try {
			String text = params.find() ? unescape(params.group(1)).trim() : "";
			p = text.isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			fault(ex, "soap:Sender", "params 不是 JSON: " + e.getMessage());
			return;
		}
		JSONObject reply = answer(unescape(action.group(1)).trim(), p);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ "<doActResponse xmlns=\"" + NS + "\"><doActResult>" + escape(reply.toString())
				+ "</doActResult></doActResponse></soap:Body></soap:Envelope>";
		send(ex, 200, "application/soap+xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Pattern element(String name) { // <n0:name>text</n0:name>, <name .../> too for doAct
		return Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL);
	}

	private static void fault(HttpExchange ex, String code, String reason) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ "<soap:Fault><soap:Code><soap:Value>" + code + "</soap:Value></soap:Code><soap:Reason>"
				+ "<soap:Text xml:lang=\"zh\">" + escape(reason) + "</soap:Text></soap:Reason></soap:Fault>"
				+ "</soap:Body></soap:Envelope>";
		send(ex, 500, "application/soap+xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** A refusal: answered as {"flag": 0, "msg": message}. */
	private static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	private synchronized JSONObject answer(String action, JSONObject p) throws JSONException {
		calls.computeIfAbsent(action, k -> new ArrayList<>()).add(p);
		try {
			Object msg;
			switch (action) {
				case "devicebook": msg = devicebook(p); break;
				case "msg_getmsg": msg = messages(); break;
				case "msg_clickurl": msg = click(p); break;
				case "getComIndex": msg = comIndex(); break;
				case "chklogin": msg = login(p); break;
				case "register": msg = register(p); break;
				case "upgradedVersion": msg = upgrade(); break;
				case "flowcount": msg = flowcount(p); break;
				case "getFastJump": msg = new JSONObject().put("bottom_link", page(fastJump, p.optInt("page"), JUMP_PAGE)); break;
				case "getDataByType": msg = dataByType(p); break;
				case "getDetialDataByType": msg = detail(item(str(p, "type"), str(p, "id"))); break;
				case "searchDataByType": msg = search(p); break;
				case "getComment": msg = getComments(p); break;
				case "setComment": msg = setComment(p); break;
				case "setCollection": msg = setCollection(p); break;
				case "getCollectionData": msg = getCollections(p); break;
				case "deleteCollection": msg = deleteCollection(p); break;
				case "addShareNumByType": msg = share(p); break;
				case "getHrEmployInfo": msg = page(jobs, p.optInt("page"), JOB_PAGE); break;
				default: throw new Refused("未知的操作: " + action);
			}
			return new JSONObject().put("flag", 1).put("msg", msg);
		} catch (Refused r) {
			return new JSONObject().put("flag", 0).put("msg", r.getMessage());
		}
	}

	// ---- actions ----

	private Object devicebook(JSONObject p) {
		String uuid = need(p, "UUID", "设备标识不能为空");
		devices.add(uuid);
		return "设备登记成功";
	}

	private Object messages() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject msg : messages) {
			JSONObject copy = new JSONObject(msg.toString());
			if (clicks.containsKey(msg.getString("id"))) {
				copy.put("isRead", "1");
			}
			out.put(copy);
		}
		return out;
	}

	private Object click(JSONObject p) throws JSONException {
		String id = need(p, "msgid", "消息不存在");
		for (JSONObject msg : messages) {
			if (msg.getString("id").equals(id)) {
				clicks.merge(id, 1, Integer::sum);
				return "ok";
			}
		}
		throw new Refused("消息不存在");
	}

	private Object comIndex() throws JSONException {
		JSONObject out = new JSONObject(index.toString());
		JSONArray menus = new JSONArray(); // the about entries
		for (JSONObject it : items.values()) {
			if (it.getString("type").equals("aboutus")) {
				JSONArray images = it.getJSONArray("images");
				menus.put(new JSONObject().put("id", it.getInt("id")).put("title", it.getString("title"))
						.put("media_type", it.getString("media_type"))
						.put("picture", images.length() > 0 ? images.getString(0) : "")
						.put("video_img", it.getString("video_img")));
			}
		}
		out.getJSONObject("aboutus").put("menus", menus);
		return out;
	}

	private Object login(JSONObject p) throws JSONException {
		JSONObject account = accounts.get(str(p, "username"));
		if (account == null || !account.getString("password").equals(str(p, "userpass"))) {
			throw new Refused("用户名或密码错误");
		}
		return user(account);
	}

	private Object register(JSONObject p) throws JSONException {
		String name = str(p, "username"), password = str(p, "userpass");
		if (name.isEmpty() || password.isEmpty()) {
			throw new Refused("账号或密码不能为空");
		}
		if (accounts.containsKey(name)) {
			throw new Refused("该用户名已被注册");
		}
		String nickname = str(p, "nickname");
		return user(addAccount(name, password, nickname.isEmpty() ? name : nickname));
	}

	private JSONObject addAccount(String name, String password, String nickname) throws JSONException {
		JSONObject account = new JSONObject().put("userId", String.valueOf(nextUserId++)).put("username", name)
				.put("password", password).put("nickname", nickname);
		accounts.put(name, account);
		return account;
	}

	private static JSONObject user(JSONObject account) throws JSONException {
		return new JSONObject().put("userId", account.getString("userId")).put("nickname", account.getString("nickname"))
				.put("username", account.getString("username"));
	}

	private Object upgrade() throws JSONException {
		return new JSONObject().put("VersionNumbers", latestVersion).put("content", updateNotes)
				.put("DownPath", url("/update/app.apk")).put("UpdgrateType", forceUpdate ? 1 : 0)
				.put("AllowUpdgrate", allowUpdate ? 1 : 0);
	}

	private Object flowcount(JSONObject p) {
		flows.merge(need(p, "TitleId", "栏目标识不能为空"), 1, Integer::sum);
		return "ok";
	}

	/** A page of a section's list: by category id (none, or the section's own id: all) and keyword. */
	private Object dataByType(JSONObject p) throws JSONException {
		String type = listType(p, "type"), category = str(p, "id");
		boolean all = category.isEmpty() || category.equals(sections.getString(type));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject it : items.values()) {
			if (it.getString("type").equals(type) && (all || category.equals(it.getString("category")))
					&& matches(it, str(p, "keyword"))) {
				found.add(it);
			}
		}
		return rows(found, p.optInt("page"));
	}

	private Object search(JSONObject p) throws JSONException {
		String type = listType(p, "type"), keyword = need(p, "keyword", "请输入搜索内容");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject it : items.values()) {
			if (it.getString("type").equals(type) && matches(it, keyword)) {
				found.add(it);
			}
		}
		return rows(found, p.optInt("page"));
	}

	private static boolean matches(JSONObject it, String keyword) throws JSONException {
		return (it.getString("title") + "\n" + it.getString("subtitle") + "\n" + it.getString("content")).contains(keyword);
	}

	private Object getComments(JSONObject p) throws JSONException {
		JSONObject it = item(str(p, "type"), str(p, "SubjectId"));
		List<JSONObject> found = commentsOn(it);
		Collections.reverse(found); // newest first
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : found) {
			out.add(new JSONObject().put("username", c.getString("username")).put("content", c.getString("content"))
					.put("time", c.getString("time")));
		}
		return page(out, p.optInt("page"), COMMENT_PAGE);
	}

	/** A comment on an item, or (type "feedback", the More section's leave-comment) on nothing. */
	private Object setComment(JSONObject p) throws JSONException {
		String text = need(p, "message", "评论内容不能为空");
		JSONObject account = account(str(p, "member_id"));
		String type = str(p, "type"), subject = "";
		if (!type.equals("feedback")) {
			subject = String.valueOf(item(type, str(p, "news_id")).getInt("id"));
		}
		String name = str(p, "cache_username"), time = str(p, "created");
		comments.add(new JSONObject().put("type", type).put("subject", subject).put("content", text)
				.put("username", name.isEmpty() ? account.getString("nickname") : name)
				.put("member_id", account.getString("userId")).put("time", time.isEmpty() ? now() : time));
		return type.equals("feedback") ? "留言成功" : "评论成功";
	}

	private Object setCollection(JSONObject p) throws JSONException {
		JSONObject account = account(str(p, "CuserId"));
		JSONObject it = item(str(p, "Type"), str(p, "SubjectID"));
		if (collectionOf(account.getString("userId"), it) != null) {
			throw new Refused("您已经收藏过了.");
		}
		String date = str(p, "CreateDate");
		collections.add(new JSONObject().put("userId", account.getString("userId")).put("key", key(it))
				.put("date", date.isEmpty() ? now() : date));
		return "收藏成功";
	}

	private Object getCollections(JSONObject p) throws JSONException {
		String userId = account(str(p, "cuserid")).getString("userId"), type = listType(p, "type");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject c : collections) {
			JSONObject it = items.get(c.getString("key"));
			if (c.getString("userId").equals(userId) && it.getString("type").equals(type)) {
				found.add(0, it); // newest first
			}
		}
		return rows(found, p.optInt("page"));
	}

	private Object deleteCollection(JSONObject p) throws JSONException {
		String userId = account(str(p, "userid")).getString("userId");
		JSONObject c = collectionOf(userId, item(str(p, "type"), str(p, "SubjectId")));
		if (c == null) {
			throw new Refused("该收藏不存在");
		}
		collections.remove(c);
		return "删除成功";
	}

	private Object share(JSONObject p) throws JSONException {
		JSONObject it = item(str(p, "Type"), str(p, "SubjectID"));
		shares.merge(key(it), 1, Integer::sum);
		return new JSONObject().put("id", it.getInt("id")).put("share_num", shareCount(it));
	}

	// ---- content ----

	private JSONObject item(String type, String id) {
		JSONObject it = items.get(type + ":" + id);
		if (it == null) {
			throw new Refused("内容不存在");
		}
		return it;
	}

	private static String key(JSONObject it) throws JSONException {
		return it.getString("type") + ":" + it.getInt("id");
	}

	private JSONObject account(String userId) throws JSONException {
		for (JSONObject a : accounts.values()) {
			if (a.getString("userId").equals(userId)) {
				return a;
			}
		}
		throw new Refused("请先登录");
	}

	private JSONObject collectionOf(String userId, JSONObject it) throws JSONException {
		for (JSONObject c : collections) {
			if (c.getString("userId").equals(userId) && c.getString("key").equals(key(it))) {
				return c;
			}
		}
		return null;
	}

	private List<JSONObject> commentsOn(JSONObject it) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		String subject = String.valueOf(it.getInt("id"));
		for (JSONObject c : comments) {
			if (c.getString("type").equals(it.getString("type")) && c.getString("subject").equals(subject)) {
				found.add(c);
			}
		}
		return found;
	}

	private int shareCount(JSONObject it) throws JSONException {
		return it.getInt("share") + shares.getOrDefault(key(it), 0);
	}

	private int collectCount(JSONObject it) throws JSONException {
		int n = it.getInt("collect");
		for (JSONObject c : collections) {
			n += c.getString("key").equals(key(it)) ? 1 : 0;
		}
		return n;
	}

	/** {"list": [rows of the page], "page": n, "total": all rows}. */
	private JSONObject rows(List<JSONObject> found, int page) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject it : found) {
			rows.add(row(it));
		}
		return new JSONObject().put("list", page(rows, page, LIST_PAGE)).put("page", page).put("total", rows.size());
	}

	/** A list row, as ProductViewAdapter, SearchAdapter, CollectionAdapter and the views read it. */
	private JSONObject row(JSONObject it) throws JSONException {
		JSONArray images = it.getJSONArray("images");
		JSONObject content = new JSONObject().put("content", it.getString("content")).put("imageurl", images)
				.put("media_type", it.getString("media_type")).put("video_img", it.getString("video_img"))
				.put("comment", commentsOn(it).size()).put("share", shareCount(it)).put("collection", collectCount(it));
		JSONObject row = new JSONObject().put("id", it.getInt("id")).put("title", it.getString("title"))
				.put("subtitle", it.getString("subtitle"))
				.put("imageurl", images.length() > 0 ? images.getString(0) : it.getString("video_img"))
				.put("content", content);
		return source(it, row);
	}

	/** A detail, as DetailActivity, AboutDetailActivity and the views' jump-to-detail read it. */
	private JSONObject detail(JSONObject it) throws JSONException {
		JSONObject d = new JSONObject().put("id", it.getInt("id")).put("type", it.getString("type"))
				.put("title", it.getString("title")).put("subtitle", it.getString("subtitle"))
				.put("content", it.getString("content")).put("imageurl", it.getJSONArray("images"))
				.put("media_type", it.getString("media_type")).put("youku_vid", it.getString("youku_vid"))
				.put("video_img", it.getString("video_img")).put("comment_num", commentsOn(it).size())
				.put("share_num", shareCount(it)).put("collect_num", collectCount(it));
		return source(it, d);
	}

	private static JSONObject source(JSONObject it, JSONObject out) throws JSONException {
		if (it.has("created")) { // news: readers that see "created" also read source and source_url
			out.put("created", it.getString("created")).put("source", it.getString("source"))
					.put("source_url", it.getString("source_url"));
		}
		return out;
	}

	private String listType(JSONObject p, String key) {
		String type = str(p, key);
		if (!type.equals("product") && !type.equals("news")) {
			throw new Refused("类型错误: " + type);
		}
		return type;
	}

	// ---- helpers ----

	private static JSONArray page(List<JSONObject> all, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(page, 0) * size; i < all.size() && i < (Math.max(page, 0) + 1) * size; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	/** A param as trimmed text; "" when missing or null. */
	private static String str(JSONObject p, String key) {
		return p.isNull(key) ? "" : p.optString(key).trim();
	}

	private static String need(JSONObject p, String key, String refusal) {
		String value = str(p, key);
		if (value.isEmpty()) {
			throw new Refused(refusal);
		}
		return value;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|quot|apos|amp);").matcher(s);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String e = m.group(1);
			String c = e.startsWith("#x") ? new String(Character.toChars(Integer.parseInt(e.substring(2), 16)))
					: e.startsWith("#") ? new String(Character.toChars(Integer.parseInt(e.substring(1))))
					: e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : "&";
			m.appendReplacement(sb, Matcher.quoteReplacement(c));
		}
		return m.appendTail(sb).toString();
	}

	private static String readAll(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("/standin/data.json is not on the class path");
		}
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- generated files ----

	/** A solid-colour PNG, its colour taken from the name; the theme picture is portrait. */
	static byte[] picture(String name) throws IOException {
		boolean theme = name.equals("theme");
		int w = theme ? 240 : 160, h = theme ? 400 : 120, hash = name.hashCode();
		byte r = (byte) (64 + (hash & 0x7f)), g = (byte) (64 + (hash >> 8 & 0x7f)), b = (byte) (64 + (hash >> 16 & 0x7f));
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			byte[] line = new byte[1 + 3 * w]; // filter byte 0, then RGB
			for (int x = 0; x < w; x++) {
				line[1 + 3 * x] = r;
				line[2 + 3 * x] = g;
				line[3 + 3 * x] = b;
			}
			for (int y = 0; y < h; y++) {
				z.write(line);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(header);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 }); // 8-bit RGB, no interlace
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** The update file: a zip with no manifest and no signature, which the app's check must refuse. */
	static byte[] updateFile() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("Not an APK: the stand-in service's update file.\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** The video page: plays /video/<id>.mp4 with the browser's own controls. */
	static String videoPage(String id) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + id + "</title></head><body style=\"margin:0;background:#000\"><video src=\"/video/" + id
				+ ".mp4\" controls style=\"width:100%\"></video></body></html>";
	}

	/** Some bytes that start like an MP4 file (an ftyp box), then a little filler named after the video. */
	static byte[] video(String id) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { 0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
				'i', 's', 'o', 'm', 'm', 'p', '4', '1' });
		for (int i = 0; i < 64; i++) {
			out.writeBytes(("stand-in video " + id + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}
}
