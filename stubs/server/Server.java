/*
 * Stand-in for the app's back-end server and its video host, which can't be had: a small HTTP
 * server on the JDK's com.sun.net.httpserver, on 127.0.0.1. It answers the paths that
 * core.ApiUserCenter calls with the JSON the entity classes read, computed from seed.json and the
 * state it keeps in memory (users, collections, comments, orders, points, messages, study records,
 * feedback, locations, avatars). The SMS gateway is not rebuilt: each code it "sends" is printed.
 * Every picture is a solid colour square; a video file is deterministic filler bytes.
 * Run: java -cp <gson.jar>:<classes> server.Server [port=8080] [seed=stubs/server/seed.json]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {

	interface Route {
		Object answer(Map<String, String> p) throws Exception;
	}

	/** A non-JSON answer: a picture, a file or a page. */
	static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private static final Gson gson = new Gson();
	private static final long DAY = 24 * 3600 * 1000L;
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final String base;
	private final JsonObject seed;
	private final Map<String, Route> routes = new HashMap<>();

	private final List<Map<String, Object>> cates;
	private final List<Map<String, Object>> level2 = new ArrayList<>();
	private final Map<String, Set<String>> below = new HashMap<>();
	private final List<Map<String, Object>> courses = new ArrayList<>();
	private final Map<String, List<Map<String, Object>>> lessons = new HashMap<>();
	private final Map<String, Map<String, Object>> videos = new HashMap<>();
	private final List<Map<String, Object>> smallVideos = new ArrayList<>();
	private final List<Map<String, Object>> selfhelp = new ArrayList<>();
	private final List<Map<String, Object>> combos = new ArrayList<>();
	private final Map<String, List<String>> comboCourses = new HashMap<>();
	private final List<Map<String, Object>> banners = new ArrayList<>();
	private int version;

	private final List<Map<String, Object>> users = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Set<String>> collects = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
	private final List<Map<String, Object>> orders = new ArrayList<>();
	private final List<Map<String, Object>> scores = new ArrayList<>();
	private final List<Map<String, Object>> messages = new ArrayList<>();
	private final List<Map<String, Object>> records = new ArrayList<>();
	private final List<Map<String, Object>> feedback = new ArrayList<>();
	private final Map<String, double[]> locations = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final KeyPair keys;
	private final String md5Key;

	public static void main(String[] args) throws Exception {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("server on " + s.base);
	}

	public static Server start(int port) throws Exception {
		return start(port, "stubs/server/seed.json");
	}

	public static Server start(int port, String seedFile) throws Exception {
		Server s = new Server(port, seedFile);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** The last {lat, lng} a user reported, or null. */
	public synchronized double[] location(String uid) {
		return locations.get(uid);
	}

	/** Adds a study record of a user for a video at a given time (ms), e.g. an older one. */
	public synchronized void addRecord(String uid, String vid, long time) {
		records.add(m("uid", uid, "vid", vid, "time", time));
	}

	/** Sets the latest app version the server offers. */
	public synchronized void setVersion(int code) {
		version = code;
	}

	/** Marks an order paid, as the payment service's notice would; false when no such order. */
	public synchronized boolean pay(String orderNo) {
		for (Map<String, Object> o : orders) {
			if (o.get("orderno").equals(orderNo)) {
				o.put("status", "2");
				return true;
			}
		}
		return false;
	}

	/** The feedback kept so far (uid, name, content, addtime). */
	public synchronized List<Map<String, Object>> feedback() {
		return new ArrayList<>(feedback);
	}

	/** Sends a user a message, as the site's staff would ("" for every user). */
	public synchronized void addMessage(String uid, String title, String content) {
		message(uid, title, content);
	}

	private Server(int port, String seedFile) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", this::handle);
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), UTF_8)) {
			seed = gson.fromJson(r, JsonObject.class);
		}
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		keys = kpg.generateKeyPair();
		md5Key = String.format("%032x", new java.math.BigInteger(128, random));
		version = seed.getAsJsonObject("version").get("App_vesion").getAsInt();
		cates = cates(seed.getAsJsonArray("cates"), 1, new ArrayList<>());
		for (JsonElement e : seed.getAsJsonArray("combos")) {
			Map<String, Object> c = map(e);
			@SuppressWarnings("unchecked")
			List<String> ids = (List<String>) c.remove("courses");
			c.put("SetPicture", img("combo_" + c.get("SetID")));
			c.put("CourseCount", "" + ids.size());
			comboCourses.put((String) c.get("SetID"), ids);
			combos.add(c);
		}
		List<String> names = names(seed.getAsJsonObject("s_videos"), "names");
		for (int i = names.size(); i > 0; i--) {
			Map<String, Object> v = m("vid", "s" + i, "video_id", "s" + i, "video_name", names.get(i - 1),
					"pic", img("svideo_" + i), "addtime", day(i));
			smallVideos.add(v);
			videos.put("s" + i, v);
		}
		for (String type : new String[] { "1", "2" }) {
			List<String> stories = names(seed.getAsJsonObject("selfhelp"), type);
			for (int i = stories.size(); i > 0; i--) {
				String id = type + String.format("%02d", i), name = stories.get(i - 1);
				Map<String, Object> s = m("selfhelp_id", id, "vid", "h" + id, "name", name, "pic",
						img("selfhelp_" + id), "addtime", day(i), "type", type, "remark", "励志故事：" + name,
						"content", name + "的故事告诉我们：只要坚持学习，就能改变自己的生活。");
				selfhelp.add(s);
				videos.put("h" + id, m("vid", "h" + id, "video_id", "h" + id, "video_name", name,
						"pic", s.get("pic"), "addtime", day(i)));
			}
		}
		JsonArray bs = seed.getAsJsonArray("banners");
		for (int i = 0; i < bs.size(); i++) {
			banners.add(m("name", bs.get(i).getAsJsonArray().get(0).getAsString(), "pic", img("banner_" + i),
					"link", base + "web/" + i));
		}
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			message("", e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			register(u.get("mobile").getAsString(), u.get("pwd").getAsString(), u.get("name").getAsString(), "2", "", "");
		}
		routes();
	}

	private void routes() {
		routes.put("user/smscode", p -> {
			String mobile = p.get("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return no(10001, "手机号码格式不正确");
			}
			if (userBy("mobile", mobile) != null) {
				return no(10002, "该手机号已注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("[SMS] " + mobile + " 验证码 " + code);
			return ok("验证码已发送", m());
		});
		routes.put("user/reg", p -> {
			String mobile = p.get("mobile");
			if (userBy("mobile", mobile) != null) {
				return no(10002, "该手机号已注册");
			}
			if (mobile == null || !p.getOrDefault("smscode", "").equals(codes.get(mobile))) {
				return no(10001, "验证码错误");
			}
			codes.remove(mobile);
			register(mobile, p.get("pwd"), p.get("name"), p.get("usertype"), p.get("cert"), p.get("imei"));
			return ok("注册成功", m());
		});
		routes.put("user/login", p -> {
			Map<String, Object> u = userBy("mobile", p.get("mobile"));
			if (u == null || !u.get("pwd").equals(p.get("pwd"))) {
				return no(10001, "用户名或密码错误");
			}
			return ok("登录成功", m("user_id", u.get("user_id"), "name", u.get("name"), "pic", u.get("pic"),
					"points", u.get("points"), "mobile", u.get("mobile")));
		});
		routes.put("user/center", p -> {
			Map<String, Object> u = userBy("user_id", p.get("uid"));
			return u == null ? no(10001, "请先登录") : ok("成功", m("points", u.get("points")));
		});
		routes.put("user/location", p -> {
			if (userBy("user_id", p.get("uid")) == null) {
				return no(10001, "请先登录");
			}
			locations.put(p.get("uid"), new double[] { Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")) });
			return ok("成功", m());
		});
		routes.put("user/headimg", p -> {
			Map<String, Object> u = userBy("user_id", p.get("uid"));
			if (u == null) {
				return no(10001, "请先登录");
			}
			if (p.get("file") == null) {
				return no(10002, "请选择图片");
			}
			String name = "head_" + u.get("user_id") + "_" + (files.size() + 1);
			files.put(name + ".png", p.get("file").getBytes(ISO_8859_1));
			u.put("pic", img(name));
			return m("code", 1, "msg", "上传成功", "data", m("filepath", u.get("pic")));
		});
		routes.put("feedback", p -> {
			Map<String, Object> u = userBy("user_id", p.get("uid"));
			if (u == null) {
				return no(10001, "请先登录");
			}
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return no(10002, "反馈内容不能为空");
			}
			feedback.add(m("uid", p.get("uid"), "name", p.get("name"), "content", p.get("content"), "addtime", now()));
			points(u, 10, "意见反馈");
			return ok("感谢您的反馈", m());
		});
		routes.put("index", p -> {
			List<Map<String, Object>> hot = new ArrayList<>(courses), rec = new ArrayList<>(courses);
			hot.sort(Comparator.comparing((Map<String, Object> c) -> Integer.parseInt((String) c.get("hits"))).reversed());
			rec.sort(Comparator.comparing((Map<String, Object> c) -> (String) c.get("score")).reversed());
			return ok("成功", m("baner", banners, "cate", level2, "hot_course", hot.subList(0, 6),
					"r_course", rec.subList(0, 6), "r_set", combos, "s_video", smallVideos.subList(0, 4)));
		});
		routes.put("cate", p -> ok("成功", m("cate", cates)));
		routes.put("course/list", p -> {
			String cate = p.getOrDefault("cate", "");
			Set<String> in = below.getOrDefault(cate, Collections.emptySet());
			return ok("成功", m("course", page(newest(courses).stream().filter(c -> cate.isEmpty() || cate.equals("0")
					|| in.contains(c.get("cate_id"))).collect(Collectors.toList()), p)));
		});
		routes.put("course/search", p -> {
			String key = p.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
			return ok("成功", m("course", page(newest(courses).stream().filter(c -> (c.get("name") + " "
					+ c.get("teacher") + " " + c.get("describe")).toLowerCase(Locale.ROOT).contains(key))
					.collect(Collectors.toList()), p)));
		});
		routes.put("course/detail", p -> {
			Map<String, Object> c = course(p.get("course_id"));
			if (c == null) {
				return no(10001, "课程不存在");
			}
			Map<String, Object> d = new LinkedHashMap<>(c);
			Map<String, Object> first = lessons.get(c.get("course_id")).get(0);
			d.put("vid", first.get("vid"));
			d.put("video_id", first.get("video_id"));
			d.put("collects", collects.getOrDefault(p.get("uid"), Collections.emptySet()).contains(c.get("course_id")) ? "1" : "0");
			return ok("成功", d);
		});
		routes.put("course/videos", p -> ok("成功", m("videos", page(lessons.getOrDefault(p.get("course_id"),
				Collections.emptyList()), p))));
		routes.put("collect/set", p -> {
			if (userBy("user_id", p.get("uid")) == null) {
				return no(10001, "请先登录");
			}
			if (course(p.get("course_id")) == null) {
				return no(10002, "课程不存在");
			}
			Set<String> set = collects.computeIfAbsent(p.get("uid"), k -> new LinkedHashSet<>());
			if ("add".equals(p.get("action"))) {
				set.add(p.get("course_id"));
				return ok("收藏成功", m());
			}
			set.remove(p.get("course_id"));
			return ok("已取消收藏", m());
		});
		routes.put("collect/list", p -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (String id : collects.getOrDefault(p.get("uid"), Collections.emptySet())) {
				list.add(0, course(id));
			}
			return ok("成功", m("course", page(list, p)));
		});
		routes.put("video/play", p -> {
			if (userBy("user_id", p.get("uid")) == null) {
				return no(10001, "请先登录");
			}
			Map<String, Object> v = video(p.get("vid"));
			if (v == null) {
				return no(10002, "视频不存在");
			}
			records.removeIf(r -> r.get("uid").equals(p.get("uid")) && r.get("vid").equals(v.get("vid")));
			addRecord(p.get("uid"), (String) v.get("vid"), System.currentTimeMillis());
			return ok("可以播放", m());
		});
		routes.put("video/comments", p -> ok("成功", m("video_comments", page(newest(comments("v" + p.get("vid"))), p))));
		routes.put("video/comment", p -> comment(p, "v" + p.get("vid"), video(p.get("vid")) != null));
		routes.put("video/small", p -> ok("成功", m("videos", page(smallVideos, p))));
		routes.put("selfhelp/list", p -> {
			String type = p.getOrDefault("type", "");
			return ok("成功", m("selfhelp", page(selfhelp.stream().filter(s -> type.isEmpty() || type.equals(s.get("type")))
					.collect(Collectors.toList()), p)));
		});
		routes.put("selfhelp/detail", p -> {
			Map<String, Object> s = selfhelp(p.get("id"));
			return s == null ? no(10001, "内容不存在") : ok("成功", s);
		});
		routes.put("selfhelp/comments", p -> ok("成功", m("comments", page(newest(comments("h" + p.get("id"))), p))));
		routes.put("selfhelp/comment", p -> comment(p, "h" + p.get("id"), selfhelp(p.get("id")) != null));
		routes.put("combo/list", p -> ok("成功", m("pagecount", pages(combos.size(), p), "course", page(combos, p))));
		routes.put("combo/info", p -> {
			Map<String, Object> c = combo(p.get("id"));
			return c == null ? no(10001, "套餐不存在") : ok("成功", m("pagecount", 1, "course", Collections.singletonList(c)));
		});
		routes.put("combo/courses", p -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (String id : comboCourses.getOrDefault(p.get("id"), Collections.emptyList())) {
				list.add(course(id));
			}
			return ok("成功", m("course", list));
		});
		routes.put("order/create", p -> {
			if (userBy("user_id", p.get("uid")) == null) {
				return no(10001, "请先登录");
			}
			Map<String, Object> c = combo(p.get("product_id")), product = c != null ? c : course(p.get("product_id"));
			if (product == null) {
				return no(10002, "商品不存在");
			}
			String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1001);
			orders.add(m("orderno", no, "uid", p.get("uid"), "status", "1", "ordername", c != null ? c.get("SetName")
					: product.get("name"), "orderprice", p.get("money"), "orderpic", c != null ? c.get("SetPicture")
					: product.get("pic"), "ordertime", now(), "ordertype", c != null ? "1" : "2",
					"productid", p.get("product_id"), "remark", p.get("remark")));
			return ok("下单成功", m("orderno", no));
		});
		routes.put("order/list", p -> {
			String status = p.getOrDefault("status", "");
			return ok("成功", m("ordes", page(newest(orders).stream().filter(o -> o.get("uid").equals(p.get("uid"))
					&& (!status.equals("1") && !status.equals("2") || status.equals(o.get("status"))))
					.collect(Collectors.toList()), p)));
		});
		routes.put("order/paid", p -> orders.stream().anyMatch(o -> o.get("uid").equals(p.get("uid"))
				&& o.get("productid").equals(p.get("product_id")) && o.get("status").equals("2"))
				? ok("已购买", m()) : no(10001, "未购买"));
		routes.put("order/delete", p -> {
			for (Map<String, Object> o : orders) {
				if (o.get("uid").equals(p.get("uid")) && o.get("orderno").equals(p.get("orderno"))) {
					if (o.get("status").equals("2")) {
						return no(10002, "已付款订单不能删除");
					}
					orders.remove(o);
					return ok("删除成功", m());
				}
			}
			return no(10001, "订单不存在");
		});
		routes.put("pay/config", p -> ok("成功", m("PartnerID", "2088000000000001", "Seller", "2088000000000001",
				"PartnerPrivKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()),
				"AlipayPubKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
				"MD5_KEY", md5Key, "Addrres", base + "pay/notify")));
		routes.put("pay/notify", p -> new Raw("text/plain", (p.getOrDefault("trade_status", "").startsWith("TRADE_")
				&& pay(p.get("out_trade_no")) ? "success" : "fail").getBytes(UTF_8)));
		routes.put("message/list", p -> {
			List<Map<String, Object>> list = newest(messages).stream().filter(g -> g.get("uid").equals("")
					|| g.get("uid").equals(p.get("uid"))).collect(Collectors.toList());
			return ok("成功", m("pagecount", pages(list.size(), p), "messages", page(list, p)));
		});
		routes.put("score/list", p -> ok("成功", m("scores", page(newest(scores).stream().filter(s ->
				s.get("uid").equals(p.get("uid"))).collect(Collectors.toList()), p))));
		routes.put("record/list", p -> {
			long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			List<List<Map<String, Object>>> lists = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				lists.add(new ArrayList<>());
			}
			List<Map<String, Object>> mine = records.stream().filter(r -> r.get("uid").equals(p.get("uid")))
					.sorted(Comparator.comparing((Map<String, Object> r) -> (Long) r.get("time")).reversed())
					.collect(Collectors.toList());
			for (Map<String, Object> r : page(mine, p)) {
				long t = (Long) r.get("time");
				Map<String, Object> v = videos.get(r.get("vid"));
				if (v == null) {
					continue;
				}
				lists.get(t >= today ? 0 : t >= today - 6 * DAY ? 1 : 2).add(m("vid", v.get("vid"), "video_id",
						v.get("video_id"), "video_name", v.get("video_name"), "pic", v.get("pic"), "total_time",
						v.getOrDefault("total_time", "1"), "teacher_name", v.getOrDefault("teacher", ""), "addtime",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)), "timeType", "0", "timeName", ""));
			}
			return ok("成功", m("list1", lists.get(0), "list2", lists.get(1), "list3", lists.get(2)));
		});
		routes.put("app/version", p -> {
			Map<String, Object> v = map(seed.getAsJsonObject("version"));
			v.put("App_vesion", version);
			v.put("App_url", base + "app/edutrain_" + version + ".apk");
			return ok("成功", v);
		});
		routes.put("app/", p -> new Raw("application/vnd.android.package-archive", filler(p.get("file"), 100000)));
		routes.put("web/", p -> {
			JsonArray b = seed.getAsJsonArray("banners").get(Integer.parseInt(p.get("file"))).getAsJsonArray();
			return new Raw("text/html; charset=utf-8", ("<html><body><h2>" + b.get(0).getAsString() + "</h2><p>"
					+ b.get(1).getAsString() + "</p></body></html>").getBytes(UTF_8));
		});
		routes.put("img/", p -> new Raw("image/png", files.containsKey(p.get("file")) ? files.get(p.get("file"))
				: pictures.computeIfAbsent(p.get("file"), Server::png)));
		routes.put("polyv/info", p -> {
			String vid = p.get("vid");
			return videos.containsKey(vid) ? ok("ok", m("vid", vid, "duration", "00:05:00", "filesize",
					new long[] { size(vid, 1), size(vid, 2), size(vid, 3) }, "dfNum", 3)) : no(10001, "视频不存在");
		});
		routes.put("polyv/file", p -> {
			int bitrate = Integer.parseInt(p.getOrDefault("bitrate", "1"));
			return videos.containsKey(p.get("vid")) && bitrate >= 1 && bitrate <= 3
					? new Raw("video/mp4", filler(p.get("vid") + bitrate, (int) size(p.get("vid"), bitrate))) : null;
		});
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Object answer;
		try {
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			byte[] body = bytes.toByteArray();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(new String(body, ISO_8859_1), "--" + type.substring(type.indexOf("boundary=") + 9), p);
			} else {
				form(new String(body, UTF_8), p);
			}
			String path = ex.getRequestURI().getPath().substring(1);
			Route route = routes.get(path);
			if (route == null && path.indexOf('/') > 0) {
				route = routes.get(path.substring(0, path.indexOf('/') + 1));
				p.put("file", path.substring(path.indexOf('/') + 1));
			}
			answer = route == null ? null : route.answer(p);
		} catch (Exception e) {
			e.printStackTrace();
			answer = no(10500, "服务器错误");
		}
		Raw raw = answer instanceof Raw ? (Raw) answer : new Raw("application/json; charset=utf-8",
				gson.toJson(answer == null ? no(10404, "未找到") : answer).getBytes(UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(answer == null ? 404 : 200, raw.bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(raw.bytes);
		}
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** Form fields as UTF-8 text; a file field's bytes kept one char per byte (ISO-8859-1). */
	private static void multipart(String body, String boundary, Map<String, String> p) {
		for (String part : body.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (name.find()) {
				String value = part.substring(h + 4, part.length() - 2);
				p.put(name.group(1), part.substring(0, h).contains("filename=") ? value
						: new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	private List<Map<String, Object>> cates(JsonArray array, int level, List<String> up) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonElement e : array) {
			JsonObject c = e.getAsJsonObject();
			String id = c.get("cate_id").getAsString();
			below.put(id, new HashSet<>(Collections.singleton(id)));
			for (String a : up) {
				below.get(a).add(id);
			}
			List<String> path = new ArrayList<>(up);
			path.add(id);
			Map<String, Object> cate = m("cate_id", id, "name", c.get("name").getAsString(), "level", "" + level,
					"pic", img("cate_" + id), "child_cates", new ArrayList<>());
			if (c.has("child_cates")) {
				cate.put("child_cates", cates(c.getAsJsonArray("child_cates"), level + 1, path));
			} else {
				for (JsonElement n : c.getAsJsonArray("courses")) {
					course(n.getAsString(), id);
				}
			}
			if (level == 2) {
				level2.add(cate);
			}
			list.add(cate);
		}
		return list;
	}

	/** Makes course number n+1 of a leaf category, with 2 to 4 lessons, from the seed's lists. */
	private void course(String name, String cate) {
		int i = courses.size() + 1, n = 2 + i % 3;
		JsonArray teachers = seed.getAsJsonArray("teachers"), prices = seed.getAsJsonArray("prices");
		JsonArray t = teachers.get(i % teachers.size()).getAsJsonArray();
		String id = "" + i, teacher = t.get(0).getAsString();
		Map<String, Object> c = m("course_id", id, "name", name, "pic", img("course_" + id), "teacher", teacher,
				"teacherPic", img("teacher_" + i % teachers.size()), "teacherDes", t.get(1).getAsString(),
				"totaltime", "" + n, "hits", "" + (i * 37 % 500 + 20), "score",
				String.format(Locale.ROOT, "%.1f", 3 + i * 7 % 21 / 10.0), "addtime", day(i),
				"course_price", prices.get(i % prices.size()).getAsString(),
				"describe", "《" + name + "》由" + teacher + "主讲，共" + n + "课时。", "cate_id", cate);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int j = 1; j <= n; j++) {
			String vid = "c" + id + "v" + j;
			Map<String, Object> v = m("vid", vid, "video_id", id + "0" + j, "video_name", name + " 第" + j + "讲 "
					+ seed.getAsJsonArray("lessons").get(j - 1).getAsString(), "pic", img("video_" + vid),
					"addtime", day(i), "course_name", name, "course_id", id, "teacher", teacher, "total_time", "" + n);
			list.add(v);
			videos.put(vid, v);
		}
		lessons.put(id, list);
		courses.add(c);
	}

	private void register(String mobile, String pwd, String name, String usertype, String cert, String imei) {
		Map<String, Object> u = m("user_id", "" + (users.size() + 1), "name", name, "pic", "", "points", "0",
				"mobile", mobile, "pwd", pwd, "usertype", usertype, "cert", cert, "imei", imei);
		users.add(u);
		points(u, 100, "注册奖励");
		message((String) u.get("user_id"), "注册成功", "欢迎您，" + name + "！注册奖励100积分已到账。");
	}

	private void points(Map<String, Object> u, int n, String remark) {
		u.put("points", "" + (Integer.parseInt((String) u.get("points")) + n));
		scores.add(m("uid", u.get("user_id"), "score", "+" + n, "remark", remark, "addtime", now()));
	}

	private void message(String uid, String title, String content) {
		messages.add(m("uid", uid, "MessageId", "" + (messages.size() + 1), "MessageTitle", title,
				"MessageContent", content, "IsRead", "0", "AddTime", now()));
	}

	private Object comment(Map<String, String> p, String key, boolean exists) {
		Map<String, Object> u = userBy("user_id", p.get("uid"));
		if (u == null) {
			return no(10001, "请先登录");
		}
		if (!exists || p.getOrDefault("text", "").trim().isEmpty()) {
			return no(10002, exists ? "评论内容不能为空" : "内容不存在");
		}
		comments(key).add(m("user_id", u.get("user_id"), "name", u.get("name"), "pic", u.get("pic"),
				"content", p.get("text"), "addtime", now()));
		return ok("评论成功", m());
	}

	private List<Map<String, Object>> comments(String key) {
		return comments.computeIfAbsent(key, k -> new ArrayList<>());
	}

	private Map<String, Object> userBy(String key, String value) {
		return find(users, key, value);
	}

	private Map<String, Object> course(String id) {
		return find(courses, "course_id", id);
	}

	/** A video by its vid, or a course's lesson by its video_id, as the course screens send it. */
	private Map<String, Object> video(String id) {
		return videos.containsKey(id) ? videos.get(id) : find(new ArrayList<>(videos.values()), "video_id", id);
	}

	private Map<String, Object> combo(String id) {
		return find(combos, "SetID", id);
	}

	private Map<String, Object> selfhelp(String id) {
		return find(selfhelp, "selfhelp_id", id);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		return list.stream().filter(x -> x.get(key).equals(value)).findFirst().orElse(null);
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> list) {
		List<Map<String, Object>> copy = new ArrayList<>(list);
		Collections.reverse(copy);
		return copy;
	}

	/** Page p.page (from 1) of p.size (default 20) items. */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int size = num(p.get("size"), 20), from = (num(p.get("page"), 1) - 1) * size;
		return from < 0 || from >= list.size() || size <= 0 ? new ArrayList<>()
				: new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static int pages(int count, Map<String, String> p) {
		int size = Math.max(1, num(p.get("size"), 20));
		return (count + size - 1) / size;
	}

	private static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static Map<String, Object> ok(String msg, Object data) {
		return m("code", 10000, "msg", msg, "data", data);
	}

	private static Map<String, Object> no(int code, String msg) {
		return m("code", code, "msg", msg);
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(JsonElement e) {
		return gson.fromJson(e, LinkedHashMap.class);
	}

	/** names[0..n-1], then again with " 2", " 3"... until count items. */
	private static List<String> names(JsonObject o, String key) {
		List<String> list = new ArrayList<>();
		JsonArray names = o.getAsJsonArray(key);
		for (int i = 0; i < o.get("count").getAsInt(); i++) {
			list.add(names.get(i % names.size()).getAsString() + (i < names.size() ? "" : " " + (i / names.size() + 1)));
		}
		return list;
	}

	private String img(String name) {
		return base + "img/" + name + ".png";
	}

	private static String day(int i) {
		return LocalDate.of(2017, 3, 1).plusDays(i) + " 09:00:00";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static long size(String vid, int bitrate) {
		return 40000L * bitrate + Math.floorMod(vid.hashCode(), 1000);
	}

	private static byte[] filler(String name, int size) {
		byte[] bytes = new byte[size];
		int h = name.hashCode();
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (h + i * 31);
		}
		return bytes;
	}

	/** A 48x48 square in a colour of its own for each name. */
	private static byte[] png(String name) {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.45f, 0.85f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
