// Stand-in for the app's own backend, which is not available here: the JSON API behind
// http://www.newsapp.example/index.php?g=interface&m=index&a=index (also reached as api.share-app.example),
// its placeholder images (/img/*), and the crash SDK's report endpoint (/cpi/crash).
// In-memory state seeded from seed.json (next to this class on the class path). The app reaches it as its
// HTTP proxy (http.proxyHost/http.proxyPort), so requests are routed on the URI path whatever the host.
package standin;

import com.jalsavia.share.application.Data;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	public static final int PAGE = 3;
	// State; synchronize on this StandInServer when changing it while it runs.
	public final List<JSONObject> areas = new ArrayList<>(), categories = new ArrayList<>(), news = new ArrayList<>(),
			ads = new ArrayList<>(), users = new ArrayList<>(), comments = new ArrayList<>(), collects = new ArrayList<>();
	public final Set<String> shares = new HashSet<>(); // "user_id:news_id", shared or read reward taken
	public final List<String> crashes = new ArrayList<>(); // bodies POSTed to /cpi/crash
	public String key = Data.key; // the signing key that it checks against
	JSONObject defaults; // fields every news has unless it sets them itself
	int seq = 100;
	byte[] png;
	HttpServer server;
	ExecutorService pool;

	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer();
		try {
			JSONObject seed = new JSONObject(new String(read(StandInServer.class.getResourceAsStream("seed.json")), UTF_8));
			s.defaults = seed.getJSONObject("news_defaults");
			fill(s.areas, seed.getJSONArray("areas"));
			fill(s.categories, seed.getJSONArray("categories"));
			fill(s.news, seed.getJSONArray("news"));
			fill(s.ads, seed.getJSONArray("ads"));
			fill(s.users, seed.getJSONArray("users"));
			fill(s.comments, seed.getJSONArray("comments"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[32 * 32];
		Arrays.fill(px, 0x8AB4F8);
		img.setRGB(0, 0, 32, 32, px, 0, 32);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		s.png = bo.toByteArray();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext("/", s::handle);
		s.server.setExecutor(s.pool = Executors.newCachedThreadPool());
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	static void fill(List<JSONObject> l, JSONArray a) throws JSONException {
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody()), out;
		String type = "application/json; charset=utf-8";
		// Every path under /img/ gets the same one-color 32 by 32 PNG built in start(), whatever
		// picture the path names, whereas the real backend serves the image the path points to.
		if (path.startsWith("/img/")) {
			out = png;
			type = "image/png";
		} else if (path.equals("/cpi/crash")) {
			synchronized (this) {
				crashes.add(new String(body, UTF_8));
			}
			out = "{\"en\":0}".getBytes(UTF_8);
		} else if (path.equals("/index.php")) {
			out = api(ex.getRequestHeaders(), new String(body, UTF_8)).toString().getBytes(UTF_8);
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	synchronized JSONObject api(Headers h, String body) {
		try {
			Map<String, String> p = new HashMap<>();
			for (String kv : body.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
			if (!md5(key + h.getFirst("Api-Authtime") + h.getFirst("Api-Sourceid")).equals(h.getFirst("Api-Authkey")))
				return reply(0, "签名错误", "");
			String action = get(p, "action"), nid = get(p, "news_id");
			JSONObject n = find(nid);
			switch (action) {
			case "getAreaList":
				return reply(1, "", new JSONArray(areas));
			case "home": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject o : news)
					if (o.optString("t_id").equals(get(p, "type_id")) && o.optString("day_type").equals(get(p, "day_type"))) l.add(full(o));
				int page = num(get(p, "page"));
				return reply(1, "", new JSONObject().put("ad_list", new JSONArray(page == 0 ? ads : new ArrayList<JSONObject>()))
						.put("news_list", page(l, page)));
			}
			case "newsInfo": {
				JSONArray rel = new JSONArray(), cl = new JSONArray();
				for (JSONObject o : news)
					if (o.optString("t_id").equals(n.optString("t_id")) && !o.optString("news_id").equals(nid)) rel.put(full(o));
				for (int i = comments.size() - 1; i >= 0; i--) {
					JSONObject c = comments.get(i), u = user(c.optString("user_id"));
					if (c.optString("news_id").equals(nid))
						cl.put(new JSONObject(c.toString()).put("username", u == null ? "" : u.optString("username"))
								.put("img", u == null ? "" : u.optString("img")).put("newsname", n.optString("title")));
				}
				return reply(1, "", new JSONObject().put("news_list", rel).put("comment_list", cl));
			}
			case "getCollectList": {
				List<JSONObject> l = new ArrayList<>();
				for (int i = collects.size() - 1; i >= 0; i--) {
					JSONObject c = collects.get(i), o = find(c.optString("news_id"));
					if (o == null || !c.optString("user_id").equals(get(p, "u_id"))) continue;
					o = full(o);
					l.add(new JSONObject(c.toString()).put("news_img", o.optString("news_img")).put("news_title", o.optString("title"))
							.put("news_url", o.optString("news_url")).put("share_url", o.optString("share_url"))
							.put("news_cate", o.optString("news_cate")).put("commission_amount", o.optString("commission"))
							.put("platform", o.optString("platform")));
				}
				return reply(1, "", page(l, num(get(p, "page"))));
			}
			case "collect":
				if (collected(get(p, "u_id"), nid)) return reply(1, "您已收藏过", "");
				collects.add(new JSONObject().put("collect_id", String.valueOf(++seq)).put("user_id", get(p, "u_id"))
						.put("news_id", nid).put("time", now()));
				return reply(1, "收藏成功", "");
			case "isCollect":
				return reply(collected(get(p, "user_id"), nid) ? 1 : 0, "", "");
			case "cancelCollect": {
				final Set<String> ids = new HashSet<>(Arrays.asList(get(p, "news_id_list").split(",")));
				final String uid = get(p, "u_id");
				collects.removeIf(c -> c.optString("user_id").equals(uid) && ids.contains(c.optString("news_id")));
				return reply(1, "取消收藏成功", "");
			}
			case "comment":
				comments.add(new JSONObject().put("comment_id", String.valueOf(++seq)).put("news_id", nid)
						.put("user_id", get(p, "u_id")).put("time", now()).put("content", get(p, "content")));
				return reply(1, "评论成功", "");
			case "isShare":
				return reply(shares.contains(get(p, "u_id") + ":" + nid) ? 1 : 0, "", "");
			case "shareNews": {
				boolean read = "3".equals(get(p, "share_type"));
				if (!shares.add(get(p, "user_id") + ":" + nid)) return reply(0, read ? "您已领过赏" : "您已分享过", "");
				String k = read ? "read_count" : "share_count";
				n.put(k, String.valueOf(num(full(n).optString(k)) + 1));
				return reply(1, read ? "领赏成功" : "分享成功", "");
			}
			case "login":
				for (JSONObject u : users)
					if (u.optString("username").equals(get(p, "username")) && u.optString("password").equals(get(p, "password")))
						return reply(1, "登录成功", new JSONObject().put("user_id", u.optString("user_id"))
								.put("username", u.optString("username")).put("img", u.optString("img")));
				return reply(0, "用户名或密码错误", "");
			default:
				return reply(0, "未知接口：" + action, "");
			}
		} catch (Exception e) {
			try {
				return reply(0, "服务器错误", "").put("log", e.toString());
			} catch (JSONException e2) {
				throw new RuntimeException(e2);
			}
		}
	}

	static JSONObject reply(int code, String msg, Object data) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("log", "").put("data", data);
	}

	// A news as served: the defaults, the news' own fields, and tname from its category.
	JSONObject full(JSONObject n) throws JSONException {
		JSONObject o = new JSONObject(defaults.toString());
		for (Iterator<String> it = n.keys(); it.hasNext();) {
			String k = it.next();
			o.put(k, n.get(k));
		}
		for (JSONObject c : categories)
			if (c.optString("t_id").equals(n.optString("t_id"))) o.put("tname", c.optString("name"));
		return o.put("tname", o.optString("tname"));
	}

	JSONObject find(String id) {
		for (JSONObject o : news) if (o.optString("news_id").equals(id)) return o;
		return null;
	}

	JSONObject user(String id) {
		for (JSONObject o : users) if (o.optString("user_id").equals(id)) return o;
		return null;
	}

	boolean collected(String uid, String nid) {
		for (JSONObject c : collects) if (c.optString("user_id").equals(uid) && c.optString("news_id").equals(nid)) return true;
		return false;
	}

	static JSONArray page(List<JSONObject> l, int p) {
		JSONArray a = new JSONArray();
		for (int i = p * PAGE; i >= 0 && i < l.size() && i < (p + 1) * PAGE; i++) a.put(l.get(i));
		return a;
	}

	static String get(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
		return b.toString();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int r; (r = in.read(b)) > 0;) o.write(b, 0, r);
		return o.toByteArray();
	}
}
