package com.belvilor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, on 127.0.0.1: every answer is computed from stubs/catalog.json and
 * the request's parameters. Run by itself with {@code main [port]} (default 8089).
 */
public class StubServer {
	/** Whether the script answer carries {@code X-server: videoapp}; a test may turn it off. */
	public static volatile boolean serverHeader = true;

	private final JsonObject catalog;
	private final List<JsonObject> videos;
	private final File script;
	private final Set<String> likedTopics = new LinkedHashSet<>();
	private final HttpServer server;

	public StubServer(File stubsDir, int port) throws Exception {
		catalog = new Gson().fromJson(Files.readString(new File(stubsDir, "catalog.json").toPath()), JsonObject.class);
		script = new File(stubsDir, "script1.js");
		videos = readVideos();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(new File("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub server on " + s.base());
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String[] parts = path.split("/");
			String last = parts[parts.length - 1];
			if (path.equals("/static/script1.js")) {
				script(ex);
			} else if (path.startsWith("/page/")) {
				page(ex, last.replace(".html", ""));
			} else if (path.startsWith("/dl/")) {
				JsonObject v = video(parts[2]);
				send(ex, v == null ? 404 : 200, "video/mp4", v == null ? new byte[0] : new byte[v.get("size").getAsInt()]);
			} else if (path.endsWith(".jpg")) {
				image(ex, last);
			} else if (last.endsWith(".json")) {
				send(ex, 200, "application/json", new Gson().toJson(content(last, q)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private JsonElement content(String name, Map<String, String> q) {
		List<JsonObject> all = videos;
		JsonObject out = new JsonObject();
		switch (name) {
		case "topicStart.json":
			return catalog.get("groups");
		case "playlistvideos.json": {
			List<JsonObject> list = filter(all, "playlist", q.get("playlist"));
			int size = Integer.parseInt(q.getOrDefault("size", "50")), tab = Integer.parseInt(q.getOrDefault("tab", "0")), pos = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).get("wid").getAsString().equals(q.get("wid"))) {
					tab = i / size;
					pos = i % size;
				}
			}
			JsonArray tabs = new JsonArray();
			for (int i = 0; i < list.size(); i += size) {
				tabs.add((i + 1) + "-" + Math.min(i + size, list.size()));
			}
			out.add("playlist", playlist(q.get("playlist")));
			out.add("tabs", tabs);
			out.addProperty("currentTab", tab);
			out.addProperty("posOfTab", pos);
			out.add("datas", array(list.subList(Math.min(tab * size, list.size()), Math.min(tab * size + size, list.size()))));
			return out;
		}
		case "relatedplaylist.json": {
			JsonArray datas = new JsonArray();
			for (JsonElement p : catalog.getAsJsonArray("playlists")) {
				String id = p.getAsJsonObject().get("id").getAsString();
				if (!id.equals(q.get("playlist"))) {
					JsonObject item = new JsonObject();
					item.add("playlist", p);
					item.add("datas", array(filter(all, "playlist", id)));
					datas.add(item);
				}
			}
			out.add("datas", datas);
			return out;
		}
		case "vrv.json": {
			List<JsonObject> related = new ArrayList<>();
			for (JsonObject v : all) {
				if (!v.get("wid").getAsString().equals(q.get("wid"))) {
					related.add(v);
				}
			}
			out.add("datas", array(related.subList(0, Math.min(related.size(), Integer.parseInt(q.getOrDefault("size", "10"))))));
			return out;
		}
		case "topicVideos.json":
			out.add("datas", array(filter(all, "cid", q.get("cid"))));
			return out;
		case "likeTopics.json":
			synchronized (likedTopics) {
				for (String cid : q.getOrDefault("like", "").split(",")) {
					if (!cid.isEmpty()) likedTopics.add(cid);
				}
				for (String cid : q.getOrDefault("unlike", "").split(",")) {
					likedTopics.remove(cid);
				}
				out.add("cids", new Gson().toJsonTree(likedTopics));
			}
			return out;
		default:
			return null;
		}
	}

	/** The catalog's videos as the app reads them, with page, download address and topic. */
	private List<JsonObject> readVideos() {
		List<JsonObject> list = new ArrayList<>();
		Map<String, JsonObject> topics = new HashMap<>();
		for (JsonElement g : catalog.getAsJsonArray("groups")) {
			for (JsonElement t : g.getAsJsonObject().getAsJsonArray("topics")) {
				topics.put(t.getAsJsonObject().get("cid").getAsString(), t.getAsJsonObject());
			}
		}
		int seq = 0;
		for (JsonElement e : catalog.getAsJsonArray("videos")) {
			JsonObject v = e.getAsJsonObject().deepCopy();
			String wid = v.get("wid").getAsString();
			v.addProperty("url", "http://www.videoapp.example/page/" + wid + ".html");
			v.addProperty("download_url", "http://dl.videoapp.example/dl/" + wid);
			v.addProperty("sequenceId", ++seq);
			v.addProperty("watchCount", wid.length() * 1000 + seq * 37);
			v.addProperty("createTime", 1780000000000L - seq * 86400000L);
			v.add("topic", topics.get(v.get("cid").getAsString()));
			list.add(v);
		}
		return list;
	}

	private JsonObject video(String wid) {
		for (JsonObject v : videos) {
			if (v.get("wid").getAsString().equals(wid)) return v;
		}
		return null;
	}

	private JsonObject playlist(String id) {
		for (JsonElement p : catalog.getAsJsonArray("playlists")) {
			if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
		}
		return null;
	}

	private static List<JsonObject> filter(List<JsonObject> all, String key, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject v : all) {
			if (v.has(key) && v.get(key).getAsString().equals(value)) list.add(v);
		}
		return list;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/** The video's page holds one tag per address it offers. */
	private void page(HttpExchange ex, String wid) throws Exception {
		JsonObject v = video(wid);
		if (v == null) {
			send(ex, 404, "text/html", new byte[0]);
			return;
		}
		StringBuilder html = new StringBuilder("<html><body><h1>" + v.get("title").getAsString() + "</h1>");
		for (int i = 1; i <= v.get("sources").getAsInt(); i++) {
			html.append("<video data-src=\"http://cdn.videoapp.example/dl/").append(wid).append("/part").append(i).append("\"></video>");
		}
		send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void script(HttpExchange ex) throws Exception {
		long lm = script.lastModified() / 1000 * 1000;
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
		if (since != null && http.parse(since).getTime() >= lm) {
			ex.sendResponseHeaders(304, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(script.toPath());
		ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
		ex.getResponseHeaders().add("Last-Modified", http.format(lm));
		if (serverHeader) {
			ex.getResponseHeaders().add("X-server", "videoapp");
		}
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(body);
			}
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			body = zipped.toByteArray();
		}
		send(ex, 200, "application/javascript", body);
	}

	/** A solid square whose colour comes from the image's name. */
	private void image(HttpExchange ex, String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}
}
