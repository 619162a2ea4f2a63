// Stand-in for the app's own server (校园招聘后台), which cannot be reached here: a small HTTP server on
// the JDK's com.sun.net.httpserver that answers the app's /appPerson and /MobileTerminal calls under
// /yct from stubs/data/seed.json plus what the app writes (kept in memory while it runs).
package com.belvalin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class StubServer {
	public static final String HOST = "www.campus-hire.example";
	public static final int PORT = 1580;
	static final String[] KINDS = {"全职", "实习", "见习", "兼职"};
	static final String DAY = "\\d{4}-\\d{2}-\\d{2}";// 日期 yyyy-MM-dd
	static final String UPLOAD = "appPerson/uploadImg";// 图片上传，答复取回图片的地址
	static boolean started;
	static HttpServer server;
	static JSONObject db;
	static final Map<String, String> codes = new HashMap<String, String>();
	static final Random rnd = new Random();
	static Map<String, String> params;// 当前请求的参数（处理时持有类锁）

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		try {
			db = new JSONObject(new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8));
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
			s.createContext("/yct", StubServer::handle);
			s.createContext("/yct/resource/", StubServer::page);
			s.createContext("/yct/upload/", ex -> file(ex, uploads().toPath(), null));
			s.createContext("/yct/download/", ex -> file(ex, seedFile().resolveSibling("download"), "application/vnd.android.package-archive"));
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			log("已启动 http://" + HOST + ":" + PORT + "/yct (" + s.getAddress() + ")");
		} catch (BindException e) {
			log("端口 " + PORT + " 已被占用，沿用正在运行的服务");
		} catch (java.net.UnknownHostException e) {
			throw new IllegalStateException(HOST + " 无法解析：运行时需加 -Djdk.net.hosts.file=stubs/hosts", e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException("seed.json 格式错误", e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		if (server != null) {
			Thread.currentThread().join();
		}
	}

	/** 最近发给该手机号的验证码（测试读取用） */
	public static synchronized String codeOf(String phone) {
		return codes.get(phone);
	}

	/** 服务当前保存的全部数据（测试读取用） */
	public static synchronized JSONObject data() {
		return db;
	}

	static Path seedFile() {
		String p = System.getProperty("stub.seed");
		if (p != null) {
			return Paths.get(p);
		}
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/data/seed.json");
			if (f.exists()) {
				return f.toPath();
			}
		}
		return Paths.get("stubs/data/seed.json");
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}

	/** 网页：招聘会和企业的页面按所给 id 由数据生成，其余（用户服务条款等）是 stubs/data/resource/ 下的同名文件 */
	static void page(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (ex.getRequestURI().getRawQuery() != null) {
			form(ex.getRequestURI().getRawQuery(), q);
		}
		String html;
		try {
			html = zphPage(ex.getRequestURI().getPath().substring("/yct/resource/".length()), q);
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (html == null) {
			file(ex, seedFile().resolveSibling("resource"), "text/html;charset=UTF-8");
		} else {
			send(ex, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
		}
	}

	/** dir 下与请求同名的文件（type 为空时按文件名猜） */
	static void file(HttpExchange ex, Path dir, String type) throws IOException {
		String name = new File(ex.getRequestURI().getPath()).getName();
		Path f = dir.resolve(name);
		String t = type != null ? type : URLConnection.guessContentTypeFromName(name);
		send(ex, Files.isRegularFile(f) ? Files.readAllBytes(f) : null, t != null ? t : "application/octet-stream");
	}

	/** 答复 b，b 为 null 时答 404 */
	static void send(HttpExchange ex, byte[] b, String type) throws IOException {
		if (b == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
		}
		ex.close();
	}

	/** 上传的图片存放处 */
	static File uploads() {
		return new File(System.getProperty("java.io.tmpdir"), "yct-stub-uploads");
	}

	static void handle(HttpExchange ex) throws IOException {
		JSONObject out;
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = new LinkedHashMap<String, String>();
			String name = path.startsWith("/yct/") ? path.substring(5) : path;
			String file = parse(ex, p, name.equals(UPLOAD));
			synchronized (StubServer.class) {
				params = p;
				Map<String, String> shown = new LinkedHashMap<String, String>();
				for (String k : p.keySet()) {
					shown.put(k, param(k));
				}
				log(ex.getRequestMethod() + " " + path + " " + shown);
				try {
					out = name.equals(UPLOAD) ? uploaded(file) : answer(name);
				} catch (Refused e) {
					out = fail(e.getMessage());
				}
			}
			if (out == null) {
				out = fail("接口不存在：" + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new JSONObject();
			try {
				out = fail("服务器处理出错");
			} catch (Exception ignored) {
				// 留空对象
			}
		}
		send(ex, out.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	/** 读取查询串、表单和 multipart 参数；keep 时保存上传的文件，返回它保存后的名字（没有时为 null） */
	static String parse(HttpExchange ex, Map<String, String> p, boolean keep) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			form(q, p);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/") && ct.contains("boundary=")) {
			return multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), p, keep);
		}
		if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return null;
	}

	static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static String multipart(byte[] body, String boundary, Map<String, String> p, boolean keep) throws IOException {
		String all = new String(body, StandardCharsets.ISO_8859_1), stored = null;
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h), val = part.substring(h + 4);
			if (val.endsWith("\r\n")) {
				val = val.substring(0, val.length() - 2);
			}
			String field = attr(head, "name"), fname = attr(head, "filename");
			if (field == null) {
				continue;
			}
			if (fname == null) {
				p.put(field, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				continue;
			}
			if (!keep) {
				continue;
			}
			File dir = uploads();
			dir.mkdirs();
			stored = System.currentTimeMillis() + "_" + new File(fname).getName().replaceAll("[^A-Za-z0-9._-]", "_");
			Files.write(new File(dir, stored).toPath(), val.getBytes(StandardCharsets.ISO_8859_1));
			p.put(field, stored);
			log("保存上传文件 " + new File(dir, stored));
		}
		return stored;
	}

	static String attr(String head, String a) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---- 参数读取 ----

	/** 参数值：按 Base64Util 编码送来的先解码，原样送来的直接用 */
	static String param(String k) {
		String v = params.get(k);
		if (v == null) {
			return "";
		}
		String s = v.replace("\r", "").replace("\n", "");
		boolean nl = v.endsWith("\n");
		if (s.isEmpty() || (!nl && s.matches("\\d+")) || s.length() % 4 != 0 || !s.matches("[A-Za-z0-9+/]+={0,2}")) {
			return v.trim();
		}
		try {
			String t = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.getDecoder().decode(s))).toString();
			if (nl || t.codePoints().noneMatch(c -> Character.isISOControl(c) && c != '\n' && c != '\t')) {
				return t.trim();
			}
		} catch (Exception e) {
			// 不是 Base64，按原样
		}
		return v.trim();
	}

	/** 关键字类参数：app 先 URLEncoder 编码过一次 */
	static String kw(String k) {
		try {
			return URLDecoder.decode(param(k), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			return param(k);
		}
	}

	static int num(String k, int def) {
		try {
			return Integer.parseInt(param(k));
		} catch (Exception e) {
			return def;
		}
	}

	/** 三级选择送来的 "一级,二级,三级"：取最具体的一级 */
	static String pick(String v) {
		String[] s = v.split(",", -1);
		for (int i : new int[] {2, 1, 0}) {
			if (i < s.length && !s[i].trim().isEmpty()) {
				return s[i].trim();
			}
		}
		return "";
	}

	// ---- 数据 ----

	static JSONObject obj(Object... kv) throws Exception {
		JSONObject r = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		}
		return r;
	}

	static JSONObject cp(JSONObject x) throws Exception {
		return new JSONObject(x.toString());
	}

	static JSONArray array(String k) throws Exception {
		return array(db, k);
	}

	static JSONArray array(JSONObject x, String k) throws Exception {
		if (!x.has(k)) {
			x.put(k, new JSONArray());
		}
		return x.getJSONArray(k);
	}

	static List<JSONObject> items(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static List<JSONObject> items(String k) throws Exception {
		return items(array(k));
	}

	static JSONObject find(JSONArray a, String key, String v) {
		if (v == null || v.isEmpty()) {
			return null;
		}
		for (int i = 0; i < a.length(); i++) {
			if (v.equals(a.optJSONObject(i).optString(key))) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject byId(String list, String id) throws Exception {
		return find(array(list), "id", id);
	}

	static String str(JSONObject x, String k) {
		return x == null || x.isNull(k) ? "" : x.optString(k);
	}

	/** 树形码表（children）里按 id 找节点所在的路径，从一级到本级 */
	static List<String> path(JSONArray a, String id) {
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject n = a.optJSONObject(i);
			if (n.optString("id").equals(id)) {
				List<String> r = new ArrayList<String>();
				r.add(id);
				return r;
			}
			List<String> r = path(n.optJSONArray("children"), id);
			if (r != null) {
				r.add(0, n.optString("id"));
				return r;
			}
		}
		return null;
	}

	static JSONObject node(JSONArray a, String id) {
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject n = a.optJSONObject(i);
			if (n.optString("id").equals(id)) {
				return n;
			}
			JSONObject r = node(n.optJSONArray("children"), id);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	static String nameOf(String list, String id) throws Exception {
		return str(node(array(list), id), "name");
	}

	/** id 是否在 filter 之下（filter 为空表示不限） */
	static boolean under(String tree, String id, String filter) throws Exception {
		if (filter.isEmpty()) {
			return true;
		}
		List<String> p = path(array(tree), id);
		return p != null && p.contains(filter);
	}

	/** 多个 id 里有一个和 filter 同支（上级或下级）即算匹配 */
	static boolean anyRel(String tree, JSONArray ids, String filter) throws Exception {
		if (filter.isEmpty()) {
			return true;
		}
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (under(tree, ids.optString(i), filter) || under(tree, filter, ids.optString(i))) {
				return true;
			}
		}
		return false;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String next() throws Exception {
		int n = db.optInt("seq", 1000) + 1;
		db.put("seq", n);
		return String.valueOf(n);
	}

	static List<JSONObject> sortDesc(List<JSONObject> l, String k) {
		l.sort((a, b) -> str(b, k).compareTo(str(a, k)));
		return l;
	}

	/** 按 pageIndex（从0起）/pageSize 分页；没送 pageSize 时返回全部 */
	static JSONArray page(List<JSONObject> l) {
		JSONArray r = new JSONArray();
		int size = params.containsKey("pageSize") ? Math.max(1, num("pageSize", 10)) : Integer.MAX_VALUE;
		long from = params.containsKey("pageSize") ? (long) Math.max(0, num("pageIndex", 0)) * size : 0;
		for (long i = from; i < l.size() && i < from + size; i++) {
			r.put(l.get((int) i));
		}
		return r;
	}

	/** 列表接口的回答：按 k 倒序后分页 */
	static JSONObject list(List<JSONObject> l, String k) throws Exception {
		return ok("查询成功", page(sortDesc(l, k)));
	}

	/** 筛选条件 f 为空表示不限，否则须等于 v */
	static boolean is(String f, String v) {
		return f.isEmpty() || f.equals(v);
	}

	/** x 的 id 列表 k 里是否有 id */
	static boolean has(JSONObject x, String k, String id) throws Exception {
		return array(x, k).toString().contains("\"" + id + "\"");
	}

	/** 企业性质是否符合 np（x 带 companyid） */
	static boolean nature(JSONObject x, String np) throws Exception {
		return is(np, str(byId("companies", str(x, "companyid")), "natureid"));
	}

	/** 用户名下的一个列表，未登录时为空 */
	static List<JSONObject> mine(JSONObject u, String k) throws Exception {
		return u == null ? new ArrayList<JSONObject>() : items(array(u, k));
	}

	static JSONObject ok(String msg, Object obj) throws Exception {
		return obj("success", true, "msg", msg, "object", obj);
	}

	static JSONObject fail(String msg) throws Exception {
		return obj("success", false, "msg", msg, "object", null);
	}

	static JSONArray toArray(List<JSONObject> l) {
		JSONArray r = new JSONArray();
		for (JSONObject x : l) {
			r.put(x);
		}
		return r;
	}

	/** 一级码表 [{id,name}] */
	static JSONArray flat(String list) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject x : items(list)) {
			r.put(obj("id", x.optString("id"), "name", x.optString("name")));
		}
		return r;
	}

	/** 树形码表转成 app 读的 codetable 结构 */
	static JSONObject codetable(String list) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject a : items(list)) {
			JSONArray two = new JSONArray();
			for (JSONObject b : items(array(a, "children"))) {
				JSONArray three = new JSONArray();
				for (JSONObject c : items(array(b, "children"))) {
					three.put(obj("pid", c.optString("id"), "pname", c.optString("name")));
				}
				two.put(obj("codetable2", obj("pid", b.optString("id"), "pname", b.optString("name")), "codetablelist3", three));
			}
			r.put(obj("codetable1", obj("pid", a.optString("id"), "pname", a.optString("name")), "codetablelist2", two));
		}
		return obj("codetable", r);
	}

	// ---- 输出对象 ----

	static JSONObject company(JSONObject c) throws Exception {
		JSONObject r = cp(c);
		String city = nameOf("cities", str(c, "cityid")), ind = nameOf("industries", str(c, "industryid"));
		r.put("cityname", city);
		r.put("city", city);
		r.put("industryname", ind);
		r.put("industry", ind);
		r.put("companypropertyname", nameOf("natures", str(c, "natureid")));
		r.put("companyscalename", str(c, "scale"));
		r.put("companyscale", str(c, "scale"));
		return r;
	}

	static JSONObject job(JSONObject j) throws Exception {
		JSONObject r = cp(j), c = byId("companies", str(j, "companyid")), st = byId("settlements", str(j, "settlementid"));
		String sal = j.has("salary") ? str(j, "salary") : nameOf("salaries", str(j, "salaryid")), t = str(j, "type");
		r.put("typename", KINDS[Integer.parseInt(t) - 1]);
		r.put("title", str(j, "name"));
		r.put("companyname", str(c, "name"));
		r.put("logo", str(c, "logo"));
		r.put("cityname", nameOf("cities", str(j, "cityid")));
		r.put("salaryrange", sal);
		r.put("pname", sal);
		r.put("salarysettlement", str(st, "unit"));
		r.put("settlementmethod", str(st, "unit"));
		return r;
	}

	static JSONObject talk(JSONObject t) throws Exception {
		JSONObject r = cp(t), c = byId("companies", str(t, "companyid"));
		r.put("logo", str(c, "logo"));
		r.put("companyname", str(c, "name"));
		r.put("cityname", nameOf("cities", str(c, "cityid")));
		r.put("schoolname", str(byId("schools", str(t, "schoolid")), "name"));
		r.put("time", str(t, "begindate") + " " + str(t, "begintime") + ":00");
		r.put("timeslot", str(t, "begindate") + " " + str(t, "begintime") + "-" + str(t, "endtime"));
		return r;
	}

	static JSONObject project(JSONObject x) throws Exception {
		JSONObject r = cp(x), c = byId("companies", str(x, "companyid"));
		r.put("logo", str(x, "image").isEmpty() ? str(c, "logo") : str(x, "image"));
		r.put("companyname", str(c, "name"));
		r.put("cityname", nameOf("cities", str(x, "cityid")));
		return r;
	}

	static JSONObject fair(JSONObject f) throws Exception {
		JSONObject r = cp(f);
		r.put("fieldrecruitmentid", str(f, "id"));
		r.put("jbbegintime", str(f, "holdbegintime"));
		r.put("jbendtime", str(f, "holdendtime"));
		r.put("cityname", nameOf("cities", str(f, "cityid")));
		r.put("typename", nameOf("zphTypes", str(f, "typeid")));
		r.put("isok", str(f, "holdendtime").compareTo(now()) > 0 ? "1" : "0");
		return r;
	}

	// ---- 招聘会网页 ----

	/** 招聘会各界面用 WebView 打开的页面，链接调用界面以 "demo" 加入的接口；不是这些页面或 id 不存在时为 null */
	static synchronized String zphPage(String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "zph_html5/ZPH1/ZPH/JobFairweb_new.html":// Zph_newActivity
		case "zph_html5/ZPH/HTML/JobFairweb.html":// ZphDetailActivity
			return fairPage(q.get("fieldrecruitmentid"), path.endsWith("_new.html"));
		case "zph_html5/ZPH1/ZPH/job_training_new.html":// Zph_newqiyeActivity，按企业来源选一页
		case "zph_html5/ZPH1/ZPH/job_training_representative_company_new.html":
		case "zph_html5/ZPH1/ZPH/job_training_representative_new.html":
			return companyPage(q.get("companyid"), "companyIdToJava", "htmlgoto");
		case "zph_html5/ZPH/job_training.html":// ZphqiyeActivity
		case "zph_html5/ZPH/job_training_representative_company.html":
		case "zph_html5/ZPH/job_training_representative.html":
			return companyPage(q.get("companyid"), "companyIdToJava");
		case "zph_html5/ZPH/company_message.html":// Zph_message
			return companyPage(q.get("companyID"));
		default:
			return null;
		}
	}

	/** 招聘会：名称、时间、地点和参会企业；企业在新页打开它的简章，在旧页打开企业主页 */
	static String fairPage(String id, boolean isNew) throws Exception {
		JSONObject f = byId("fairs", id);
		if (f == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<h3>" + esc(str(f, "title")) + "</h3>");
		b.append("<p>举办时间：" + esc(str(f, "holdbegintime") + " 至 " + str(f, "holdendtime")) + "</p>");
		b.append("<p>举办地点：" + esc(nameOf("cities", str(f, "cityid")) + " " + str(f, "address")) + "</p><p>参会企业：</p><ul>");
		for (JSONObject r : items("registrations")) {
			JSONObject c = byId("companies", str(r, "companyid"));
			if (c != null && str(r, "zphid").equals(id)) {
				b.append("<li>" + (isNew ? link(str(c, "name"), "htmlgoto", str(f, "source"), str(r, "id"))
						: link(str(c, "name"), "companyIdToJava", str(c, "id"))) + "</li>");
			}
		}
		return html(str(f, "title"), b.append("</ul>"));
	}

	/** 企业的参会简章（id 是参会登记号）：企业名、所参加的招聘会和它的岗位，calls 是页面可调用的接口 */
	static String companyPage(String id, String... calls) throws Exception {
		JSONObject r = byId("registrations", id), c = byId("companies", str(r, "companyid")), f = byId("fairs", str(r, "zphid"));
		if (c == null || f == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<h3>" + esc(str(c, "name")) + "</h3>");
		b.append("<p>" + esc(str(f, "title") + "（" + str(f, "holdbegintime") + "）") + "</p>");
		b.append("<p>" + esc(str(c, "introduction")) + "</p><p>招聘岗位：</p><ul>");
		for (JSONObject j : items("jobs")) {
			if (str(j, "companyid").equals(str(c, "id"))) {
				JSONObject x = job(j);
				b.append("<li>" + esc(str(x, "name") + "（" + str(x, "typename") + "，" + str(x, "cityname") + "）") + "</li>");
			}
		}
		b.append("</ul>");
		if (Arrays.asList(calls).contains("companyIdToJava")) {
			b.append("<p>" + link("企业主页", "companyIdToJava", str(c, "id")) + "</p>");
		}
		if (Arrays.asList(calls).contains("htmlgoto")) {
			b.append("<p>" + link("企业详情", "htmlgoto", str(f, "source"), id) + "</p>");
		}
		return html(str(c, "name"), b);
	}

	/** 整页，末尾是关闭界面的“返回” */
	static String html(String title, StringBuilder body) {
		return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head>\n<body>\n" + body + "\n<p>" + link("返回", "finishActivity") + "</p>\n</body>\n</html>\n";
	}

	/** 调用 demo 接口 method 的链接 */
	static String link(String text, String method, String... args) {
		StringBuilder call = new StringBuilder("demo." + method + "(");
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
		}
		return "<a href=\"javascript:;\" onclick=\"" + esc(call.append(")").toString()) + "\">" + esc(text) + "</a>";
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static JSONObject login(JSONObject u) throws Exception {
		return obj("id", str(u, "id"), "username", str(u, "username"), "name", str(u, "name"), "head", str(u, "head"),
				"objectid", str(u, "objectid"), "school", str(u, "school"));
	}

	/** 实习岗位（学校实习管理），带上该用户对它的申请 */
	static JSONObject sx(JSONObject x, JSONObject u, JSONObject a) throws Exception {
		JSONObject r = cp(x), c = byId("companies", str(x, "companyid"));
		if (a == null && u != null) {
			for (JSONObject y : items(array(u, "sxapply"))) {
				if (str(y, "sxjobid").equals(str(x, "id"))) {
					a = y;
				}
			}
		}
		int n = 0;
		for (JSONObject v : items("users")) {
			for (JSONObject y : items(array(v, "sxapply"))) {
				if (str(y, "sxjobid").equals(str(x, "id")) && "014".contains(str(y, "applystatus"))) {
					n++;
				}
			}
		}
		r.put("companyname", str(c, "name"));
		r.put("companylogo", str(c, "logo"));
		r.put("applyid", a == null ? JSONObject.NULL : str(a, "applyid"));
		r.put("applystatus", a == null ? JSONObject.NULL : str(a, "applystatus"));
		r.put("applydate", a == null ? "" : str(a, "applydate"));
		r.put("countnum", String.valueOf(n));
		return r;
	}

	static JSONObject me(String k) throws Exception {
		return find(array("users"), "id", param(k));
	}

	static JSONObject byObject(String k) throws Exception {
		return find(array("users"), "objectid", param(k));
	}

	/** 上传图片的答复：取回它的地址 */
	static JSONObject uploaded(String file) throws Exception {
		if (file == null) {
			return fail("请选择要上传的图片");
		}
		return ok("上传成功", obj("url", "http://" + HOST + ":" + PORT + "/yct/upload/" + file, "name", file));
	}

	/** 要登录的接口：找不到用户时答“请先登录” */
	static JSONObject must(JSONObject u) throws Refused {
		if (u == null) {
			throw new Refused("请先登录");
		}
		return u;
	}

	/** 中途拒绝请求，消息作为失败的答复 */
	static class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	static JSONObject resumeOf(String resumeId) throws Exception {
		for (JSONObject u : items("users")) {
			if (str(u.optJSONObject("resume"), "id").equals(resumeId)) {
				return u.getJSONObject("resume");
			}
		}
		return null;
	}

	static boolean pwdOk(JSONObject u, String md5) {
		return !md5.isEmpty() && str(u, "pwd").equalsIgnoreCase(md5);
	}

	static String code(String phone) {
		String c = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone, c);
		log("验证码 手机号=" + phone + " 验证码=" + c);
		return c;
	}

	static boolean codeOk(String phone, String c) {
		return !c.isEmpty() && c.equals(codes.get(phone));
	}

	/** 岗位是否符合所送的薪资、专业、职位类别（空为不限） */
	static boolean fits(JSONObject j, String sal, String prl, String jt) throws Exception {
		return is(sal, str(j, "salaryid")) && under("majors", str(j, "professional"), prl) && under("stationTypes", str(j, "jobtype"), jt);
	}

	/** 用户按专业和求职意向匹配到的岗位（全职、实习、见习），再按所送条件筛选 */
	static List<JSONObject> liked(JSONObject u) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		if (u == null) {
			return r;
		}
		JSONObject ob = u.getJSONObject("resume").optJSONObject("objective");
		List<String> mp = path(array("majors"), str(u, "professionalid")), zp = path(array("stationTypes"), str(ob, "mbzn"));
		String sal = param("salary"), prl = pick(param("professional")), pos = pick(param("position"));
		for (JSONObject j : items("jobs")) {
			if (str(j, "type").equals("4")) {
				continue;
			}
			boolean m = (mp != null && mp.size() > 1 && under("majors", str(j, "professional"), mp.get(1)))
					|| (zp != null && zp.size() > 1 && under("stationTypes", str(j, "jobtype"), zp.get(1)));
			if (m && fits(j, sal, prl, pos)) {
				r.add(job(j));
			}
		}
		return sortDesc(r, "time");
	}

	static boolean resumeFull(JSONObject u) throws Exception {
		JSONObject r = u.getJSONObject("resume");
		return !str(r.optJSONObject("objective"), "mbzn").isEmpty() && array(r, "educationList").length() > 0;
	}

	static JSONArray idList(JSONObject u) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject f : items(array(u, "follows"))) {
			r.put(obj("objectid", str(f, "objectid"), "type", str(f, "type")));
		}
		return r;
	}

	/** 关注对象：1宣讲会 2企业 3招聘会 */
	static JSONObject followTarget(String type, String id) throws Exception {
		return byId("1".equals(type) ? "talks" : "2".equals(type) ? "companies" : "3".equals(type) ? "fairs" : "-", id);
	}

	/** 投递对象：1兼职、2岗位（全职/实习/见习）、3校招项目、4宣讲会 */
	static JSONObject deliverTarget(String type, String id) throws Exception {
		return byId("1".equals(type) || "2".equals(type) ? "jobs" : "3".equals(type) ? "projects" : "4".equals(type) ? "talks" : "-", id);
	}

	static JSONArray deliveries(JSONObject u, String types) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject dv : mine(u, "deliveries")) {
			String t = str(dv, "type");
			if (!types.contains(t)) {
				continue;
			}
			JSONObject x = deliverTarget(t, str(dv, "objid"));
			if (x == null) {
				continue;
			}
			JSONObject c = byId("companies", str(x, "companyid"));
			String title, kind, end;
			if (t.equals("3")) {
				title = str(x, "title");
				kind = "校招项目";
				end = str(x, "netendtime");
			} else if (t.equals("4")) {
				title = str(x, "title");
				kind = "宣讲会";
				end = str(x, "begindate") + " " + str(x, "begintime") + ":00";
			} else {
				title = str(x, "name");
				kind = str(x, "type");
				end = str(x, "effectiveendtime");
			}
			r.add(obj("id", str(x, "id"), "title", title, "logo", str(c, "logo"), "name", str(c, "name"), "time", str(dv, "time"),
					"status", str(dv, "status"), "isok", end.compareTo(now()) > 0 ? "1" : "0", "type", kind));
		}
		return page(sortDesc(r, "time"));
	}

	/** 面试邀请或消息：分页返回，返回过的记为已读 */
	static List<JSONObject> readPage(JSONObject u, String list) throws Exception {
		List<JSONObject> l = sortDesc(mine(u, list), "sendtime");
		JSONArray pg = page(l);
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < pg.length(); i++) {
			JSONObject x = pg.getJSONObject(i);
			x.put("read", true);
			JSONObject y = cp(x);
			y.put("name", str(byId("companies", str(x, "companyid")), "name"));
			r.add(y);
		}
		return r;
	}

	static int unread(JSONObject u, String list) throws Exception {
		int n = 0;
		for (JSONObject x : mine(u, list)) {
			if (!x.optBoolean("read")) {
				n++;
			}
		}
		return n;
	}

	static String day(String v) {
		return v.matches(DAY) ? v + " 00:00:00" : v;
	}

	/** 简历里的一条（教育、工作、证书）：id 为空时新建，否则修改 */
	static JSONObject saveItem(JSONObject resume, String list, String id) throws Exception {
		JSONArray a = array(resume, list);
		JSONObject x = find(a, "id", id);
		if (x == null) {
			x = obj("id", next());
			a.put(x);
		}
		return x;
	}

	// ---- 各接口 ----

	static JSONObject answer(String name) throws Exception {
		JSONObject u;
		List<JSONObject> l = new ArrayList<JSONObject>();
		switch (name) {
		// 账号
		case "appPerson/registerCode": {
			String phone = param("phone");
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号码");
			}
			if (find(array("users"), "username", phone) != null) {
				return fail("1".equals(param("type")) ? "该手机号已被绑定" : "该手机号已注册");
			}
			code(phone);
			return ok("验证码已发送", null);
		}
		case "appPerson/register": {
			String phone = param("username"), pwd = param("password");
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号码");
			}
			if (find(array("users"), "username", phone) != null) {
				return fail("该手机号已注册");
			}
			if (!codeOk(phone, param("registerCode"))) {
				return fail("验证码错误");
			}
			if (pwd.isEmpty()) {
				return fail("请输入密码");
			}
			codes.remove(phone);
			u = obj("id", next(), "username", phone, "pwd", pwd.toLowerCase(), "name", "用户" + phone.substring(7), "head", "",
					"objectid", next(), "school", param("schoolId"), "prcrid", param("prcrid"), "sex", "", "email", "", "phone", phone,
					"professionalid", "", "educationid", "", "schoolintime", "", "schoolendtime", "");
			u.put("resume", obj("id", next(), "head", "", "myselfdesc", "", "pub", "0", "workstatus", "1", "objective", new JSONObject()));
			array("users").put(u);
			return ok("注册成功", login(u));
		}
		case "appPerson/phoneLogin":
			u = find(array("users"), "username", param("loginName"));
			if (u == null || !pwdOk(u, param("pwd"))) {
				return fail("用户名或密码错误");
			}
			return ok("登录成功", login(u));
		case "appPerson/getForgetPasswordCode": {
			String phone = param("phone");
			if (find(array("users"), "username", phone) == null) {
				return fail("该手机号尚未注册");
			}
			code(phone);
			return ok("验证码已发送", null);
		}
		case "appPerson/forgetSubmit": {
			String phone = param("phone");
			u = find(array("users"), "username", phone);
			if (u == null) {
				return fail("该手机号尚未注册");
			}
			if (!codeOk(phone, param("forgetCode"))) {
				return fail("验证码错误");
			}
			if (param("newPassword").isEmpty()) {
				return fail("请输入新密码");
			}
			codes.remove(phone);
			u.put("pwd", param("newPassword").toLowerCase());
			return ok("重置密码成功", null);
		}
		case "appPerson/updPwdForApp":
			u = must(me("userId"));
			if (!pwdOk(u, param("pwd"))) {
				return fail("原密码错误");
			}
			if (param("newPwd").isEmpty()) {
				return fail("请输入新密码");
			}
			u.put("pwd", param("newPwd").toLowerCase());
			return ok("修改密码成功", null);
		case "appPerson/bdPhone": {
			String phone = param("phone");
			u = must(me("userId"));
			if (!pwdOk(u, param("password"))) {
				return fail("密码错误");
			}
			if (find(array("users"), "username", phone) != null) {
				return fail("该手机号已被绑定");
			}
			if (!codeOk(phone, param("bdCode"))) {
				return fail("验证码错误");
			}
			codes.remove(phone);
			u.put("username", phone);
			u.put("phone", phone);
			return ok("更换手机号码成功", login(u));
		}
		// 个人信息与简历
		case "appPerson/myInfo": {
			u = must(me("id"));
			String prl = str(u, "professionalid");
			List<String> pp = path(array("majors"), prl);
			String one = pp != null && pp.size() > 2 ? pp.get(0) : "", two = pp != null && pp.size() > 2 ? pp.get(1) : "";
			JSONObject r = cp(u);
			r.remove("pwd");
			r.remove("resume");
			for (String k : new String[] {"follows", "deliveries", "zphDeliveries", "invites", "messages", "sxapply", "assessments"}) {
				r.remove(k);
			}
			r.put("schoolid", str(u, "school"));
			r.put("school", nameOf("schools", str(u, "school")));
			r.put("professional", nameOf("majors", prl));
			r.put("education", nameOf("educations", str(u, "educationid")));
			r.put("twolevelprl", two);
			r.put("twolevelprlname", nameOf("majors", two));
			r.put("onelevelprl", one);
			r.put("onelevelprlname", nameOf("majors", one));
			return ok("查询成功", new JSONArray().put(r));
		}
		case "appPerson/saveMyInfo":
			u = must(me("id"));
			if (param("name").isEmpty()) {
				return fail("请输入昵称");
			}
			u.put("name", param("name"));
			u.put("head", param("head"));
			u.put("sex", "9".equals(param("sex")) ? "" : param("sex"));
			u.put("phone", param("phone"));
			u.put("email", param("email"));
			u.put("school", param("schoolId"));
			u.put("professionalid", param("professionalId"));
			u.put("prcrid", param("prcrid"));
			u.put("educationid", param("educationId"));
			u.put("schoolintime", day(param("schoolintime")));
			u.put("schoolendtime", day(param("schoolendtime")));
			return ok("保存成功", login(u));
		case "appPerson/mySumeInfo": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			JSONArray edu = new JSONArray();
			for (JSONObject e : items(array(r, "educationList"))) {
				JSONObject x = cp(e);
				x.put("edcationname", nameOf("educations", str(e, "edcation")));
				edu.put(x);
			}
			JSONObject vo = obj("id", str(r, "id"), "head", str(r, "head").isEmpty() ? str(u, "head") : str(r, "head"), "realname", str(u, "name"),
					"phone", str(u, "phone").isEmpty() ? str(u, "username") : str(u, "phone"), "myselfdesc", str(r, "myselfdesc"));
			return ok("查询成功", obj("mySumeInfoVo", new JSONArray().put(vo), "educationList", edu,
					"workexperienceList", array(r, "workexperienceList"), "rewardcertificateList", array(r, "rewardcertificateList")));
		}
		case "appPerson/saveSumeInfo":
			u = must(byObject("id"));
			if ("1".equals(param("flag"))) {
				if (param("myselfdesc").isEmpty()) {
					return fail("请填写自我介绍");
				}
				u.getJSONObject("resume").put("myselfdesc", param("myselfdesc"));
			} else if ("2".equals(param("flag"))) {
				u.getJSONObject("resume").put("head", param("head"));
				u.put("head", param("head"));
			} else {
				return fail("参数错误");
			}
			return ok("保存成功", null);
		case "appPerson/saveEducation": {
			JSONObject r = resumeOf(param("studentinfo"));
			if (r == null) {
				return fail("简历不存在");
			}
			if (param("schoolname").isEmpty() || !param("schoolbegintime").matches(DAY) || !param("schoolendtime").matches(DAY)) {
				return fail("请填写完整的教育经历");
			}
			JSONObject x = saveItem(r, "educationList", param("id"));
			for (String k : new String[] {"schoolname", "professional", "schoolbegintime", "schoolendtime", "edcation"}) {
				x.put(k, param(k));
			}
			x.put("profedesc", param("profeDesc"));
			return ok("保存成功", x);
		}
		case "appPerson/saveWorkexperience": {
			JSONObject r = resumeOf(param("resume"));
			if (r == null) {
				return fail("简历不存在");
			}
			if (param("companyName").isEmpty() || !param("workbegintime").matches(DAY) || !param("workendtime").matches(DAY)) {
				return fail("请填写完整的工作经历");
			}
			JSONObject x = saveItem(r, "workexperienceList", param("id"));
			x.put("companyname", param("companyName"));
			for (String k : new String[] {"workposition", "workbegintime", "workendtime", "workcontent"}) {
				x.put(k, param(k));
			}
			return ok("保存成功", x);
		}
		case "appPerson/saveRewardcertificate": {
			JSONObject r = resumeOf(param("resume"));
			if (r == null) {
				return fail("简历不存在");
			}
			if (param("name").isEmpty() || !param("time").matches(DAY)) {
				return fail("请填写完整的证书信息");
			}
			JSONObject x = saveItem(r, "rewardcertificateList", param("id"));
			for (String k : new String[] {"name", "description", "time"}) {
				x.put(k, param(k));
			}
			return ok("保存成功", x);
		}
		case "appPerson/objective": {
			u = must(byObject("objectId"));
			JSONObject ob = u.getJSONObject("resume").optJSONObject("objective");
			JSONArray mbzn = new JSONArray(), xwhy = new JSONArray(), mbdd = new JSONArray();
			if (!str(ob, "mbzn").isEmpty()) {
				mbzn.put(obj("mbznid", str(ob, "mbzn"), "mbznname", nameOf("stationTypes", str(ob, "mbzn"))));
			}
			if (!str(ob, "xwhy").isEmpty()) {
				xwhy.put(obj("hyid", str(ob, "xwhy"), "hyname", nameOf("industries", str(ob, "xwhy"))));
			}
			if (!str(ob, "mbdd").isEmpty()) {
				mbdd.put(obj("mbddid", str(ob, "mbdd"), "mbddname", nameOf("cities", str(ob, "mbdd"))));
			}
			JSONObject names = obj("workpropertyname", nameOf("workProperties", str(ob, "workproperty")), "cometotimename",
					nameOf("comeToTimes", str(ob, "cometotime")), "qwsalaryname", nameOf("salaries", str(ob, "qwsalary")));
			return ok("查询成功", obj("mbzn", mbzn, "xwhy", xwhy, "mbdd", mbdd, "data", new JSONArray().put(names)));
		}
		case "appPerson/saveObjective": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			if (!r.has("objective") || r.isNull("objective")) {
				r.put("objective", new JSONObject());
			}
			JSONObject ob = r.getJSONObject("objective");
			String[][] m = {{"cometotimeId", "cometotime"}, {"workpropertyId", "workproperty"}, {"xwhyId", "xwhy"}, {"mbddId", "mbdd"},
					{"qwsalaryId", "qwsalary"}, {"mbznId", "mbzn"}};
			for (String[] k : m) {
				if (params.containsKey(k[0])) {
					ob.put(k[1], param(k[0]));
				}
			}
			return ok("保存成功", null);
		}
		case "appPerson/resumeStatus": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			if ("2".equals(param("type"))) {
				if (!param("pid").matches("[12]")) return fail("参数错误");// app 送 1 公开、2 保密
				r.put("pub", "1".equals(param("pid")) ? "1" : "0");
			}
			JSONObject res = ok("1".equals(str(r, "pub")) ? "简历公开" : "简历保密", obj("pid", str(r, "pub")));
			res.put("pid", str(r, "pub"));
			return res;
		}
		case "appPerson/workStatus": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			if ("2".equals(param("type"))) {
				if (byId("workStatuses", param("pid")) == null) {
					return fail("求职状态不存在");
				}
				r.put("workstatus", param("pid"));
			}
			return ok("查询成功", new JSONArray().put(obj("pid", str(r, "workstatus"), "pname", nameOf("workStatuses", str(r, "workstatus")))));
		}
		case "appPerson/workJobStatus": {
			JSONArray r = new JSONArray();
			for (JSONObject x : items("workStatuses")) {
				r.put(obj("pid", str(x, "id"), "pname", str(x, "name")));
			}
			return ok("查询成功", r);
		}
		case "appPerson/resumeFull":
			u = must(me("userId"));
			return ok(resumeFull(u) ? "1" : "0", null);
		case "appPerson/toWorkYears": {
			// ptype 码表类别，flage 该类别登记的标志
			JSONObject t = find(array("codeTypes"), "ptype", param("ptype"));
			if (t == null || !param("flage").equals(str(t, "flage"))) {
				return fail("码表不存在");
			}
			return ok("查询成功", flat(str(t, "list")));
		}
		case "appPerson/queryVerConfiguration":
			if (!param("typeVer").equals(str(db.getJSONObject("version"), "typeVer"))) {
				return fail("没有该类型的版本");
			}
			return ok("查询成功", db.getJSONObject("version"));
		// 关注、投递、邀请、消息
		case "appPerson/attention":
		case "appPerson/delAttention":
		case "appPerson/checkAttention": {
			u = must(me("id"));
			String t = param("type"), id = param("objectId");
			if (followTarget(t, id) == null) {
				return fail("关注的对象不存在");
			}
			JSONArray f = array(u, "follows");
			int at = -1;
			for (int i = 0; i < f.length(); i++) {
				if (str(f.getJSONObject(i), "type").equals(t) && str(f.getJSONObject(i), "objectid").equals(id)) {
					at = i;
				}
			}
			if (name.endsWith("checkAttention")) {
				return ok(at >= 0 ? "已关注" : "未关注", null);
			}
			if (name.endsWith("delAttention")) {
				if (at < 0) {
					return fail("尚未关注");
				}
				f.remove(at);
				return ok("取消关注成功", obj("idList", idList(u)));
			}
			if (at < 0) {
				f.put(obj("type", t, "objectid", id));
			}
			return ok(at < 0 ? "关注成功" : "已关注", obj("idList", idList(u)));
		}
		case "appPerson/myAttentionPmeetingList":
		case "appPerson/myAttentionCompanyList":
		case "MobileTerminal/queryFieldRecruitmentAttentionList": {
			u = must(me("userId"));
			String t = name.endsWith("PmeetingList") ? "1" : name.endsWith("CompanyList") ? "2" : "3";
			for (JSONObject f : items(array(u, "follows"))) {
				JSONObject x = followTarget(str(f, "type"), str(f, "objectid"));
				if (x != null && str(f, "type").equals(t)) {
					l.add(t.equals("1") ? talk(x) : t.equals("2") ? company(x) : fair(x));
				}
			}
			return t.equals("2") ? ok("查询成功", page(l)) : list(l, t.equals("1") ? "time" : "holdbegintime");
		}
		case "appPerson/toudiResume": {
			u = must(me("userId"));
			String t = param("type"), id = param("id");
			if (deliverTarget(t, id) == null) {
				return fail("投递的职位不存在");
			}
			for (JSONObject dv : items(array(u, "deliveries"))) {
				if (str(dv, "type").equals(t) && str(dv, "objid").equals(id)) {
					return fail("您已投递过，请勿重复投递");
				}
			}
			array(u, "deliveries").put(obj("type", t, "objid", id, "time", now(), "status", "1"));
			return ok("投递成功", null);
		}
		case "appPerson/myDeliveryJobList":
		case "appPerson/myDeliverySjobinfoList":
		case "appPerson/myDeliveryPmeetingList":
			return ok("查询成功", obj("invateList", deliveries(me("userId"), name.endsWith("JobList") ? "12" : name.endsWith("SjobinfoList") ? "3" : "4")));
		case "MobileTerminal/queryFieldRecruitmentIsDelivery":
			u = must(me("userId"));
			for (JSONObject z : items(array(u, "zphDeliveries"))) {
				JSONObject f = byId("fairs", str(z, "zphid")), c = byId("companies", str(z, "companyid"));
				if (f == null || c == null) {
					continue;
				}
				l.add(obj("registrationid", str(z, "registrationid"), "title", str(f, "title"), "logo", str(c, "logo"), "companyname", str(c, "name"),
						"holdtime", str(f, "holdbegintime"), "statu", str(z, "statu"), "companysource", str(f, "source"), "isok", fair(f).getString("isok")));
			}
			return list(l, "holdtime");
		case "appPerson/invateAndMessage":
			u = me("userId");
			return ok("查询成功", obj("invateNum", String.valueOf(unread(u, "invites")), "messageNum", String.valueOf(unread(u, "messages"))));
		case "appPerson/invateList":
			return ok("查询成功", obj("invateList", toArray(readPage(me("receiveobject"), "invites"))));
		case "appPerson/myMessageList":
			return ok("查询成功", toArray(readPage(me("userId"), "messages")));
		// 我的学校
		case "appPerson/mySchoolData": {
			u = me("id");
			JSONObject sc = byId("schools", str(u, "school"));
			int friends = 0;
			for (JSONObject v : items("users")) {
				if (sc != null && str(v, "school").equals(str(sc, "id"))) {
					friends++;
				}
			}
			for (JSONObject t : items("talks")) {
				if (sc != null && str(t, "schoolid").equals(str(sc, "id"))) {
					l.add(talk(t));
				}
			}
			return ok("查询成功", obj("schoolFriendNum", String.valueOf(friends), "likeJobNum", String.valueOf(liked(u).size()),
					"isSchoolSelf", sc != null && sc.optBoolean("joined") ? "1" : "0",
					"schoolInfo", obj("school", str(sc, "id"), "name", str(sc, "name"), "image", str(sc, "image")),
					"newPmeetingList", toArray(sortDesc(l, "time"))));
		}
		case "appPerson/likeJobList":
			return ok("查询成功", obj("likeJobList", page(liked(me("id")))));
		case "appPerson/schoolNoticeList":
			u = me("id");
			for (JSONObject x : items("notices")) {
				if (u != null && str(x, "schoolid").equals(str(u, "school"))) {
					l.add(x);
				}
			}
			return ok("查询成功", obj("schoolNoticeList", page(sortDesc(l, "sendtime"))));
		case "appPerson/zphlist":
		case "MobileTerminal/queryFieldRecruitmentList": {
			// zphlist 只列本校的招聘会
			u = me("userId");
			boolean all = name.startsWith("Mobile");
			String area = param("area"), type = param("zphtype");
			for (JSONObject f : items("fairs")) {
				if ((all || u != null && str(f, "schoolid").equals(str(u, "school"))) && under("cities", str(f, "cityid"), area) && is(type, str(f, "typeid"))) {
					l.add(fair(f));
				}
			}
			return list(l, "holdbegintime");
		}
		// 实习管理
		case "appPerson/mySxMainData": {
			u = must(me("userId"));
			boolean signed = false;
			JSONArray apply = new JSONArray(), groups = new JSONArray(), ass = new JSONArray();
			for (JSONObject a : items(array(u, "sxapply"))) {
				JSONObject x = byId("sxjobs", str(a, "sxjobid"));
				if (x == null) {
					continue;
				}
				apply.put(sx(x, u, a));
				signed |= "4".equals(str(a, "applystatus"));
			}
			for (JSONObject a : items(array(u, "assessments"))) {
				ass.put(obj("companyname", str(byId("companies", str(a, "companyid")), "name"), "assessmentdate", str(a, "assessmentdate"), "content", str(a, "content")));
			}
			for (JSONObject c : items("companies")) {
				JSONArray jobs = new JSONArray();
				for (JSONObject x : items("sxjobs")) {
					if (str(x, "companyid").equals(str(c, "id")) && str(x, "schoolid").equals(str(u, "school"))) {
						jobs.put(sx(x, u, null));
					}
				}
				if (jobs.length() > 0) {
					groups.put(obj("companyid", str(c, "id"), "name", str(c, "name"), "sxjoblist", jobs));
				}
			}
			// stutas "1"：本校开展实习管理（有实习岗位或已有申请），可以申请
			return ok("查询成功", obj("applysxlist", apply, "stutas", groups.length() + apply.length() > 0 ? "1" : "0", "sxjoblistGroupbycompany", groups,
					"userApplySignInfo", obj("isApplySign", signed ? "yes" : "no", "userApplyAssessmentInfo", ass)));
		}
		case "appPerson/mySxjobListfromCompanyId":
		case "appPerson/mySxjobListfromKeyWord": {
			u = must(me("userId"));
			String k = kw("keyword"), cid = param("companyId");
			for (JSONObject x : items("sxjobs")) {
				JSONObject y = sx(x, u, null);
				boolean m = name.endsWith("CompanyId") ? str(x, "companyid").equals(cid)
						: (str(y, "jobname") + str(y, "companyname") + str(y, "jobplaceread") + str(y, "jobrequired")).contains(k);
				if (m && str(x, "schoolid").equals(str(u, "school"))) {
					l.add(y);
				}
			}
			return list(l, "jobcreatedate");
		}
		case "appPerson/updateSxApplyfromUserid": {
			u = must(me("userId"));
			int type = num("type", 0);
			JSONObject a = type == 0 ? null : find(array(u, "sxapply"), "applyid", param("applyId")), cur = null;
			for (JSONObject y : items(array(u, "sxapply"))) {
				if ("014".contains(str(y, "applystatus"))) {
					cur = y;
				}
			}
			if (type == 1) {
				if (a == null || !"0".equals(str(a, "applystatus"))) {
					return fail("该申请当前不能撤销");
				}
				a.put("applystatus", "3");
				return ok("撤销成功", obj("applyid", str(a, "applyid"), "applystatus", "3"));
			}
			if (cur != null) {
				return fail("您已有进行中的实习申请，请先撤销");
			}
			if (type == 2) {
				if (a == null || !"3".equals(str(a, "applystatus"))) {
					return fail("该申请当前不能重新申请");
				}
			} else {
				JSONObject x = byId("sxjobs", param("sxjobId"));
				if (x == null || !str(x, "schoolid").equals(str(u, "school"))) {
					return fail("实习岗位不存在");
				}
				a = find(array(u, "sxapply"), "sxjobid", str(x, "id"));
				if (a == null) {
					a = obj("applyid", next(), "sxjobid", str(x, "id"));
					array(u, "sxapply").put(a);
				}
			}
			a.put("applystatus", "0");
			a.put("applydate", now());
			return ok("申请成功", obj("applyid", str(a, "applyid"), "applystatus", "0"));
		}
		case "appPerson/addSxAssessment": {
			u = must(me("userId"));
			String cid = param("companyId"), content = kw("content");
			if (byId("companies", cid) == null) {
				return fail("企业不存在");
			}
			if (content.isEmpty()) {
				return fail("请填写评价内容");
			}
			array(u, "assessments").put(obj("companyid", cid, "content", content, "assessmentdate", now().substring(0, 10)));
			return ok("评价成功", null);
		}
		// 首页、码表
		case "MobileTerminal/getHomeData":
			for (JSONObject j : items("jobs")) {
				l.add(job(j));
			}
			return ok("查询成功", obj("schoolCount", array("schools").length(), "companyCount", array("companies").length(),
					"homeDataList", page(sortDesc(l, "time"))));
		case "MobileTerminal/queryAd":
			return ok("查询成功", array("ads"));
		case "MobileTerminal/appDownLoad":
			return ok("查询成功", str(db.getJSONObject("version"), "downloadPage"));
		case "MobileTerminal/getTime":
			return ok("查询成功", now());
		case "MobileTerminal/getCityAreaData":
			return ok("查询成功", codetable("cities"));
		case "MobileTerminal/getProfessionData":
			return ok("查询成功", codetable("majors"));
		case "MobileTerminal/getStationTypeData":
			return ok("查询成功", codetable("stationTypes"));
		case "MobileTerminal/getCompanyNatureData":
			return ok("查询成功", obj("codeTableData", flat("natures")));
		case "MobileTerminal/getIndustryData":
			return ok("查询成功", obj("codetable", flat("industries")));
		case "MobileTerminal/getPositonsData":
			return ok("查询成功", obj("codetable", flat("workProperties")));
		case "MobileTerminal/getIncreasedScopeData":
			return ok("查询成功", flat("salaries"));
		case "MobileTerminal/getEducation":
			return ok("查询成功", flat("educations"));
		case "MobileTerminal/getSchoolData":
			return ok("查询成功", flat("schools"));
		case "MobileTerminal/getFieldRecruitmentTypeData":
			return ok("查询成功", flat("zphTypes"));
		case "MobileTerminal/getPartTimeTypeData":
			return ok("查询成功", flat("partTimeTypes"));
		case "MobileTerminal/getSettlementmethod":
			return ok("查询成功", flat("settlements"));
		// 岗位
		case "MobileTerminal/fullTimeJob": {
			String t = param("type"), sal = param("salaryrange"), prl = pick(param("professional")), jt = pick(param("jobtype"));
			for (JSONObject j : items("jobs")) {
				if (str(j, "type").equals(t) && fits(j, sal, prl, jt)) {
					l.add(job(j));
				}
			}
			return list(l, "time");
		}
		case "MobileTerminal/getPartTimeInfoList": {
			String t = param("type"), st = param("settlementmethod");
			for (JSONObject j : items("jobs")) {
				if (str(j, "type").equals("4") && is(t, str(j, "parttype")) && is(st, str(j, "settlementid"))) {
					l.add(job(j));
				}
			}
			return list(l, "time");
		}
		case "MobileTerminal/fullTimeJobInfo":
		case "MobileTerminal/internshipInfo":
		case "MobileTerminal/noviciateInfo":
		case "MobileTerminal/partTimeJobInfo": {
			String t = name.endsWith("fullTimeJobInfo") ? "1" : name.endsWith("internshipInfo") ? "2" : name.endsWith("noviciateInfo") ? "3" : "4";
			JSONObject j = byId("jobs", param("id"));
			if (j == null || !str(j, "type").equals(t)) {
				return fail("该职位不存在或已下架");
			}
			JSONObject r = job(j);
			if (t.equals("4")) {
				r.put("typename", nameOf("partTimeTypes", str(j, "parttype")));
			}
			return ok("查询成功", new JSONArray().put(r));
		}
		case "MobileTerminal/globalSearch": {
			String t = param("type"), k = kw("keyword");
			if (t.equals("1")) {
				for (JSONObject x : items("talks")) {
					l.add(talk(x));
				}
			} else if (t.equals("2")) {
				for (JSONObject x : items("projects")) {
					l.add(project(x));
				}
			} else if (t.equals("3")) {
				for (JSONObject x : items("jobs")) {
					l.add(job(x));
				}
			} else if (t.equals("4")) {
				for (JSONObject x : items("companies")) {
					l.add(company(x));
				}
			}
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject x : l) {
				String text = str(x, "title") + str(x, "name") + str(x, "companyname") + str(x, "schoolname") + str(x, "address") + str(x, "cityname") + str(x, "industryname");
				if (text.contains(k)) {
					r.add(x);
				}
			}
			return ok("查询成功", page(r));
		}
		// 企业
		case "MobileTerminal/getRecommendedSchoolData":
		case "MobileTerminal/getRecommendedSchoolDatafromUserid": {
			String sc = name.endsWith("Userid") ? str(me("userid"), "school") : param("school");
			for (JSONObject c : items("companies")) {
				if (name.endsWith("Userid") ? !sc.isEmpty() && has(c, "schools", sc) : sc.isEmpty() || has(c, "schools", sc)) {
					l.add(company(c));
				}
			}
			return ok("查询成功", page(l));
		}
		case "MobileTerminal/companyInfoForSynopsis": {
			JSONObject c = byId("companies", param("id"));
			if (c == null) {
				return fail("企业不存在");
			}
			return ok("查询成功", new JSONArray().put(company(c)));
		}
		case "MobileTerminal/companyInfoForJob":
			for (JSONObject j : items("jobs")) {
				if (str(j, "companyid").equals(param("id"))) {
					l.add(job(j));
				}
			}
			return list(l, "time");
		case "MobileTerminal/companyInfoForPreachmeeting":
			for (JSONObject t : items("talks")) {
				if (str(t, "companyid").equals(param("id"))) {
					l.add(talk(t));
				}
			}
			return list(l, "time");
		case "MobileTerminal/companyInfoForSchooljobinfo":
			for (JSONObject x : items("projects")) {
				if (str(x, "companyid").equals(param("id"))) {
					l.add(project(x));
				}
			}
			return list(l, "netbegintime");
		// 宣讲会、校招项目、招聘会
		case "MobileTerminal/getCareerTalkList": {
			String sc = param("school"), np = param("companyProperty"), prl = pick(param("professional"));
			for (JSONObject t : items("talks")) {
				if (is(sc, str(t, "schoolid")) && nature(t, np) && anyRel("majors", t.optJSONArray("professionals"), prl)) {
					l.add(talk(t));
				}
			}
			return list(l, "time");
		}
		case "MobileTerminal/teachInInfo": {
			JSONObject t = byId("talks", param("id"));
			if (t == null) {
				return fail("该宣讲会不存在");
			}
			return ok("查询成功", new JSONArray().put(talk(t)));
		}
		case "MobileTerminal/getSchoolRecruitList": {
			String sc = param("school"), np = param("companyProperty"), prl = pick(param("professional"));
			for (JSONObject x : items("projects")) {
				if ((sc.isEmpty() || has(x, "schools", sc)) && nature(x, np) && anyRel("majors", x.optJSONArray("professionals"), prl)) {
					l.add(project(x));
				}
			}
			return list(l, "netbegintime");
		}
		case "MobileTerminal/schoolProject": {
			JSONObject x = byId("projects", param("id"));
			if (x == null) {
				return fail("该校招项目不存在");
			}
			JSONArray prls = new JSONArray(), schools = new JSONArray();
			for (int i = 0; i < array(x, "professionals").length(); i++) {
				List<String> p = path(array("majors"), array(x, "professionals").getString(i));
				if (p == null) {
					continue;
				}
				prls.put(obj("professional1", nameOf("majors", p.get(0)), "professional2", p.size() > 1 ? nameOf("majors", p.get(1)) : null,
						"professional3", p.size() > 2 ? nameOf("majors", p.get(2)) : null));
			}
			for (int i = 0; i < array(x, "schools").length(); i++) {
				schools.put(obj("schoolname", nameOf("schools", array(x, "schools").getString(i))));
			}
			return ok("查询成功", obj("professionals", prls, "schools", schools, "schoolProject", new JSONArray().put(project(x))));
		}
		// 资讯、反馈
		case "MobileTerminal/schoolInformation":
		case "MobileTerminal/rczxInformation": {
			String sc = name.endsWith("schoolInformation") ? str(me("userid"), "school") : "";
			for (JSONObject x : items("news")) {
				if (name.endsWith("rczxInformation") ? x.isNull("schoolid") : !sc.isEmpty() && sc.equals(str(x, "schoolid"))) {
					l.add(x);
				}
			}
			l.sort((a, b) -> (str(b, "istop") + str(b, "sendtime")).compareTo(str(a, "istop") + str(a, "sendtime")));
			return ok("查询成功", page(l));
		}
		case "MobileTerminal/addFeedBack":
			if (param("feedbackcontent").isEmpty()) {
				return fail("请填写反馈内容");
			}
			array("feedbacks").put(obj("userid", param("userid"), "content", param("feedbackcontent"), "time", now()));
			return ok("感谢您的反馈", null);
		default:
			return null;
		}
	}
}
