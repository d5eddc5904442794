// Stands in for the app's content server: answers the API that com.http.HttpUtil calls, computed
// from data.json and each request, and serves the files under files/. Users registered and
// comments posted are kept in memory (in data). Run: java contentserver.ContentServer [port]
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {
	static final int PAGE_SIZE = 5;
	/** The live data; tests may change it, every answer reads it afresh. */
	public JsonObject data;
	private final HttpServer server;
	private final File files;

	private ContentServer(JsonObject data, HttpServer server, File files) {
		this.data = data;
		this.server = server;
		this.files = files;
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with the data file "contentserver.data". */
	public static ContentServer start(int port) throws IOException {
		File f = new File(System.getProperty("contentserver.data", "stubs/server/data.json")).getAbsoluteFile();
		JsonObject d = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ContentServer cs = new ContentServer(d, s, new File(f.getParentFile(), "files"));
		s.createContext("/", cs::handle);
		s.start();
		return cs;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		boolean post = ex.getRequestMethod().equals("POST");
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] body = null;
		try {
			if (path.startsWith("/files/")) {
				String name = path.substring(7);
				File f = new File(files, name);
				if (!name.contains("/") && !name.contains("..") && f.isFile()) {
					body = Files.readAllBytes(f.toPath());
					type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
				}
			} else if (post != (path.equals("/register") || path.equals("/comment"))) {
				code = 405;
				body = "method not allowed".getBytes(UTF_8);
			} else {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				if (post)
					p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
				JsonObject r = answer(path, p);
				body = r == null ? null : r.toString().getBytes(UTF_8);
			}
			if (body == null) {
				code = 404;
				body = ("not found: " + path).getBytes(UTF_8);
			}
		} catch (RuntimeException e) {
			code = 500;
			body = e.toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", code == 200 ? type : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(String path, Map<String, String> p) {
		switch (path) {
		case "/typelist":
			return ok("list", data.get("tags").deepCopy());
		case "/channel":
			return summaries(articles(), p.get("page"));
		case "/tag": {
			List<JsonObject> all = articles();
			JsonPrimitive tag = new JsonPrimitive(p.getOrDefault("tag", ""));
			all.removeIf(a -> !a.getAsJsonArray("tag").contains(tag));
			return summaries(all, p.get("page"));
		}
		case "/slide":
			return slides("slides");
		case "/guide":
			return slides("guide");
		case "/startimg":
			return ok("img", new JsonPrimitive(abs(data.get("startimg").getAsString())));
		case "/version": {
			JsonObject v = data.getAsJsonObject("version");
			return ok("version_code", v.get("version_code"),
					"download_url", new JsonPrimitive(abs(v.get("download_url").getAsString())));
		}
		case "/article":
			return article(p.get("tid"));
		case "/register":
			return register(p.getOrDefault("name", "").trim());
		case "/comments": {
			if (thread(p.get("ctype")) == null)
				return fail("没有这个评论区");
			JsonArray list = new JsonArray();
			for (JsonElement c : data.getAsJsonArray("comments"))
				if (c.getAsJsonObject().get("ctype").getAsString().equals(p.get("ctype")))
					list.add(comment(c.getAsJsonObject()));
			return ok("comlist", list);
		}
		case "/comment":
			return postComment(user(p.get("token")), p.get("ctype"), p.getOrDefault("detail", ""));
		case "/mycomments":
			return myComments(user(p.get("token")));
		default:
			return null;
		}
	}

	/** Articles, newest first. */
	private List<JsonObject> articles() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("articles"))
			l.add(e.getAsJsonObject());
		l.sort(Comparator.comparingLong((JsonObject a) -> a.get("date").getAsLong()).reversed());
		return l;
	}

	/** One page (from 1, PAGE_SIZE articles) of all, with the page count. */
	private JsonObject summaries(List<JsonObject> all, String pageParam) {
		int n = all.size(), page = Math.max(1, toInt(pageParam, 1));
		int from = Math.min((page - 1) * PAGE_SIZE, n);
		JsonArray list = new JsonArray();
		for (JsonObject a : all.subList(from, Math.min(from + PAGE_SIZE, n)))
			list.add(abs(pick(a, "tid", "title", "cover", "date", "like", "tag"), "cover"));
		JsonObject lm = new JsonObject();
		lm.addProperty("page_count", (n + PAGE_SIZE - 1) / PAGE_SIZE);
		return ok("list", list, "lm", lm);
	}

	private JsonObject slides(String key) {
		JsonArray list = data.getAsJsonArray(key).deepCopy();
		for (JsonElement e : list)
			abs(e.getAsJsonObject(), "src");
		return ok("list", list);
	}

	private JsonObject article(String tid) {
		for (JsonObject a : articles()) {
			if (!a.get("tid").getAsString().equals(tid))
				continue;
			JsonArray content = a.getAsJsonArray("content").deepCopy();
			for (JsonElement e : content)
				if (e.getAsJsonObject().get("type").getAsInt() == 1)
					abs(e.getAsJsonObject(), "message");
			return ok("detail", abs(pick(a, "tid", "title", "summary", "cover"), "cover"), "content", content);
		}
		return fail("文章不存在");
	}

	private JsonObject register(String name) {
		if (name.isEmpty())
			return fail("用户名不能为空");
		int uid = 0;
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("uname").getAsString().equals(name))
				return fail("用户名已存在");
			uid = Math.max(uid, u.get("uid").getAsInt());
		}
		JsonObject u = new JsonObject();
		u.addProperty("uid", String.valueOf(uid + 1));
		u.addProperty("uname", name);
		u.addProperty("avatar", "");
		u.addProperty("sign", "");
		u.addProperty("token", UUID.randomUUID().toString());
		data.getAsJsonArray("users").add(u);
		return ok("user", abs(u.deepCopy(), "avatar"));
	}

	private JsonObject postComment(JsonObject user, String ctype, String detail) {
		if (user == null)
			return fail("请先注册");
		if (detail.trim().isEmpty())
			return fail("评论内容不能为空");
		if (thread(ctype) == null)
			return fail("没有这个评论区");
		JsonObject c = pick(user, "uname", "avatar");
		c.addProperty("ctype", ctype);
		c.addProperty("detail", detail);
		c.addProperty("date", String.valueOf(System.currentTimeMillis() / 1000));
		data.getAsJsonArray("comments").add(c);
		return ok();
	}

	/** The user's comments, newest first, each with quot.title = its article's title. */
	private JsonObject myComments(JsonObject user) {
		if (user == null)
			return fail("请先注册");
		JsonArray all = data.getAsJsonArray("comments"), list = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject c = all.get(i).getAsJsonObject();
			if (!c.get("uname").equals(user.get("uname")))
				continue;
			JsonObject item = comment(c);
			JsonObject quot = item.has("quot") ? item.getAsJsonObject("quot") : new JsonObject();
			JsonObject art = article(item.get("tid").getAsString()).getAsJsonObject("detail");
			quot.addProperty("title", art == null ? "" : art.get("title").getAsString());
			item.add("quot", quot);
			list.add(item);
		}
		return ok("comlist", list);
	}

	private JsonObject comment(JsonObject c) {
		JsonObject item = pick(c, "uname", "avatar", "detail", "date", "quot");
		item.addProperty("tid", thread(c.get("ctype").getAsString()));
		return abs(item, "avatar");
	}

	/** The article tid of a comment thread, or null. */
	private String thread(String ctype) {
		JsonElement tid = ctype == null ? null : data.getAsJsonObject("threads").get(ctype);
		return tid == null ? null : tid.getAsString();
	}

	private JsonObject user(String token) {
		for (JsonElement e : data.getAsJsonArray("users"))
			if (e.getAsJsonObject().get("token").getAsString().equals(token))
				return e.getAsJsonObject();
		return null;
	}

	private String abs(String rel) {
		return rel.isEmpty() || rel.startsWith("http") ? rel : url() + "/" + rel;
	}

	private JsonObject abs(JsonObject o, String key) {
		if (o.has(key))
			o.addProperty(key, abs(o.get(key).getAsString()));
		return o;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys)
			if (o.has(k))
				r.add(k, o.get(k).deepCopy());
		return r;
	}

	private static JsonObject ok(Object... kv) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 1);
		for (int i = 0; i < kv.length; i += 2)
			r.add((String) kv[i], (JsonElement) kv[i + 1]);
		return r;
	}

	private static JsonObject fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.addProperty("msg", msg);
		return r;
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		return m;
	}
}
