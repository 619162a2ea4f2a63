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
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
	static boolean started;
	static HttpServer server;
	static JSONObject db;
	static final Map<String, String> codes = new HashMap<String, String>();
	static final Random rnd = new Random();
	static Map<String, String> P;// 当前请求的参数（处理时持有类锁）

	public static synchronized void start() {
		if (started) return;
		started = true;
		try {
			db = new JSONObject(new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8));
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
			s.createContext("/yct", StubServer::handle);
			s.createContext("/yct/resource/", StubServer::page);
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
		if (server != null) Thread.currentThread().join();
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
		if (p != null) return Paths.get(p);
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/data/seed.json");
			if (f.exists()) return f.toPath();
		}
		return Paths.get("stubs/data/seed.json");
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}

	/** 静态网页（用户服务条款）：stubs/data/resource/ 下的同名文件 */
	static void page(HttpExchange ex) throws IOException {
		Path f = seedFile().resolveSibling("resource").resolve(new File(ex.getRequestURI().getPath()).getName());
		if (!Files.isRegularFile(f)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] b = Files.readAllBytes(f);
		ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static void handle(HttpExchange ex) throws IOException {
		JSONObject out;
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = new LinkedHashMap<String, String>();
			String file = parse(ex, p);
			String name = path.startsWith("/yct/") ? path.substring(5) : path;
			synchronized (StubServer.class) {
				P = p;
				Map<String, String> shown = new LinkedHashMap<String, String>();
				for (String k : p.keySet()) shown.put(k, d(k));
				log(ex.getRequestMethod() + " " + path + " " + shown);
				try {
					out = answer(name);
				} catch (Refused e) {
					out = fail(e.getMessage());
				}
				if (out == null && file != null) out = ok("上传成功", o("url", file, "name", file));
			}
			if (out == null) out = fail("接口不存在：" + path);
		} catch (Exception e) {
			e.printStackTrace();
			out = new JSONObject();
			try {
				out = fail("服务器处理出错");
			} catch (Exception ignored) {
				// 留空对象
			}
		}
		byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** 读取查询串、表单和 multipart 参数；返回上传文件保存后的名字（没有文件时为 null） */
	static String parse(HttpExchange ex, Map<String, String> p) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) form(q, p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/") && ct.contains("boundary=")) {
			return multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), p);
		}
		if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
		return null;
	}

	static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static String multipart(byte[] body, String boundary, Map<String, String> p) throws IOException {
		String all = new String(body, StandardCharsets.ISO_8859_1), stored = null;
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), val = part.substring(h + 4);
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			String field = attr(head, "name"), fname = attr(head, "filename");
			if (field == null) continue;
			if (fname == null) {
				p.put(field, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				continue;
			}
			File dir = new File(System.getProperty("java.io.tmpdir"), "yct-stub-uploads");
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
	static String d(String k) {
		String v = P.get(k);
		if (v == null) return "";
		String s = v.replace("\r", "").replace("\n", "");
		boolean nl = v.endsWith("\n");
		if (s.isEmpty() || (!nl && s.matches("\\d+")) || s.length() % 4 != 0 || !s.matches("[A-Za-z0-9+/]+={0,2}")) return v.trim();
		try {
			String t = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.getDecoder().decode(s))).toString();
			if (nl || t.codePoints().noneMatch(c -> Character.isISOControl(c) && c != '\n' && c != '\t')) return t.trim();
		} catch (Exception e) {
			// 不是 Base64，按原样
		}
		return v.trim();
	}

	/** 关键字类参数：app 先 URLEncoder 编码过一次 */
	static String kw(String k) {
		try {
			return URLDecoder.decode(d(k), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			return d(k);
		}
	}

	static int num(String k, int def) {
		try {
			return Integer.parseInt(d(k));
		} catch (Exception e) {
			return def;
		}
	}

	/** 三级选择送来的 "一级,二级,三级"：取最具体的一级 */
	static String pick(String v) {
		String[] s = v.split(",", -1);
		for (int i : new int[] {2, 1, 0}) {
			if (i < s.length && !s[i].trim().isEmpty()) return s[i].trim();
		}
		return "";
	}

	// ---- 数据 ----

	static JSONObject o(Object... kv) throws Exception {
		JSONObject r = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		return r;
	}

	static JSONObject cp(JSONObject x) throws Exception {
		return new JSONObject(x.toString());
	}

	static JSONArray A(String k) throws Exception {
		return A(db, k);
	}

	static JSONArray A(JSONObject x, String k) throws Exception {
		if (!x.has(k)) x.put(k, new JSONArray());
		return x.getJSONArray(k);
	}

	static List<JSONObject> L(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static List<JSONObject> L(String k) throws Exception {
		return L(A(k));
	}

	static JSONObject find(JSONArray a, String key, String v) {
		if (v == null || v.isEmpty()) return null;
		for (int i = 0; i < a.length(); i++) {
			if (v.equals(a.optJSONObject(i).optString(key))) return a.optJSONObject(i);
		}
		return null;
	}

	static JSONObject byId(String list, String id) throws Exception {
		return find(A(list), "id", id);
	}

	static String s(JSONObject x, String k) {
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
			if (n.optString("id").equals(id)) return n;
			JSONObject r = node(n.optJSONArray("children"), id);
			if (r != null) return r;
		}
		return null;
	}

	static String nm(String list, String id) throws Exception {
		return s(node(A(list), id), "name");
	}

	/** id 是否在 filter 之下（filter 为空表示不限） */
	static boolean under(String tree, String id, String filter) throws Exception {
		if (filter.isEmpty()) return true;
		List<String> p = path(A(tree), id);
		return p != null && p.contains(filter);
	}

	/** 多个 id 里有一个和 filter 同支（上级或下级）即算匹配 */
	static boolean anyRel(String tree, JSONArray ids, String filter) throws Exception {
		if (filter.isEmpty()) return true;
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (under(tree, ids.optString(i), filter) || under(tree, filter, ids.optString(i))) return true;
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
		l.sort((a, b) -> s(b, k).compareTo(s(a, k)));
		return l;
	}

	/** 按 pageIndex（从0起）/pageSize 分页；没送 pageSize 时返回全部 */
	static JSONArray page(List<JSONObject> l) {
		JSONArray r = new JSONArray();
		int size = P.containsKey("pageSize") ? Math.max(1, num("pageSize", 10)) : Integer.MAX_VALUE;
		long from = P.containsKey("pageSize") ? (long) Math.max(0, num("pageIndex", 0)) * size : 0;
		for (long i = from; i < l.size() && i < from + size; i++) r.put(l.get((int) i));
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
		return A(x, k).toString().contains("\"" + id + "\"");
	}

	/** 企业性质是否符合 np（x 带 companyid） */
	static boolean nature(JSONObject x, String np) throws Exception {
		return is(np, s(byId("companies", s(x, "companyid")), "natureid"));
	}

	/** 用户名下的一个列表，未登录时为空 */
	static List<JSONObject> mine(JSONObject u, String k) throws Exception {
		return u == null ? new ArrayList<JSONObject>() : L(A(u, k));
	}

	static JSONObject ok(String msg, Object obj) throws Exception {
		return o("success", true, "msg", msg, "object", obj);
	}

	static JSONObject fail(String msg) throws Exception {
		return o("success", false, "msg", msg, "object", null);
	}

	static JSONArray arr(List<JSONObject> l) {
		JSONArray r = new JSONArray();
		for (JSONObject x : l) r.put(x);
		return r;
	}

	/** 一级码表 [{id,name}] */
	static JSONArray flat(String list) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject x : L(list)) r.put(o("id", x.optString("id"), "name", x.optString("name")));
		return r;
	}

	/** 树形码表转成 app 读的 codetable 结构 */
	static JSONObject codetable(String list) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject a : L(list)) {
			JSONArray two = new JSONArray();
			for (JSONObject b : L(A(a, "children"))) {
				JSONArray three = new JSONArray();
				for (JSONObject c : L(A(b, "children"))) three.put(o("pid", c.optString("id"), "pname", c.optString("name")));
				two.put(o("codetable2", o("pid", b.optString("id"), "pname", b.optString("name")), "codetablelist3", three));
			}
			r.put(o("codetable1", o("pid", a.optString("id"), "pname", a.optString("name")), "codetablelist2", two));
		}
		return o("codetable", r);
	}

	// ---- 输出对象 ----

	static JSONObject company(JSONObject c) throws Exception {
		JSONObject r = cp(c);
		String city = nm("cities", s(c, "cityid")), ind = nm("industries", s(c, "industryid"));
		r.put("cityname", city);
		r.put("city", city);
		r.put("industryname", ind);
		r.put("industry", ind);
		r.put("companypropertyname", nm("natures", s(c, "natureid")));
		r.put("companyscalename", s(c, "scale"));
		r.put("companyscale", s(c, "scale"));
		return r;
	}

	static JSONObject job(JSONObject j) throws Exception {
		JSONObject r = cp(j), c = byId("companies", s(j, "companyid")), st = byId("settlements", s(j, "settlementid"));
		String sal = j.has("salary") ? s(j, "salary") : nm("salaries", s(j, "salaryid")), t = s(j, "type");
		r.put("typename", KINDS[Integer.parseInt(t) - 1]);
		r.put("title", s(j, "name"));
		r.put("companyname", s(c, "name"));
		r.put("logo", s(c, "logo"));
		r.put("cityname", nm("cities", s(j, "cityid")));
		r.put("salaryrange", sal);
		r.put("pname", sal);
		r.put("salarysettlement", s(st, "unit"));
		r.put("settlementmethod", s(st, "unit"));
		return r;
	}

	static JSONObject talk(JSONObject t) throws Exception {
		JSONObject r = cp(t), c = byId("companies", s(t, "companyid"));
		r.put("logo", s(c, "logo"));
		r.put("companyname", s(c, "name"));
		r.put("cityname", nm("cities", s(c, "cityid")));
		r.put("schoolname", s(byId("schools", s(t, "schoolid")), "name"));
		r.put("time", s(t, "begindate") + " " + s(t, "begintime") + ":00");
		r.put("timeslot", s(t, "begindate") + " " + s(t, "begintime") + "-" + s(t, "endtime"));
		return r;
	}

	static JSONObject project(JSONObject x) throws Exception {
		JSONObject r = cp(x), c = byId("companies", s(x, "companyid"));
		r.put("logo", s(x, "image").isEmpty() ? s(c, "logo") : s(x, "image"));
		r.put("companyname", s(c, "name"));
		r.put("cityname", nm("cities", s(x, "cityid")));
		return r;
	}

	static JSONObject fair(JSONObject f) throws Exception {
		JSONObject r = cp(f);
		r.put("fieldrecruitmentid", s(f, "id"));
		r.put("jbbegintime", s(f, "holdbegintime"));
		r.put("jbendtime", s(f, "holdendtime"));
		r.put("cityname", nm("cities", s(f, "cityid")));
		r.put("typename", nm("zphTypes", s(f, "typeid")));
		r.put("isok", s(f, "holdendtime").compareTo(now()) > 0 ? "1" : "0");
		return r;
	}

	static JSONObject login(JSONObject u) throws Exception {
		return o("id", s(u, "id"), "username", s(u, "username"), "name", s(u, "name"), "head", s(u, "head"),
				"objectid", s(u, "objectid"), "school", s(u, "school"));
	}

	/** 实习岗位（学校实习管理），带上该用户对它的申请 */
	static JSONObject sx(JSONObject x, JSONObject u, JSONObject a) throws Exception {
		JSONObject r = cp(x), c = byId("companies", s(x, "companyid"));
		if (a == null && u != null) {
			for (JSONObject y : L(A(u, "sxapply"))) if (s(y, "sxjobid").equals(s(x, "id"))) a = y;
		}
		int n = 0;
		for (JSONObject v : L("users")) {
			for (JSONObject y : L(A(v, "sxapply"))) {
				if (s(y, "sxjobid").equals(s(x, "id")) && "014".contains(s(y, "applystatus"))) n++;
			}
		}
		r.put("companyname", s(c, "name"));
		r.put("companylogo", s(c, "logo"));
		r.put("applyid", a == null ? JSONObject.NULL : s(a, "applyid"));
		r.put("applystatus", a == null ? JSONObject.NULL : s(a, "applystatus"));
		r.put("applydate", a == null ? "" : s(a, "applydate"));
		r.put("countnum", String.valueOf(n));
		return r;
	}

	static JSONObject me(String k) throws Exception {
		return find(A("users"), "id", d(k));
	}

	static JSONObject byObject(String k) throws Exception {
		return find(A("users"), "objectid", d(k));
	}

	/** 要登录的接口：找不到用户时答“请先登录” */
	static JSONObject must(JSONObject u) throws Refused {
		if (u == null) throw new Refused("请先登录");
		return u;
	}

	/** 中途拒绝请求，消息作为失败的答复 */
	static class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	static JSONObject resumeOf(String resumeId) throws Exception {
		for (JSONObject u : L("users")) if (s(u.optJSONObject("resume"), "id").equals(resumeId)) return u.getJSONObject("resume");
		return null;
	}

	static boolean pwdOk(JSONObject u, String md5) {
		return !md5.isEmpty() && s(u, "pwd").equalsIgnoreCase(md5);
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
		return is(sal, s(j, "salaryid")) && under("majors", s(j, "professional"), prl) && under("stationTypes", s(j, "jobtype"), jt);
	}

	/** 用户按专业和求职意向匹配到的岗位（全职、实习、见习），再按所送条件筛选 */
	static List<JSONObject> liked(JSONObject u) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		if (u == null) return r;
		JSONObject ob = u.getJSONObject("resume").optJSONObject("objective");
		List<String> mp = path(A("majors"), s(u, "professionalid")), zp = path(A("stationTypes"), s(ob, "mbzn"));
		String sal = d("salary"), prl = pick(d("professional")), pos = pick(d("position"));
		for (JSONObject j : L("jobs")) {
			if (s(j, "type").equals("4")) continue;
			boolean m = (mp != null && mp.size() > 1 && under("majors", s(j, "professional"), mp.get(1)))
					|| (zp != null && zp.size() > 1 && under("stationTypes", s(j, "jobtype"), zp.get(1)));
			if (m && fits(j, sal, prl, pos)) r.add(job(j));
		}
		return sortDesc(r, "time");
	}

	static boolean resumeFull(JSONObject u) throws Exception {
		JSONObject r = u.getJSONObject("resume");
		return !s(r.optJSONObject("objective"), "mbzn").isEmpty() && A(r, "educationList").length() > 0;
	}

	static JSONArray idList(JSONObject u) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject f : L(A(u, "follows"))) r.put(o("objectid", s(f, "objectid"), "type", s(f, "type")));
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
			String t = s(dv, "type");
			if (!types.contains(t)) continue;
			JSONObject x = deliverTarget(t, s(dv, "objid"));
			if (x == null) continue;
			JSONObject c = byId("companies", s(x, "companyid"));
			String title, kind, end;
			if (t.equals("3")) {
				title = s(x, "title");
				kind = "校招项目";
				end = s(x, "netendtime");
			} else if (t.equals("4")) {
				title = s(x, "title");
				kind = "宣讲会";
				end = s(x, "begindate") + " " + s(x, "begintime") + ":00";
			} else {
				title = s(x, "name");
				kind = s(x, "type");
				end = s(x, "effectiveendtime");
			}
			r.add(o("id", s(x, "id"), "title", title, "logo", s(c, "logo"), "name", s(c, "name"), "time", s(dv, "time"),
					"status", s(dv, "status"), "isok", end.compareTo(now()) > 0 ? "1" : "0", "type", kind));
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
			y.put("name", s(byId("companies", s(x, "companyid")), "name"));
			r.add(y);
		}
		return r;
	}

	static int unread(JSONObject u, String list) throws Exception {
		int n = 0;
		for (JSONObject x : mine(u, list)) if (!x.optBoolean("read")) n++;
		return n;
	}

	static String day(String v) {
		return v.matches(DAY) ? v + " 00:00:00" : v;
	}

	/** 简历里的一条（教育、工作、证书）：id 为空时新建，否则修改 */
	static JSONObject saveItem(JSONObject resume, String list, String id) throws Exception {
		JSONArray a = A(resume, list);
		JSONObject x = find(a, "id", id);
		if (x == null) {
			x = o("id", next());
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
			String phone = d("phone");
			if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
			if (find(A("users"), "username", phone) != null) return fail("1".equals(d("type")) ? "该手机号已被绑定" : "该手机号已注册");
			code(phone);
			return ok("验证码已发送", null);
		}
		case "appPerson/register": {
			String phone = d("username"), pwd = d("password");
			if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
			if (find(A("users"), "username", phone) != null) return fail("该手机号已注册");
			if (!codeOk(phone, d("registerCode"))) return fail("验证码错误");
			if (pwd.isEmpty()) return fail("请输入密码");
			codes.remove(phone);
			u = o("id", next(), "username", phone, "pwd", pwd.toLowerCase(), "name", "用户" + phone.substring(7), "head", "",
					"objectid", next(), "school", d("schoolId"), "prcrid", d("prcrid"), "sex", "", "email", "", "phone", phone,
					"professionalid", "", "educationid", "", "schoolintime", "", "schoolendtime", "");
			u.put("resume", o("id", next(), "head", "", "myselfdesc", "", "pub", "0", "workstatus", "1", "objective", new JSONObject()));
			A("users").put(u);
			return ok("注册成功", login(u));
		}
		case "appPerson/phoneLogin":
			u = find(A("users"), "username", d("loginName"));
			if (u == null || !pwdOk(u, d("pwd"))) return fail("用户名或密码错误");
			return ok("登录成功", login(u));
		case "appPerson/getForgetPasswordCode": {
			String phone = d("phone");
			if (find(A("users"), "username", phone) == null) return fail("该手机号尚未注册");
			code(phone);
			return ok("验证码已发送", null);
		}
		case "appPerson/forgetSubmit": {
			String phone = d("phone");
			u = find(A("users"), "username", phone);
			if (u == null) return fail("该手机号尚未注册");
			if (!codeOk(phone, d("forgetCode"))) return fail("验证码错误");
			if (d("newPassword").isEmpty()) return fail("请输入新密码");
			codes.remove(phone);
			u.put("pwd", d("newPassword").toLowerCase());
			return ok("重置密码成功", null);
		}
		case "appPerson/updPwdForApp":
			u = must(me("userId"));
			if (!pwdOk(u, d("pwd"))) return fail("原密码错误");
			if (d("newPwd").isEmpty()) return fail("请输入新密码");
			u.put("pwd", d("newPwd").toLowerCase());
			return ok("修改密码成功", null);
		case "appPerson/bdPhone": {
			String phone = d("phone");
			u = must(me("userId"));
			if (!pwdOk(u, d("password"))) return fail("密码错误");
			if (find(A("users"), "username", phone) != null) return fail("该手机号已被绑定");
			if (!codeOk(phone, d("bdCode"))) return fail("验证码错误");
			codes.remove(phone);
			u.put("username", phone);
			u.put("phone", phone);
			return ok("更换手机号码成功", login(u));
		}
		// 个人信息与简历
		case "appPerson/myInfo": {
			u = must(me("id"));
			String prl = s(u, "professionalid");
			List<String> pp = path(A("majors"), prl);
			String one = pp != null && pp.size() > 2 ? pp.get(0) : "", two = pp != null && pp.size() > 2 ? pp.get(1) : "";
			JSONObject r = cp(u);
			r.remove("pwd");
			r.remove("resume");
			for (String k : new String[] {"follows", "deliveries", "zphDeliveries", "invites", "messages", "sxapply", "assessments"}) r.remove(k);
			r.put("schoolid", s(u, "school"));
			r.put("school", nm("schools", s(u, "school")));
			r.put("professional", nm("majors", prl));
			r.put("education", nm("educations", s(u, "educationid")));
			r.put("twolevelprl", two);
			r.put("twolevelprlname", nm("majors", two));
			r.put("onelevelprl", one);
			r.put("onelevelprlname", nm("majors", one));
			return ok("查询成功", new JSONArray().put(r));
		}
		case "appPerson/saveMyInfo":
			u = must(me("id"));
			if (d("name").isEmpty()) return fail("请输入昵称");
			u.put("name", d("name"));
			u.put("head", d("head"));
			u.put("sex", "9".equals(d("sex")) ? "" : d("sex"));
			u.put("phone", d("phone"));
			u.put("email", d("email"));
			u.put("school", d("schoolId"));
			u.put("professionalid", d("professionalId"));
			u.put("prcrid", d("prcrid"));
			u.put("educationid", d("educationId"));
			u.put("schoolintime", day(d("schoolintime")));
			u.put("schoolendtime", day(d("schoolendtime")));
			return ok("保存成功", login(u));
		case "appPerson/mySumeInfo": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			JSONArray edu = new JSONArray();
			for (JSONObject e : L(A(r, "educationList"))) {
				JSONObject x = cp(e);
				x.put("edcationname", nm("educations", s(e, "edcation")));
				edu.put(x);
			}
			JSONObject vo = o("id", s(r, "id"), "head", s(r, "head").isEmpty() ? s(u, "head") : s(r, "head"), "realname", s(u, "name"),
					"phone", s(u, "phone").isEmpty() ? s(u, "username") : s(u, "phone"), "myselfdesc", s(r, "myselfdesc"));
			return ok("查询成功", o("mySumeInfoVo", new JSONArray().put(vo), "educationList", edu,
					"workexperienceList", A(r, "workexperienceList"), "rewardcertificateList", A(r, "rewardcertificateList")));
		}
		case "appPerson/saveSumeInfo":
			u = must(byObject("id"));
			if ("1".equals(d("flag"))) {
				if (d("myselfdesc").isEmpty()) return fail("请填写自我介绍");
				u.getJSONObject("resume").put("myselfdesc", d("myselfdesc"));
			} else if ("2".equals(d("flag"))) {
				u.getJSONObject("resume").put("head", d("head"));
				u.put("head", d("head"));
			} else {
				return fail("参数错误");
			}
			return ok("保存成功", null);
		case "appPerson/saveEducation": {
			JSONObject r = resumeOf(d("studentinfo"));
			if (r == null) return fail("简历不存在");
			if (d("schoolname").isEmpty() || !d("schoolbegintime").matches(DAY) || !d("schoolendtime").matches(DAY)) {
				return fail("请填写完整的教育经历");
			}
			JSONObject x = saveItem(r, "educationList", d("id"));
			for (String k : new String[] {"schoolname", "professional", "schoolbegintime", "schoolendtime", "edcation"}) x.put(k, d(k));
			x.put("profedesc", d("profeDesc"));
			return ok("保存成功", x);
		}
		case "appPerson/saveWorkexperience": {
			JSONObject r = resumeOf(d("resume"));
			if (r == null) return fail("简历不存在");
			if (d("companyName").isEmpty() || !d("workbegintime").matches(DAY) || !d("workendtime").matches(DAY)) {
				return fail("请填写完整的工作经历");
			}
			JSONObject x = saveItem(r, "workexperienceList", d("id"));
			x.put("companyname", d("companyName"));
			for (String k : new String[] {"workposition", "workbegintime", "workendtime", "workcontent"}) x.put(k, d(k));
			return ok("保存成功", x);
		}
		case "appPerson/saveRewardcertificate": {
			JSONObject r = resumeOf(d("resume"));
			if (r == null) return fail("简历不存在");
			if (d("name").isEmpty() || !d("time").matches(DAY)) return fail("请填写完整的证书信息");
			JSONObject x = saveItem(r, "rewardcertificateList", d("id"));
			for (String k : new String[] {"name", "description", "time"}) x.put(k, d(k));
			return ok("保存成功", x);
		}
		case "appPerson/objective": {
			u = must(byObject("objectId"));
			JSONObject ob = u.getJSONObject("resume").optJSONObject("objective");
			JSONArray mbzn = new JSONArray(), xwhy = new JSONArray(), mbdd = new JSONArray();
			if (!s(ob, "mbzn").isEmpty()) mbzn.put(o("mbznid", s(ob, "mbzn"), "mbznname", nm("stationTypes", s(ob, "mbzn"))));
			if (!s(ob, "xwhy").isEmpty()) xwhy.put(o("hyid", s(ob, "xwhy"), "hyname", nm("industries", s(ob, "xwhy"))));
			if (!s(ob, "mbdd").isEmpty()) mbdd.put(o("mbddid", s(ob, "mbdd"), "mbddname", nm("cities", s(ob, "mbdd"))));
			JSONObject names = o("workpropertyname", nm("workProperties", s(ob, "workproperty")), "cometotimename",
					nm("comeToTimes", s(ob, "cometotime")), "qwsalaryname", nm("salaries", s(ob, "qwsalary")));
			return ok("查询成功", o("mbzn", mbzn, "xwhy", xwhy, "mbdd", mbdd, "data", new JSONArray().put(names)));
		}
		case "appPerson/saveObjective": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			if (!r.has("objective") || r.isNull("objective")) r.put("objective", new JSONObject());
			JSONObject ob = r.getJSONObject("objective");
			String[][] m = {{"cometotimeId", "cometotime"}, {"workpropertyId", "workproperty"}, {"xwhyId", "xwhy"}, {"mbddId", "mbdd"},
					{"qwsalaryId", "qwsalary"}, {"mbznId", "mbzn"}};
			for (String[] k : m) if (P.containsKey(k[0])) ob.put(k[1], d(k[0]));
			return ok("保存成功", null);
		}
		case "appPerson/resumeStatus": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			if ("2".equals(d("type"))) {
				if (!d("pid").matches("[12]")) return fail("参数错误");// app 送 1 公开、2 保密
				r.put("pub", "1".equals(d("pid")) ? "1" : "0");
			}
			JSONObject res = ok("1".equals(s(r, "pub")) ? "简历公开" : "简历保密", o("pid", s(r, "pub")));
			res.put("pid", s(r, "pub"));
			return res;
		}
		case "appPerson/workStatus": {
			u = must(byObject("objectId"));
			JSONObject r = u.getJSONObject("resume");
			if ("2".equals(d("type"))) {
				if (byId("workStatuses", d("pid")) == null) return fail("求职状态不存在");
				r.put("workstatus", d("pid"));
			}
			return ok("查询成功", new JSONArray().put(o("pid", s(r, "workstatus"), "pname", nm("workStatuses", s(r, "workstatus")))));
		}
		case "appPerson/workJobStatus": {
			JSONArray r = new JSONArray();
			for (JSONObject x : L("workStatuses")) r.put(o("pid", s(x, "id"), "pname", s(x, "name")));
			return ok("查询成功", r);
		}
		case "appPerson/resumeFull":
			u = must(me("userId"));
			return ok(resumeFull(u) ? "1" : "0", null);
		case "appPerson/toWorkYears":
			return ok("查询成功", flat("comeToTimes"));
		case "appPerson/queryVerConfiguration":
			return ok("查询成功", db.getJSONObject("version"));
		// 关注、投递、邀请、消息
		case "appPerson/attention":
		case "appPerson/delAttention":
		case "appPerson/checkAttention": {
			u = must(me("id"));
			String t = d("type"), id = d("objectId");
			if (followTarget(t, id) == null) return fail("关注的对象不存在");
			JSONArray f = A(u, "follows");
			int at = -1;
			for (int i = 0; i < f.length(); i++) if (s(f.getJSONObject(i), "type").equals(t) && s(f.getJSONObject(i), "objectid").equals(id)) at = i;
			if (name.endsWith("checkAttention")) return ok(at >= 0 ? "已关注" : "未关注", null);
			if (name.endsWith("delAttention")) {
				if (at < 0) return fail("尚未关注");
				f.remove(at);
				return ok("取消关注成功", o("idList", idList(u)));
			}
			if (at < 0) f.put(o("type", t, "objectid", id));
			return ok(at < 0 ? "关注成功" : "已关注", o("idList", idList(u)));
		}
		case "appPerson/myAttentionPmeetingList":
		case "appPerson/myAttentionCompanyList":
		case "MobileTerminal/queryFieldRecruitmentAttentionList": {
			u = must(me("userId"));
			String t = name.endsWith("PmeetingList") ? "1" : name.endsWith("CompanyList") ? "2" : "3";
			for (JSONObject f : L(A(u, "follows"))) {
				JSONObject x = followTarget(s(f, "type"), s(f, "objectid"));
				if (x != null && s(f, "type").equals(t)) l.add(t.equals("1") ? talk(x) : t.equals("2") ? company(x) : fair(x));
			}
			return t.equals("2") ? ok("查询成功", page(l)) : list(l, t.equals("1") ? "time" : "holdbegintime");
		}
		case "appPerson/toudiResume": {
			u = must(me("userId"));
			String t = d("type"), id = d("id");
			if (deliverTarget(t, id) == null) return fail("投递的职位不存在");
			for (JSONObject dv : L(A(u, "deliveries"))) {
				if (s(dv, "type").equals(t) && s(dv, "objid").equals(id)) return fail("您已投递过，请勿重复投递");
			}
			A(u, "deliveries").put(o("type", t, "objid", id, "time", now(), "status", "1"));
			return ok("投递成功", null);
		}
		case "appPerson/myDeliveryJobList":
		case "appPerson/myDeliverySjobinfoList":
		case "appPerson/myDeliveryPmeetingList":
			return ok("查询成功", o("invateList", deliveries(me("userId"), name.endsWith("JobList") ? "12" : name.endsWith("SjobinfoList") ? "3" : "4")));
		case "MobileTerminal/queryFieldRecruitmentIsDelivery":
			u = must(me("userId"));
			for (JSONObject z : L(A(u, "zphDeliveries"))) {
				JSONObject f = byId("fairs", s(z, "zphid")), c = byId("companies", s(z, "companyid"));
				if (f == null || c == null) continue;
				l.add(o("registrationid", s(z, "registrationid"), "title", s(f, "title"), "logo", s(c, "logo"), "companyname", s(c, "name"),
						"holdtime", s(f, "holdbegintime"), "statu", s(z, "statu"), "companysource", s(f, "source"), "isok", fair(f).getString("isok")));
			}
			return list(l, "holdtime");
		case "appPerson/invateAndMessage":
			u = me("userId");
			return ok("查询成功", o("invateNum", String.valueOf(unread(u, "invites")), "messageNum", String.valueOf(unread(u, "messages"))));
		case "appPerson/invateList":
			return ok("查询成功", o("invateList", arr(readPage(me("receiveobject"), "invites"))));
		case "appPerson/myMessageList":
			return ok("查询成功", arr(readPage(me("userId"), "messages")));
		// 我的学校
		case "appPerson/mySchoolData": {
			u = me("id");
			JSONObject sc = byId("schools", s(u, "school"));
			int friends = 0;
			for (JSONObject v : L("users")) if (sc != null && s(v, "school").equals(s(sc, "id"))) friends++;
			for (JSONObject t : L("talks")) if (sc != null && s(t, "schoolid").equals(s(sc, "id"))) l.add(talk(t));
			return ok("查询成功", o("schoolFriendNum", String.valueOf(friends), "likeJobNum", String.valueOf(liked(u).size()),
					"isSchoolSelf", sc != null && sc.optBoolean("joined") ? "1" : "0",
					"schoolInfo", o("school", s(sc, "id"), "name", s(sc, "name"), "image", s(sc, "image")),
					"newPmeetingList", arr(sortDesc(l, "time"))));
		}
		case "appPerson/likeJobList":
			return ok("查询成功", o("likeJobList", page(liked(me("id")))));
		case "appPerson/schoolNoticeList":
			u = me("id");
			for (JSONObject x : L("notices")) if (u != null && s(x, "schoolid").equals(s(u, "school"))) l.add(x);
			return ok("查询成功", o("schoolNoticeList", page(sortDesc(l, "sendtime"))));
		case "appPerson/zphlist":
		case "MobileTerminal/queryFieldRecruitmentList": {
			// zphlist 只列本校的招聘会
			u = me("userId");
			boolean all = name.startsWith("Mobile");
			String area = d("area"), type = d("zphtype");
			for (JSONObject f : L("fairs")) {
				if ((all || u != null && s(f, "schoolid").equals(s(u, "school"))) && under("cities", s(f, "cityid"), area) && is(type, s(f, "typeid"))) l.add(fair(f));
			}
			return list(l, "holdbegintime");
		}
		// 实习管理
		case "appPerson/mySxMainData": {
			u = must(me("userId"));
			boolean signed = false;
			JSONArray apply = new JSONArray(), groups = new JSONArray(), ass = new JSONArray();
			for (JSONObject a : L(A(u, "sxapply"))) {
				JSONObject x = byId("sxjobs", s(a, "sxjobid"));
				if (x == null) continue;
				apply.put(sx(x, u, a));
				signed |= "4".equals(s(a, "applystatus"));
			}
			for (JSONObject a : L(A(u, "assessments"))) {
				ass.put(o("companyname", s(byId("companies", s(a, "companyid")), "name"), "assessmentdate", s(a, "assessmentdate"), "content", s(a, "content")));
			}
			for (JSONObject c : L("companies")) {
				JSONArray jobs = new JSONArray();
				for (JSONObject x : L("sxjobs")) if (s(x, "companyid").equals(s(c, "id")) && s(x, "schoolid").equals(s(u, "school"))) jobs.put(sx(x, u, null));
				if (jobs.length() > 0) groups.put(o("companyid", s(c, "id"), "name", s(c, "name"), "sxjoblist", jobs));
			}
			// stutas "1"：本校开展实习管理（有实习岗位或已有申请），可以申请
			return ok("查询成功", o("applysxlist", apply, "stutas", groups.length() + apply.length() > 0 ? "1" : "0", "sxjoblistGroupbycompany", groups,
					"userApplySignInfo", o("isApplySign", signed ? "yes" : "no", "userApplyAssessmentInfo", ass)));
		}
		case "appPerson/mySxjobListfromCompanyId":
		case "appPerson/mySxjobListfromKeyWord": {
			u = must(me("userId"));
			String k = kw("keyword"), cid = d("companyId");
			for (JSONObject x : L("sxjobs")) {
				JSONObject y = sx(x, u, null);
				boolean m = name.endsWith("CompanyId") ? s(x, "companyid").equals(cid)
						: (s(y, "jobname") + s(y, "companyname") + s(y, "jobplaceread") + s(y, "jobrequired")).contains(k);
				if (m && s(x, "schoolid").equals(s(u, "school"))) l.add(y);
			}
			return list(l, "jobcreatedate");
		}
		case "appPerson/updateSxApplyfromUserid": {
			u = must(me("userId"));
			int type = num("type", 0);
			JSONObject a = type == 0 ? null : find(A(u, "sxapply"), "applyid", d("applyId")), cur = null;
			for (JSONObject y : L(A(u, "sxapply"))) if ("014".contains(s(y, "applystatus"))) cur = y;
			if (type == 1) {
				if (a == null || !"0".equals(s(a, "applystatus"))) return fail("该申请当前不能撤销");
				a.put("applystatus", "3");
				return ok("撤销成功", o("applyid", s(a, "applyid"), "applystatus", "3"));
			}
			if (cur != null) return fail("您已有进行中的实习申请，请先撤销");
			if (type == 2) {
				if (a == null || !"3".equals(s(a, "applystatus"))) return fail("该申请当前不能重新申请");
			} else {
				JSONObject x = byId("sxjobs", d("sxjobId"));
				if (x == null || !s(x, "schoolid").equals(s(u, "school"))) return fail("实习岗位不存在");
				a = find(A(u, "sxapply"), "sxjobid", s(x, "id"));
				if (a == null) {
					a = o("applyid", next(), "sxjobid", s(x, "id"));
					A(u, "sxapply").put(a);
				}
			}
			a.put("applystatus", "0");
			a.put("applydate", now());
			return ok("申请成功", o("applyid", s(a, "applyid"), "applystatus", "0"));
		}
		case "appPerson/addSxAssessment": {
			u = must(me("userId"));
			String cid = d("companyId"), content = kw("content");
			if (byId("companies", cid) == null) return fail("企业不存在");
			if (content.isEmpty()) return fail("请填写评价内容");
			A(u, "assessments").put(o("companyid", cid, "content", content, "assessmentdate", now().substring(0, 10)));
			return ok("评价成功", null);
		}
		// 首页、码表
		case "MobileTerminal/getHomeData":
			for (JSONObject j : L("jobs")) l.add(job(j));
			return ok("查询成功", o("schoolCount", A("schools").length(), "companyCount", A("companies").length(),
					"homeDataList", page(sortDesc(l, "time"))));
		case "MobileTerminal/queryAd":
			return ok("查询成功", A("ads"));
		case "MobileTerminal/appDownLoad":
			return ok("查询成功", s(db.getJSONObject("version"), "downloadPage"));
		case "MobileTerminal/getTime":
			return ok("查询成功", now());
		case "MobileTerminal/getCityAreaData":
			return ok("查询成功", codetable("cities"));
		case "MobileTerminal/getProfessionData":
			return ok("查询成功", codetable("majors"));
		case "MobileTerminal/getStationTypeData":
			return ok("查询成功", codetable("stationTypes"));
		case "MobileTerminal/getCompanyNatureData":
			return ok("查询成功", o("codeTableData", flat("natures")));
		case "MobileTerminal/getIndustryData":
			return ok("查询成功", o("codetable", flat("industries")));
		case "MobileTerminal/getPositonsData":
			return ok("查询成功", o("codetable", flat("workProperties")));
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
			String t = d("type"), sal = d("salaryrange"), prl = pick(d("professional")), jt = pick(d("jobtype"));
			for (JSONObject j : L("jobs")) {
				if (s(j, "type").equals(t) && fits(j, sal, prl, jt)) l.add(job(j));
			}
			return list(l, "time");
		}
		case "MobileTerminal/getPartTimeInfoList": {
			String t = d("type"), st = d("settlementmethod");
			for (JSONObject j : L("jobs")) {
				if (s(j, "type").equals("4") && is(t, s(j, "parttype")) && is(st, s(j, "settlementid"))) l.add(job(j));
			}
			return list(l, "time");
		}
		case "MobileTerminal/fullTimeJobInfo":
		case "MobileTerminal/internshipInfo":
		case "MobileTerminal/noviciateInfo":
		case "MobileTerminal/partTimeJobInfo": {
			String t = name.endsWith("fullTimeJobInfo") ? "1" : name.endsWith("internshipInfo") ? "2" : name.endsWith("noviciateInfo") ? "3" : "4";
			JSONObject j = byId("jobs", d("id"));
			if (j == null || !s(j, "type").equals(t)) return fail("该职位不存在或已下架");
			JSONObject r = job(j);
			if (t.equals("4")) r.put("typename", nm("partTimeTypes", s(j, "parttype")));
			return ok("查询成功", new JSONArray().put(r));
		}
		case "MobileTerminal/globalSearch": {
			String t = d("type"), k = kw("keyword");
			if (t.equals("1")) for (JSONObject x : L("talks")) l.add(talk(x));
			else if (t.equals("2")) for (JSONObject x : L("projects")) l.add(project(x));
			else if (t.equals("3")) for (JSONObject x : L("jobs")) l.add(job(x));
			else if (t.equals("4")) for (JSONObject x : L("companies")) l.add(company(x));
			List<JSONObject> r = new ArrayList<JSONObject>();
			for (JSONObject x : l) {
				String text = s(x, "title") + s(x, "name") + s(x, "companyname") + s(x, "schoolname") + s(x, "address") + s(x, "cityname") + s(x, "industryname");
				if (text.contains(k)) r.add(x);
			}
			return ok("查询成功", page(r));
		}
		// 企业
		case "MobileTerminal/getRecommendedSchoolData":
		case "MobileTerminal/getRecommendedSchoolDatafromUserid": {
			String sc = name.endsWith("Userid") ? s(me("userid"), "school") : d("school");
			for (JSONObject c : L("companies")) {
				if (name.endsWith("Userid") ? !sc.isEmpty() && has(c, "schools", sc) : sc.isEmpty() || has(c, "schools", sc)) l.add(company(c));
			}
			return ok("查询成功", page(l));
		}
		case "MobileTerminal/companyInfoForSynopsis": {
			JSONObject c = byId("companies", d("id"));
			if (c == null) return fail("企业不存在");
			return ok("查询成功", new JSONArray().put(company(c)));
		}
		case "MobileTerminal/companyInfoForJob":
			for (JSONObject j : L("jobs")) if (s(j, "companyid").equals(d("id"))) l.add(job(j));
			return list(l, "time");
		case "MobileTerminal/companyInfoForPreachmeeting":
			for (JSONObject t : L("talks")) if (s(t, "companyid").equals(d("id"))) l.add(talk(t));
			return list(l, "time");
		case "MobileTerminal/companyInfoForSchooljobinfo":
			for (JSONObject x : L("projects")) if (s(x, "companyid").equals(d("id"))) l.add(project(x));
			return list(l, "netbegintime");
		// 宣讲会、校招项目、招聘会
		case "MobileTerminal/getCareerTalkList": {
			String sc = d("school"), np = d("companyProperty"), prl = pick(d("professional"));
			for (JSONObject t : L("talks")) {
				if (is(sc, s(t, "schoolid")) && nature(t, np) && anyRel("majors", t.optJSONArray("professionals"), prl)) l.add(talk(t));
			}
			return list(l, "time");
		}
		case "MobileTerminal/teachInInfo": {
			JSONObject t = byId("talks", d("id"));
			if (t == null) return fail("该宣讲会不存在");
			return ok("查询成功", new JSONArray().put(talk(t)));
		}
		case "MobileTerminal/getSchoolRecruitList": {
			String sc = d("school"), np = d("companyProperty"), prl = pick(d("professional"));
			for (JSONObject x : L("projects")) {
				if ((sc.isEmpty() || has(x, "schools", sc)) && nature(x, np) && anyRel("majors", x.optJSONArray("professionals"), prl)) l.add(project(x));
			}
			return list(l, "netbegintime");
		}
		case "MobileTerminal/schoolProject": {
			JSONObject x = byId("projects", d("id"));
			if (x == null) return fail("该校招项目不存在");
			JSONArray prls = new JSONArray(), schools = new JSONArray();
			for (int i = 0; i < A(x, "professionals").length(); i++) {
				List<String> p = path(A("majors"), A(x, "professionals").getString(i));
				if (p == null) continue;
				prls.put(o("professional1", nm("majors", p.get(0)), "professional2", p.size() > 1 ? nm("majors", p.get(1)) : null,
						"professional3", p.size() > 2 ? nm("majors", p.get(2)) : null));
			}
			for (int i = 0; i < A(x, "schools").length(); i++) schools.put(o("schoolname", nm("schools", A(x, "schools").getString(i))));
			return ok("查询成功", o("professionals", prls, "schools", schools, "schoolProject", new JSONArray().put(project(x))));
		}
		// 资讯、反馈
		case "MobileTerminal/schoolInformation":
		case "MobileTerminal/rczxInformation": {
			String sc = name.endsWith("schoolInformation") ? s(me("userid"), "school") : "";
			for (JSONObject x : L("news")) {
				if (name.endsWith("rczxInformation") ? x.isNull("schoolid") : !sc.isEmpty() && sc.equals(s(x, "schoolid"))) l.add(x);
			}
			l.sort((a, b) -> (s(b, "istop") + s(b, "sendtime")).compareTo(s(a, "istop") + s(a, "sendtime")));
			return ok("查询成功", page(l));
		}
		case "MobileTerminal/addFeedBack":
			if (d("feedbackcontent").isEmpty()) return fail("请填写反馈内容");
			A("feedbacks").put(o("userid", d("userid"), "content", d("feedbackcontent"), "time", now()));
			return ok("感谢您的反馈", null);
		default:
			return null;
		}
	}
}
