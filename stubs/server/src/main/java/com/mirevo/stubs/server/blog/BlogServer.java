package com.mirevo.stubs.server.blog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirevo.stubs.server.StubServer;
import com.mirevo.stubs.server.gamecenter.SocialServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the micro-blog's servers that 002_lightBlogging talks to: the blog's web API on
 * api.blog.example (accounts and login, profiles, follows, posts, comments, flowers, mail,
 * visitors, leave-messages, inbox counters, albums and photos, groups, people nearby, the member
 * show, shake, the find-joy feed, games, recommended apps, the push message, the update file, and
 * the pictures and APK files these name), the account pages of the registration screens on
 * passport.social.example (e-mail check, quick registration), the QQ binding page on
 * ports.social.example and ports.service.example, and the pages the in-app web viewer opens (the
 * song player on mms.blog.example and media-player.example, song pages on www.xiami.com, video
 * pages). Everything is kept in memory and changed for
 * real, starting from the users, posts and pictures of blog-seed.json; pictures are PNGs drawn in
 * the colour the seed gives them, uploaded photos are kept as sent.
 */
public final class BlogServer {
	static final String API_HOST = "api.blog.example";
	static final String BASE = "http://" + API_HOST + "/";
	private static final String STARTED_KEY = "com.mirevo.stubs.server.blog.started";
	private static final String FLOWERS = "blog.flowers";
	private static final String PICTURES = "blog.pictures";
	private static final String DROP_KEY = "com.mirevo.stubs.server.blog.drop";
	private static final String BIND_SALT = "BIND_SALT_PLACEHOLDER";
	private static final String REGISTER_SALT = "REGISTER_SALT_PLACEHOLDER";
	private static final int PAGE = 10;
	/** People in one shake reply: the app asks for more when six or fewer are left. */
	private static final int SHAKE_PAGE = 8;

	/** Starts the blog's sites once per JVM. */
	public static void start() throws IOException {
		synchronized (System.getProperties()) {
			if (System.getProperties().containsKey(STARTED_KEY)) {
				return;
			}
			InputStream in = BlogServer.class.getResourceAsStream("/blog-seed.json");
			final BlogServer server = new BlogServer(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
			in.close();
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					if (exchange.getRequestURI().getPath().endsWith("/flower/send")) {
						StubServer.await(StubServer.held(FLOWERS));
					} else if (exchange.getRequestURI().getPath().startsWith("/pic/")) {
						StubServer.await(StubServer.held(PICTURES));
					}
					server.handle(exchange);
				}
			};
			for (String host : new String[] { API_HOST, "passport.social.example", "ports.social.example", "ports.service.example",
					"mms.blog.example", "media-player.example", "www.xiami.com" }) {
				StubServer.site(host, handler);
			}
			// the outside sign-in pages (QQ, Weibo, Renren) the app's login and binding screens open
			SocialServer.register();
			System.getProperties().put(STARTED_KEY, Boolean.TRUE);
		}
	}

	/** From now on each flower sent waits for releaseFlowers() before it is answered. */
	public static void holdFlowers() {
		StubServer.hold(FLOWERS);
	}

	/** Answers the held flowers; later ones are answered at once. */
	public static void releaseFlowers() {
		StubServer.release(FLOWERS);
	}

	/** From now on each picture asked for waits for releasePictures() before it is sent. */
	public static void holdPictures() {
		StubServer.hold(PICTURES);
	}

	/** Sends the held pictures; later ones are sent at once. */
	public static void releasePictures() {
		StubServer.release(PICTURES);
	}

	/** The next APK reply ends after its first half, short of its length, as a dropped connection does. */
	public static void dropNextApk() {
		System.getProperties().put(DROP_KEY, Boolean.TRUE);
	}

	// ---- the data: seeded from blog-seed.json, then changed by the requests

	static class User {
		int uin, age, vip, points;
		String account, password, name, gender, province, city, pic, height, work, style, htown, constellation,
				habit, idea, study, house, travel, money, wish, qqOpenId, lastDaily;
		Double lat, lng;
		long located;
		int[] birth;
	}

	static class Post {
		int id, uin, repostOf, seq;
		long time;
		String text, gaccount;
		List<String> pics = new ArrayList<String>();
		Set<Integer> flowers = new HashSet<Integer>();
		boolean hide, hideComment;
		/** a song (type 4: song_*), a video (type 5: video_*) or a diary (type 8: title) */
		Map<String, String> media;
	}

	static class Reply {
		int uin, seq;
		long time;
		String text;
	}

	/** A comment on a post (post != 0) or on a photo (photo != null); a leave-message when owner != 0. */
	static class Comment {
		int id, post, uin, owner, guest, seq, hidden;
		long time;
		String text, photo;
		List<Reply> replies = new ArrayList<Reply>();
	}

	static class Mail {
		int id, from, to;
		long time;
		String text;
		boolean read;
	}

	static class Visit {
		int owner, visitor, seq;
		long time;
		String score;
	}

	static class Follow {
		int from, to, seq;
		long time;
	}

	static class Group {
		int gid;
		String gaccount, gname, gintro, pic;
		List<Integer> members = new ArrayList<Integer>();
	}

	static class Album {
		String gid, gname, password;
		int uin, hide;
		List<String> pics = new ArrayList<String>();
	}

	static class Picture {
		String name, color;
		int w, h;
	}

	static class Game {
		String id, name, pic, intro, apk, hot, sort, platform;
	}

	static class App {
		String name, pic, apk, description;
	}

	static class Push {
		String id, info, apk, pic;
	}

	static class Update {
		int newest, lowest;
		String version, info, apk, notice;
	}

	static class Seed {
		List<User> users;
		int[][] follows;
		List<Group> groups;
		List<Post> posts;
		List<Comment> comments, leavemsgs;
		List<Mail> mails;
		List<Visit> visits;
		List<Album> albums;
		List<Picture> pictures;
		List<Game> games;
		List<App> apps;
		Push push;
		Update update;
	}

	private final Seed data;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final List<Follow> follows = new ArrayList<Follow>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Comment> leaveMsgs = new ArrayList<Comment>();
	private final Map<String, Picture> pictures = new HashMap<String, Picture>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** access token -> uin */
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** the access tokens of stealth logins: their visits are not logged */
	private final Set<String> stealthTokens = new HashSet<String>();
	/** "uin kind" -> the event number up to which that inbox kind was read */
	private final Map<String, Integer> seen = new HashMap<String, Integer>();
	/** "channel id" -> who gave a flower */
	private final Map<String, Set<Integer>> flowers = new HashMap<String, Set<Integer>>();
	private int lastSeq = 0;
	private int lastId = 60000;

	private BlogServer(Seed seed) {
		data = seed;
		long now = System.currentTimeMillis() / 1000;
		for (User u : seed.users) {
			users.put(u.uin, u);
			u.located = u.lat == null ? 0 : now;
			if (u.wish == null) {
				// a seed user may leave the profile texts out, as a new account has none
				u.height = u.work = u.style = u.htown = u.constellation = u.habit = u.idea = u.study = u.house = u.travel = u.money = u.wish = "";
			}
		}
		for (int[] f : seed.follows) {
			follow(f[0], f[1], now);
		}
		for (Post p : seed.posts) {
			p.seq = ++lastSeq;
			flowers.put("say " + p.id, p.flowers);
		}
		for (Comment c : seed.comments) {
			c.id = ++lastId;
			c.seq = ++lastSeq;
			comments.add(c);
		}
		for (Comment m : seed.leavemsgs) {
			m.id = ++lastId;
			m.seq = ++lastSeq;
			leaveMsgs.add(m);
		}
		for (Mail m : seed.mails) {
			m.id = ++lastId;
		}
		for (Visit v : seed.visits) {
			v.seq = ++lastSeq;
		}
		for (Picture p : seed.pictures) {
			pictures.put(p.name, p);
		}
	}

	// ---- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath();
		Map<String, Object> params = params(ex);
		if (host.startsWith("passport.")) {
			text(ex, path.endsWith("/emailCheck.php") ? (account(str(params, "email")) == null ? "0" : "1")
					: path.endsWith("/reg_quick.php") ? register(params) : null);
		} else if (host.startsWith("ports.")) {
			text(ex, path.endsWith("/qq.php") ? bindQq(params) : null);
		} else if (path.endsWith("/jplayer.php") || host.equals("www.xiami.com") || path.startsWith("/video/")) {
			String page = mediaPage(host, path, params);
			StubServer.send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
					(page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/pic/")) {
			picture(ex, path.substring(5));
		} else if (path.startsWith("/apk/")) {
			apk(ex, path.substring(5));
		} else if (path.startsWith("/api/")) {
			String reply = api(path.substring(5), params, me(params));
			if (reply == null) {
				text(ex, null);
			} else {
				StubServer.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} else {
			text(ex, null);
		}
	}

	private static void text(HttpExchange ex, String body) throws IOException {
		StubServer.send(ex, body == null ? 404 : 200, "text/plain; charset=utf-8",
				(body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8));
	}

	/** Query and form fields as Strings; multipart file parts as byte[] with "NAME.filename" beside them. */
	private static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		form(ex.getRequestURI().getRawQuery(), params);
		byte[] body = StubServer.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params);
		} else {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void form(String query, Map<String, Object> params) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, Object> params) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, sep, 0);
		while (start >= 0) {
			int headersStart = start + sep.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, sep, headersStart);
			if (headersEnd < 0 || next < 0) {
				return;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] value = new byte[next - 2 - (headersEnd + 4)];
			System.arraycopy(body, headersEnd + 4, value, 0, value.length);
			if (headers.contains("filename=\"")) {
				params.put(name, value);
				params.put(name + ".filename", headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				params.put(name, new String(value, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void picture(HttpExchange ex, String file) throws IOException {
		byte[] uploaded = uploads.get(file);
		Picture p = pictures.get(file.replaceFirst("\\.png$", ""));
		if (uploaded != null) {
			StubServer.send(ex, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
		} else if (p != null) {
			BufferedImage image = new BufferedImage(p.w, p.h, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(Integer.parseInt(p.color, 16)).getRGB();
			for (int y = 0; y < p.h; y++) {
				for (int x = 0; x < p.w; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			StubServer.send(ex, 200, "image/png", out.toByteArray());
		} else {
			text(ex, null);
		}
	}

	/** The APK files the seed names (update, games, apps, push, Game Center): a zip holding the name. */
	private void apk(HttpExchange ex, String file) throws IOException {
		Set<String> known = new HashSet<String>();
		known.add(data.update.apk);
		known.add(data.push.apk);
		for (Game g : data.games) {
			known.add(g.apk);
		}
		for (App a : data.apps) {
			known.add(a.apk);
		}
		if (!known.contains(file)) {
			text(ex, null);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("name.txt"));
		zip.write(file.getBytes(StandardCharsets.UTF_8));
		zip.close();
		if (System.getProperties().remove(DROP_KEY) != null) {
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray(), 0, out.size() / 2);
			return; // closing the exchange short of its length drops the connection
		}
		StubServer.send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
	}

	// ---- the song player (mms.blog.example, media-player.example), song pages (www.xiami.com), video pages

	/** The page the in-app web viewer opens for a song (its player, by url, or by song id) or a video post. */
	private String mediaPage(String host, String path, Map<String, Object> p) {
		String title = str(p, "title"), artist = str(p, "artist"), url = str(p, "url"), video = null;
		for (Post post : data.posts) {
			Map<String, String> m = post.media == null ? new HashMap<String, String>() : post.media;
			if (host.equals("www.xiami.com") && path.equals("/song/" + m.get("song_id"))) {
				title = m.get("song_title");
				artist = m.get("song_artist");
				url = m.get("song_url");
			} else if (path.equals("/video/" + post.id) && m.containsKey("video_url")) {
				title = m.get("video_desc");
				video = m.get("video_url");
			}
		}
		if (url.isEmpty() && video == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>" + html(title)
				+ "</h3><p>" + html(artist) + "</p>" + (video != null ? "<video controls src=\"" + html(video) + "\"></video>"
						: "<audio controls autoplay src=\"" + html(url) + "\"></audio>") + "</body></html>";
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- registration and QQ binding (ui/reg)

	private String register(Map<String, Object> p) {
		String email = str(p, "username"), password = str(p, "password"), sex = str(p, "sex");
		if (!md5(email + REGISTER_SALT + password + REGISTER_SALT + sex).equals(str(p, "key"))) {
			return obj("errno", 1001, "error", "参数校验失败").toString();
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 6 || !password.equals(str(p, "password2"))) {
			return obj("errno", 1002, "error", "邮箱或密码格式不正确").toString();
		}
		if (account(email) != null) {
			return obj("errno", 1003, "error", "Email邮箱已存在").toString();
		}
		User u = new User();
		u.uin = Collections.max(users.keySet()) + 1;
		u.account = email;
		u.password = password;
		u.name = email.substring(0, email.indexOf('@'));
		u.gender = "2".equals(sex) ? "f" : "m";
		u.province = u.city = u.height = u.work = u.style = u.htown = u.constellation = u.habit = u.idea = u.study = u.house = u.travel = u.money = u.wish = "";
		u.age = 127;
		u.pic = "";
		users.put(u.uin, u);
		return obj("errno", 9999, "error", "注册成功").toString();
	}

	private String bindQq(Map<String, Object> p) {
		String openid = str(p, "openid"), account = str(p, "account");
		if (!"bind".equals(str(p, "action"))
				|| !md5(openid + account + str(p, "time") + "bind" + BIND_SALT).equals(str(p, "key"))) {
			return obj("errno", 1001, "error", "参数校验失败").toString();
		}
		User u = account(account);
		if (u == null) {
			return obj("errno", 1004, "error", "帐号不存在").toString();
		}
		for (User other : users.values()) {
			if (openid.equals(other.qqOpenId) && other != u || u.qqOpenId != null && !u.qqOpenId.equals(openid)) {
				return obj("errno", 1005, "error", "该帐号已经被绑定").toString();
			}
		}
		u.qqOpenId = openid;
		return obj("errno", 0, "error", "").toString();
	}

	// ---- the blog's API

	private User me(Map<String, Object> p) {
		Integer uin = tokens.get(str(p, "access_token"));
		return uin == null ? null : users.get(uin);
	}

	private String api(String call, Map<String, Object> p, User me) {
		long now = System.currentTimeMillis() / 1000;
		int cursor = Math.max(1, num(p, "cursor"));
		// calls open to guests
		if (call.equals("auth/login")) {
			User u = account(str(p, "account"));
			if (u == null || !md5(u.password).equals(str(p, "password"))) {
				return obj("errno", 101, "error", "帐号或密码错误").toString();
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, u.uin);
			if ("1".equals(str(p, "stealth"))) {
				stealthTokens.add(token);
			}
			return ok("user_id", u.account, "uin", "" + u.uin, "consumer_key", md5(token + u.uin), "access_token", token);
		} else if (call.equals("update")) {
			Update up = data.update;
			return obj("errno", 0, "newest", "" + up.newest, "lowest", "" + up.lowest, "version", up.version, "info",
					up.info, "url", BASE + "apk/" + up.apk).toString();
		} else if (call.equals("push")) {
			Push push = data.push;
			return obj("list", obj("id", push.id, "info", push.info, "url", BASE + "apk/" + push.apk, "img", pic(push.pic))).toString();
		} else if (call.equals("games")) {
			JsonArray list = new JsonArray();
			for (Game g : data.games) {
				list.add(obj("id", g.id, "name", g.name, "icon", pic(g.pic), "intro", g.intro, "download", BASE + "apk/" + g.apk,
						"hot", g.hot, "sort", g.sort, "platform", g.platform));
			}
			return obj("errNO", "0", "list", list).toString();
		} else if (call.equals("apps/recommend")) {
			JsonArray list = new JsonArray();
			for (App a : data.apps) {
				list.add(obj("name", a.name, "face", pic(a.pic), "url", BASE + "apk/" + a.apk, "description", a.description));
			}
			return ok("apps", list);
		} else if (call.equals("users/show")) {
			User u = users.get(num(p, "uin"));
			if (u == null) {
				return error(404, "用户不存在");
			}
			JsonObject json = user(u);
			json.addProperty("following", me == null ? "none" : "" + follows(me.uin, u.uin));
			json.addProperty("followers_count", followers(u.uin).size());
			json.addProperty("friends_count", followees(u.uin).size());
			json.addProperty("statuses_count", postsOf(u.uin, me).size());
			int commentCount = 0;
			for (Comment c : comments) {
				commentCount += c.uin == u.uin ? 1 : 0;
			}
			json.addProperty("comments_count", commentCount);
			return ok("user", json);
		} else if (call.equals("users/info")) {
			return userInfo(users.get(num(p, "uin")), me);
		} else if (call.equals("lbs/nearby")) {
			return nearby(p, me, cursor, now);
		} else if (call.equals("vipshow")) {
			List<User> list = new ArrayList<User>();
			String type = str(p, "type");
			for (User u : users.values()) {
				if ("99".equals(type) && "f".equals(u.gender) || "98".equals(type) && "m".equals(u.gender)
						|| "24".equals(type) && u.vip == 1 || "35".equals(type) || "97".equals(type)) {
					list.add(u);
				}
			}
			if ("35".equals(type)) {
				Collections.sort(list, new Comparator<User>() {
					public int compare(User a, User b) {
						return followers(b.uin).size() - followers(a.uin).size();
					}
				});
			}
			return userPage(list, cursor, Math.max(1, num(p, "count")), "list");
		} else if (call.equals("shake")) {
			return shake(p, me);
		} else if (call.equals("statuses/public")) {
			// newest first: a refresh counts the posts above the one that was on top
			return postPage(visiblePosts(me, null), cursor);
		} else if (call.equals("statuses/user")) {
			return postPage(postsOf(num(p, "uin"), me), cursor);
		} else if (call.equals("statuses/show")) {
			Post post = post(num(p, "id"), me);
			return post == null ? error(404, "说说不存在或已被删除") : ok("status", post(post));
		} else if (call.equals("comments/show")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Comment c : comments) {
				if (("say".equals(str(p, "channel")) || "diary".equals(str(p, "channel"))) && c.post == num(p, "id")) {
					User u = users.get(c.uin);
					list.add(0, obj("hidden", c.hidden, "id", "" + c.id, "text", c.text, "created_at", c.time, "user",
							obj("id", "" + u.uin, "location", location(u), "name", u.name, "province", u.province, "domain",
									u.account, "gender", u.gender, "profile_image_url", pic(u.pic), "city", u.city)));
				}
			}
			return page(list, cursor, PAGE, "comments");
		} else if (call.equals("groups/statuses")) {
			return postPage(visiblePosts(me, str(p, "gaccount")), cursor);
		} else if (call.equals("search")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			String q = str(p, "q");
			for (User u : users.values()) {
				if (!q.isEmpty() && (u.name.contains(q) || u.account.contains(q))) {
					list.add(user(u));
				}
			}
			for (Group g : data.groups) {
				if (!q.isEmpty() && (g.gname.contains(q) || g.gaccount.contains(q))) {
					list.add(group(g));
				}
			}
			return page(list, cursor, PAGE, "users");
		} else if (call.equals("friends") || call.equals("followers")) {
			int uin = num(p, "uin");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int other : call.equals("friends") ? followees(uin) : followers(uin)) {
				list.add(user(users.get(other)));
			}
			for (Group g : data.groups) {
				if (call.equals("friends") && g.members.contains(uin)) {
					list.add(group(g));
				}
			}
			return page(list, cursor, PAGE, "users");
		} else if (call.equals("photos")) {
			Album album = album(str(p, "gid"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String pic : album == null ? new ArrayList<String>() : album.pics) {
				list.add(obj("photo_id", pic, "photo_small", pic(pic), "photo_other", pic(pic), "photo_big", pic(pic), "photo_wap", pic(pic)));
			}
			return page(list, cursor, PAGE, "rows");
		} else if (call.equals("albums")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Album a : data.albums) {
				if (a.uin == num(p, "uin")) {
					list.add(obj("gid", a.gid, "gname", a.gname, "glogo", a.pics.isEmpty() ? "" : pic(a.pics.get(0)), "total",
							a.pics.size(), "ghide", a.hide, "gpwd", a.password == null || a.password.isEmpty() ? "" : md5(a.password)));
				}
			}
			return page(list, cursor, Math.max(1, num(p, "count")), "list");
		}

		// calls for logged-in users
		if (me == null) {
			return call.equals("mail/send") ? obj("errorcode", "401", "msg", "请先登录").toString() : error(1001, "请先登录");
		}
		if (call.equals("inbox/count")) {
			return ok("count", obj("new_comment", "" + newComments(me, false), "new_reply", "" + newComments(me, true),
					"new_leaveword", "" + newLeaveWords(me), "new_visit", "" + newVisits(me), "new_mail", "" + unreadMail(me, 0),
					"new_gzfav", "" + newFollowers(me), "new_timeline", "" + newTimeline(me)));
		} else if (call.equals("lbs/set")) {
			if (p.containsKey("lat") && p.containsKey("lng")) {
				me.lat = Double.valueOf(str(p, "lat"));
				me.lng = Double.valueOf(str(p, "lng"));
				me.located = now;
			}
			return ok();
		} else if (call.equals("users/update")) {
			return updateUser(me, p);
		} else if (call.equals("vip/daily")) {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String msg = me.vip != 1 ? "只有会员可以领取积分" : today.equals(me.lastDaily) ? "今天已经领过了" : null;
			if (msg == null) {
				me.lastDaily = today;
				me.points += 10;
				msg = "领取成功，获得10积分，共" + me.points + "积分";
			}
			return ok("data", obj("msg", msg));
		} else if (call.equals("friendships/show")) {
			return obj("relationship", obj("source_following", "" + follows(me.uin, num(p, "uin")))).toString();
		} else if (call.equals("friendships/create") || call.equals("friendships/destroy")) {
			int uin = num(p, "uin");
			boolean create = call.endsWith("create");
			if (!users.containsKey(uin) || uin == me.uin) {
				return change("400", "不能关注这个用户");
			} else if (create == follows(me.uin, uin)) {
				return change("400", create ? "已经关注过了" : "还没有关注");
			}
			if (create) {
				follow(me.uin, uin, now);
			} else {
				for (Follow f : new ArrayList<Follow>(follows)) {
					if (f.from == me.uin && f.to == uin) {
						follows.remove(f);
					}
				}
			}
			return change("200", create ? "关注成功" : "已取消关注");
		} else if (call.equals("groups/relation")) {
			Group g = group(str(p, "gaccount"));
			return obj("relationship", obj("source_following", g != null && g.members.contains(me.uin) ? "1" : "0")).toString();
		} else if (call.equals("groups/join") || call.equals("groups/leave")) {
			Group g = group(str(p, "gaccount"));
			boolean join = call.endsWith("join");
			if (g == null || join == g.members.contains(me.uin)) {
				return change("400", g == null ? "群不存在" : join ? "已经加入了" : "还没有加入");
			}
			if (join) {
				g.members.add(me.uin);
			} else {
				g.members.remove(Integer.valueOf(me.uin));
			}
			return change("200", join ? "加入成功" : "已退出");
		} else if (call.equals("groups/mine")) {
			JsonArray list = new JsonArray();
			for (Group g : data.groups) {
				if (g.members.contains(me.uin)) {
					list.add(group(g));
				}
			}
			return ok("quns", list);
		} else if (call.equals("statuses/friends")) {
			seen.put(me.uin + " timeline", lastSeq);
			List<Post> list = new ArrayList<Post>();
			List<Integer> followees = followees(me.uin);
			for (Post post : visiblePosts(me, null)) {
				if (post.uin == me.uin || followees.contains(post.uin)) {
					list.add(post);
				}
			}
			return postPage(list, cursor);
		} else if (call.equals("statuses/update") || call.equals("statuses/update_notice") || call.equals("statuses/repost")
				|| call.equals("statuses/upload")) {
			Post post = new Post();
			post.text = call.endsWith("notice") ? String.format(data.update.notice, data.update.version) : str(p, "text");
			post.gaccount = p.containsKey("gaccount") ? str(p, "gaccount") : null;
			if (post.gaccount != null && (group(post.gaccount) == null || !group(post.gaccount).members.contains(me.uin))) {
				return error(403, "只有群成员可以发表");
			}
			if (call.endsWith("repost")) {
				Post original = post(num(p, "id"), me);
				if (original == null) {
					return error(404, "说说不存在或已被删除");
				}
				post.repostOf = original.repostOf != 0 ? original.repostOf : original.id;
			}
			for (int i = 1; p.get("pic" + i) instanceof byte[]; i++) {
				String name = "up" + (lastId + 1) + "_" + i + (str(p, "pic" + i + ".filename").toLowerCase().endsWith(".png") ? ".png" : ".jpg");
				uploads.put(name, (byte[]) p.get("pic" + i));
				post.pics.add(name);
			}
			if (post.text.trim().isEmpty() && post.pics.isEmpty() && post.repostOf == 0) {
				return error(400, "内容不能为空");
			}
			post.id = ++lastId;
			post.seq = ++lastSeq;
			post.uin = me.uin;
			post.time = now;
			post.hide = "1".equals(str(p, "hide"));
			post.hideComment = "1".equals(str(p, "hide_comment"));
			data.posts.add(post);
			flowers.put("say " + post.id, post.flowers);
			return ok("data", obj("id", "" + post.id));
		} else if (call.equals("statuses/destroy")) {
			Post post = post(num(p, "id"), me);
			if (post == null || post.uin != me.uin) {
				return error(403, "只能删除自己的说说");
			}
			data.posts.remove(post);
			return ok("data", obj("id", "" + post.id));
		} else if (call.equals("flower/send") || call.equals("flower/check")) {
			String key = str(p, "channel") + " " + str(p, "id");
			Set<Integer> givers = flowers.get(key);
			if (call.endsWith("check")) {
				return obj("result", obj("isSendWbLove", givers != null && givers.contains(me.uin) ? "1" : "0")).toString();
			} else if (givers == null && "say".equals(str(p, "channel"))) {
				return change("404", "说说不存在");
			} else if (givers == null) {
				flowers.put(key, givers = new HashSet<Integer>());
			}
			return givers.add(me.uin) ? change("200", "送花成功") : change("4002", "已经送过小红花了");
		} else if (call.equals("comments/create") || call.equals("photos/comment") || call.equals("leavemsg/create")) {
			Comment c = new Comment();
			if (call.equals("comments/create")) {
				Post post = post(num(p, "id"), me);
				if (post == null) {
					return error(404, "说说不存在或已被删除");
				}
				c.post = post.id;
			} else if (call.equals("photos/comment")) {
				c.photo = str(p, "photoid");
				c.owner = num(p, "uin");
			} else {
				c.owner = num(p, "uin");
				c.guest = me.uin;
			}
			if (str(p, "text").trim().isEmpty() || c.post == 0 && !users.containsKey(c.owner)) {
				return error(400, "内容不能为空");
			}
			c.id = ++lastId;
			c.seq = ++lastSeq;
			c.uin = me.uin;
			c.time = now;
			c.text = str(p, "text");
			c.hidden = "1".equals(str(p, "hidden")) ? 1 : 0;
			(c.guest != 0 ? leaveMsgs : comments).add(c);
			return ok("data", obj("id", "" + c.id));
		} else if (call.equals("comments/reply") || call.equals("leavemsg/reply")) {
			Comment c = null;
			for (Comment each : call.startsWith("comments") ? comments : leaveMsgs) {
				c = each.id == num(p, "id") ? each : c;
			}
			if (c == null || str(p, "text").trim().isEmpty()) {
				return error(404, "评论不存在");
			}
			Reply r = new Reply();
			r.uin = me.uin;
			r.seq = ++lastSeq;
			r.time = now;
			r.text = str(p, "text");
			c.replies.add(r);
			return ok("data", obj("id", "" + c.id));
		} else if (call.equals("comments/received") || call.equals("comments/sent")) {
			return commentPage(me, call.endsWith("received"), cursor);
		} else if (call.equals("leavemsg/received") || call.equals("leavemsg/sent")) {
			return leaveMsgPage(me, call.endsWith("received"), cursor);
		} else if (call.equals("visitors") || call.equals("followers/new")) {
			boolean visitors = call.equals("visitors");
			seen.put(me.uin + (visitors ? " visit" : " gzfav"), lastSeq);
			List<JsonObject> list = new ArrayList<JsonObject>();
			Set<Integer> listed = new HashSet<Integer>();
			if (visitors) {
				for (int i = data.visits.size() - 1; i >= 0; i--) {
					Visit v = data.visits.get(i);
					if (v.owner == me.uin && listed.add(v.visitor)) {
						JsonObject u = user(users.get(v.visitor));
						u.addProperty("score", v.score);
						u.addProperty("time", date(v.time));
						list.add(u);
					}
				}
			} else {
				for (int i = follows.size() - 1; i >= 0; i--) {
					Follow f = follows.get(i);
					if (f.to == me.uin) {
						JsonObject u = user(users.get(f.from));
						u.addProperty("log_date", date(f.time));
						list.add(u);
					}
				}
			}
			return page(list, cursor, PAGE, "list");
		} else if (call.equals("visitors/log")) {
			int owner = num(p, "uin");
			if (users.containsKey(owner) && owner != me.uin && !stealthTokens.contains(str(p, "access_token"))) {
				Visit v = new Visit();
				v.owner = owner;
				v.visitor = me.uin;
				v.time = now;
				v.score = "0";
				v.seq = ++lastSeq;
				data.visits.add(v);
			}
			return ok();
		} else if (call.equals("mail/conversations")) {
			return conversations(me, cursor);
		} else if (call.equals("mail/show")) {
			int partner = num(p, "uin");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Mail m : data.mails) {
				if (m.from == partner && m.to == me.uin || m.from == me.uin && m.to == partner) {
					m.read |= m.to == me.uin;
					list.add(0, obj("cont", m.text, "id", m.id, "receive", m.to, "sender", m.from, "time", date(m.time)));
				}
			}
			int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE), page = Math.min(Math.max(1, num(p, "page")), pages);
			JsonArray mail = new JsonArray();
			for (JsonObject m : list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE))) {
				mail.add(m);
			}
			return ok("mail", mail, "total", pages);
		} else if (call.equals("mail/send")) {
			if (!users.containsKey(num(p, "uin")) || str(p, "text").trim().isEmpty()) {
				return obj("errorcode", "404", "msg", "用户不存在或内容为空").toString();
			}
			Mail m = new Mail();
			m.id = ++lastId;
			m.from = me.uin;
			m.to = num(p, "uin");
			m.time = now;
			m.text = str(p, "text");
			data.mails.add(m);
			return obj("errorcode", "200", "msg", "发送成功").toString();
		} else if (call.equals("albums/create")) {
			if (str(p, "name").trim().isEmpty()) {
				return error(400, "相册名不能为空");
			}
			Album a = new Album();
			a.gid = "a" + (++lastId);
			a.uin = me.uin;
			a.gname = str(p, "name");
			data.albums.add(a);
			return ok("data", obj("gid", a.gid));
		} else if (call.equals("photos/upload")) {
			Album a = album(str(p, "gid"));
			if (a == null || a.uin != me.uin || !(p.get("pic1") instanceof byte[])) {
				return error(403, "不能上传到这个相册");
			}
			String name = "up" + (++lastId) + (str(p, "pic1.filename").toLowerCase().endsWith(".png") ? ".png" : ".jpg");
			uploads.put(name, (byte[]) p.get("pic1"));
			a.pics.add(name);
			return ok("data", obj("photo_id", name));
		}
		return null;
	}

	private String updateUser(User me, Map<String, Object> p) {
		if (num(p, "uin") != me.uin) {
			return error(403, "只能修改自己的资料");
		}
		if (p.containsKey("prov")) {
			me.province = str(p, "prov");
			me.city = str(p, "city");
		}
		if (p.containsKey("byear")) {
			me.birth = new int[] { num(p, "byear"), num(p, "bmonth"), num(p, "bday") };
			me.age = Calendar.getInstance().get(Calendar.YEAR) - me.birth[0];
		}
		if (p.containsKey("trend")) {
			me.wish = "想和一个" + num(p, "minage") + "岁-" + num(p, "maxage") + "岁的" + ("m".equals(me.gender) ? "女生" : "男生") + "，"
					+ str(p, "trend");
		}
		if (p.containsKey("nickname") && !str(p, "nickname").trim().isEmpty()) {
			me.name = str(p, "nickname");
		}
		return ok();
	}

	private String userInfo(User u, User me) {
		if (u == null) {
			return error(404, "用户不存在");
		}
		int photos = 0;
		JsonArray show = new JsonArray();
		for (Album a : data.albums) {
			if (a.uin == u.uin && a.hide == 0) {
				photos += a.pics.size();
				for (String pic : a.pics) {
					if (show.size() < 8) {
						show.add(obj("uid", "" + u.uin, "des", a.gname, "time", "", "t", "", "isonwall", "1", "url_s", pic(pic),
								"url_wap", pic(pic), "pid", pic, "url", pic(pic)));
					}
				}
			}
		}
		int[] birth = u.birth == null ? new int[3] : u.birth;
		return ok("userinfo", obj("face_url", pic(u.pic), "nickname", u.name, "domain", u.account, "info_age", "" + u.age,
				"info_sex", "m".equals(u.gender) ? "1" : "2", "self_wish", u.wish, "self_prov", u.province, "self_city", u.city,
				"style", u.style, "work", u.work, "htown", u.htown, "User_Constellation", u.constellation, "info_t_photo", "" + photos,
				"info_say_count", "" + postsOf(u.uin, me).size(), "vip_src", u.vip == 1 ? pic("vip") : "", "video_src", "",
				"guest_src", "", "level_src", "", "self_habit", u.habit, "self_idea", u.idea, "self_study", u.study,
				"self_height", u.height, "self_house", u.house, "self_travel", u.travel, "self_money", u.money,
				"info_year", birth[0] == 0 ? "" : "" + birth[0], "info_month", birth[0] == 0 ? "" : "" + birth[1],
				"info_day", birth[0] == 0 ? "" : "" + birth[2], "self_close", 0, "self_lock", 0, "self_show", show));
	}

	/** Located users of the gender asked for (1 men, 2 women, 3 all), nearest first, paged like every list. */
	private String nearby(Map<String, Object> p, User me, int cursor, long now) {
		final Double lat = p.containsKey("lat") ? Double.valueOf(str(p, "lat")) : null;
		final Double lng = p.containsKey("lng") ? Double.valueOf(str(p, "lng")) : null;
		int gender = num(p, "gender");
		List<User> list = new ArrayList<User>();
		for (User u : users.values()) {
			if (u.located != 0 && u != me && (gender == 1 && "m".equals(u.gender) || gender == 2 && "f".equals(u.gender) || gender == 3)) {
				list.add(u);
			}
		}
		Collections.sort(list, new Comparator<User>() {
			public int compare(User a, User b) {
				return lat == null ? Long.compare(b.located, a.located) : Double.compare(meters(a, lat, lng), meters(b, lat, lng));
			}
		});
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (User u : list) {
			JsonObject json = user(u);
			double m = lat == null ? -1 : meters(u, lat, lng);
			json.addProperty("distance", m < 0 ? "" : m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000));
			json.addProperty("time", "" + u.located);
			rows.add(json);
		}
		return page(rows, cursor, PAGE, "list");
	}

	private static double meters(User u, double lat, double lng) {
		double dLat = Math.toRadians(u.lat - lat), dLng = Math.toRadians(u.lng - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(u.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** People of the gender asked for, same city first, then same province; the list goes round. */
	private String shake(Map<String, Object> p, User me) {
		final String prov = str(p, "prov"), city = str(p, "city");
		List<User> list = new ArrayList<User>();
		for (User u : users.values()) {
			if (u != me && u.gender.equals(str(p, "gender"))) {
				list.add(u);
			}
		}
		Collections.sort(list, new Comparator<User>() {
			public int compare(User a, User b) {
				return rank(a) - rank(b);
			}

			int rank(User u) {
				return u.province.equals(prov) ? u.city.equals(city) ? 0 : 1 : 2;
			}
		});
		int offset = Math.max(1, num(p, "offset"));
		JsonArray page = new JsonArray();
		for (int i = 0; i < SHAKE_PAGE && !list.isEmpty(); i++) {
			User u = list.get(((offset - 1) * SHAKE_PAGE + i) % list.size());
			Album album = null;
			for (Album a : data.albums) {
				album = album == null && a.uin == u.uin && a.hide == 0 && !a.pics.isEmpty() ? a : album;
			}
			JsonObject json = obj("id", u.uin, "name", u.name, "age", u.age, "gender", u.gender, "province", u.province,
					"city", u.city, "profile_image_url", pic(u.pic));
			if (album != null) {
				String pic = album.pics.get(0);
				json.addProperty("jy_pid", pic);
				json.addProperty("jy_photo_big", pic(pic));
				json.addProperty("jy_photo_small", pic(pic));
			}
			page.add(json);
		}
		return ok("next_cursor", offset + 1, "list", page);
	}

	private String commentPage(User me, boolean received, int cursor) {
		if (received) {
			seen.put(me.uin + " comment", lastSeq);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Comment c : comments) {
			Post post = null;
			for (Post each : data.posts) {
				post = each.id == c.post ? each : post;
			}
			int owner = post != null ? post.uin : c.owner;
			if (post == null && c.photo == null || (received ? owner != me.uin || c.uin == me.uin : c.uin != me.uin)) {
				continue;
			}
			boolean picture = post == null || !post.pics.isEmpty();
			JsonArray infos = new JsonArray();
			infos.add(obj("photo_small_url", pic(post == null ? c.photo : picture ? post.pics.get(0) : "")));
			JsonObject replyInfo = new JsonObject();
			JsonArray replies = new JsonArray();
			for (Reply r : c.replies) {
				replyInfo.add("" + r.uin, small(users.get(r.uin)));
				replies.add(obj("content", r.text, "adddate", "" + r.time, "writer", "" + r.uin, "cid", "" + c.id, "channel_id",
						"1004", "come_from", "android", "new_msg_flag", r.seq > seen(me, "comment") ? "1" : "0", "ip", ""));
			}
			list.add(0, obj(received ? "sender" : "receiver", small(users.get(received ? c.uin : owner)), "create_at", "" + c.time,
					"content", c.text, "hidden", c.hidden, "reply_count", c.replies.size(), "type", obj("title", post == null ? "照片" : "说说",
							"mode", post == null ? "single_picture" : picture ? "picture" : "text", "cid", "" + c.id, "module_id",
							post == null ? c.photo : "" + post.id, "channel_id", post == null ? "1002" : "1004", "info", infos),
					"article_title", post == null ? "" : post.text, "custom_3", post == null ? pic(c.photo) : "",
					"reply_info", replyInfo, "reply", replies));
		}
		return page(list, cursor, PAGE, "comments");
	}

	private String leaveMsgPage(User me, boolean received, int cursor) {
		if (received) {
			seen.put(me.uin + " leaveword", lastSeq);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Comment m : leaveMsgs) {
			if (received ? m.owner == me.uin : m.guest == me.uin) {
				JsonArray replies = new JsonArray();
				for (Reply r : m.replies) {
					replies.add(obj("gbook_content", r.text, "gbook_date", "" + r.time, "gbook_sender", "" + r.uin));
				}
				list.add(0, obj("memo", m.text, "create_at", "" + m.time, "hidden", m.hidden, "guest_id", "" + m.id, "guest_from_id",
						"" + m.id, "user", small(users.get(received ? m.guest : m.owner)), "self", small(me), "guest_reply", replies));
			}
		}
		return page(list, cursor, PAGE, "msg");
	}

	private String conversations(User me, int cursor) {
		Map<Integer, List<Mail>> byPartner = new LinkedHashMap<Integer, List<Mail>>();
		for (int i = data.mails.size() - 1; i >= 0; i--) {
			Mail m = data.mails.get(i);
			if (m.from == me.uin || m.to == me.uin) {
				int partner = m.from == me.uin ? m.to : m.from;
				if (!byPartner.containsKey(partner)) {
					byPartner.put(partner, new ArrayList<Mail>());
				}
				byPartner.get(partner).add(m);
			}
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<Integer, List<Mail>> e : byPartner.entrySet()) {
			Mail last = e.getValue().get(0);
			User partner = users.get(e.getKey());
			list.add(obj("id", "" + last.id, "uid", "" + me.uin, "sender", "" + last.from, "receive", "" + last.to, "time",
					date(last.time), "news", "" + unreadMail(me, partner.uin), "total", "" + e.getValue().size(), "display", "1",
					"cont", last.text, "last_sender", "" + last.from, "name", partner.name, "profile_image_url", pic(partner.pic)));
		}
		return page(list, cursor, PAGE, "list");
	}

	// ---- inbox counters: what arrived after the user last read that list

	private int seen(User me, String kind) {
		Integer seq = seen.get(me.uin + " " + kind);
		return seq == null ? 0 : seq;
	}

	private int newComments(User me, boolean replies) {
		int n = 0;
		for (Comment c : comments) {
			Post post = post(c.post, me);
			if (!replies && c.uin != me.uin && c.seq > seen(me, "comment") && (post != null ? post.uin : c.owner) == me.uin) {
				n++;
			}
			for (Reply r : replies && c.uin == me.uin ? c.replies : new ArrayList<Reply>()) {
				n += r.uin != me.uin && r.seq > seen(me, "comment") ? 1 : 0;
			}
		}
		return n;
	}

	private int newLeaveWords(User me) {
		int n = 0;
		for (Comment m : leaveMsgs) {
			n += m.owner == me.uin && m.seq > seen(me, "leaveword") ? 1 : 0;
			for (Reply r : m.owner == me.uin || m.guest == me.uin ? m.replies : new ArrayList<Reply>()) {
				n += r.uin != me.uin && r.seq > seen(me, "leaveword") ? 1 : 0;
			}
		}
		return n;
	}

	private int newVisits(User me) {
		int n = 0;
		for (Visit v : data.visits) {
			n += v.owner == me.uin && v.seq > seen(me, "visit") ? 1 : 0;
		}
		return n;
	}

	private int newFollowers(User me) {
		int n = 0;
		for (Follow f : follows) {
			n += f.to == me.uin && f.seq > seen(me, "gzfav") ? 1 : 0;
		}
		return n;
	}

	private int newTimeline(User me) {
		int n = 0;
		List<Integer> followees = followees(me.uin);
		for (Post post : data.posts) {
			n += followees.contains(post.uin) && !post.hide && post.seq > seen(me, "timeline") ? 1 : 0;
		}
		return n;
	}

	/** Unread mail to me, from one partner or (0) from anybody. */
	private int unreadMail(User me, int from) {
		int n = 0;
		for (Mail m : data.mails) {
			n += m.to == me.uin && !m.read && (from == 0 || m.from == from) ? 1 : 0;
		}
		return n;
	}

	// ---- lookups

	private User account(String account) {
		for (User u : users.values()) {
			if (u.account.equalsIgnoreCase(account == null ? "" : account)) {
				return u;
			}
		}
		return null;
	}

	private void follow(int from, int to, long time) {
		Follow f = new Follow();
		f.from = from;
		f.to = to;
		f.time = time;
		f.seq = ++lastSeq;
		follows.add(f);
	}

	private boolean follows(int from, int to) {
		return followees(from).contains(to);
	}

	private List<Integer> followees(int uin) {
		List<Integer> list = new ArrayList<Integer>();
		for (Follow f : follows) {
			if (f.from == uin) {
				list.add(f.to);
			}
		}
		return list;
	}

	private List<Integer> followers(int uin) {
		List<Integer> list = new ArrayList<Integer>();
		for (Follow f : follows) {
			if (f.to == uin) {
				list.add(f.from);
			}
		}
		return list;
	}

	private Group group(String gaccount) {
		for (Group g : data.groups) {
			if (g.gaccount.equals(gaccount)) {
				return g;
			}
		}
		return null;
	}

	private Album album(String gid) {
		for (Album a : data.albums) {
			if (a.gid.equals(gid)) {
				return a;
			}
		}
		return null;
	}

	/** A post the viewer may see, or null. */
	private Post post(int id, User viewer) {
		for (Post p : data.posts) {
			if (p.id == id && (!p.hide || viewer != null && viewer.uin == p.uin)) {
				return p;
			}
		}
		return null;
	}

	/** Newest first: all posts the viewer may see, or those of one group. */
	private List<Post> visiblePosts(User viewer, String gaccount) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : data.posts) {
			if (post(p.id, viewer) != null && (gaccount == null || gaccount.equals(p.gaccount))) {
				list.add(0, p);
			}
		}
		return list;
	}

	private List<Post> postsOf(int uin, User viewer) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : visiblePosts(viewer, null)) {
			if (p.uin == uin) {
				list.add(p);
			}
		}
		return list;
	}

	// ---- reply shapes

	private String postPage(List<Post> posts, int cursor) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Post p : posts) {
			list.add(post(p));
		}
		return page(list, cursor, PAGE, "statuses");
	}

	private JsonObject post(Post p) {
		int commentCount = 0, repostCount = 0;
		for (Comment c : comments) {
			commentCount += c.post == p.id ? 1 : 0;
		}
		Post original = null;
		for (Post other : data.posts) {
			repostCount += other.repostOf == p.id ? 1 : 0;
			original = other.id == p.repostOf && !other.hide ? other : original;
		}
		JsonObject json = obj("type", p.media != null ? Integer.valueOf(p.media.get("type")) : p.pics.isEmpty() ? 1 : 3, "id", "" + p.id, "created_timestamp", "" + p.time, "text", p.text,
				"user", small(users.get(p.uin)), "weibo_source", "轻博客Android", "say_comments_set", p.hideComment ? 0 : 1,
				"comment_count", commentCount, "repost_count", repostCount, "love_times", p.flowers.size(), "open_flag",
				p.hide ? 0 : 1, "is_repost", p.repostOf == 0 ? 0 : original == null ? 2 : 1);
		if (!p.pics.isEmpty()) {
			JsonArray extra = new JsonArray();
			for (String pic : p.pics) {
				extra.add(obj("photo_small_url", pic(pic), "from", "say", "photo_id", pic, "photo_big_url", pic(pic), "photo_desc", "",
						"photo_wap_url", pic(pic), "photo_other_url", pic(pic)));
			}
			json.addProperty("photo_small_url", pic(p.pics.get(0)));
			json.addProperty("photo_big_url", pic(p.pics.get(0)));
			json.addProperty("photo_desc", "");
			json.add("photo_extra_info", extra);
		}
		for (Map.Entry<String, String> e : p.media == null ? new HashMap<String, String>().entrySet() : p.media.entrySet()) {
			if (e.getKey().startsWith("song_") || e.getKey().startsWith("video_")) {
				json.addProperty(e.getKey(), e.getKey().equals("video_source") ? BASE + "video/" + p.id
						: e.getKey().endsWith("_img") || e.getKey().endsWith("_thumb") ? pic(e.getValue()) : e.getValue());
			}
		}
		if (p.media != null && p.media.containsKey("title")) {
			// a diary's comments and flowers go by its diary id: here the post's id
			JsonArray diary = new JsonArray();
			diary.add(obj("title", p.media.get("title"), "id", "" + p.id));
			json.add("normal_extra_info", diary);
		}
		Group g = p.gaccount == null ? null : group(p.gaccount);
		if (g != null) {
			json.add("group", obj("weibo_gid", "" + g.gid, "weibo_gaccount", g.gaccount, "weibo_gname", g.gname, "weibo_gface",
					pic(g.pic), "weibo_gintro", g.gintro));
		}
		if (original != null) {
			json.add("retweeted_status", post(original));
		}
		return json;
	}

	private JsonObject user(User u) {
		return obj("id", u.uin, "name", u.name, "domain", u.account, "gender", u.gender, "age", u.age, "vip", u.vip, "province",
				u.province, "city", u.city, "location", location(u), "profile_image_url", pic(u.pic), "height", u.height, "work", u.work);
	}

	private JsonObject small(User u) {
		return obj("uin", "" + u.uin, "domain", u.account, "profile_image_url", pic(u.pic), "screen_name", u.name);
	}

	private JsonObject group(Group g) {
		return obj("is_qun", 1, "gid", g.gid, "gname", g.gname, "gaccount", g.gaccount, "gintro", g.gintro, "gface", pic(g.pic));
	}

	private String userPage(List<User> users, int cursor, int size, String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (User u : users) {
			list.add(user(u));
		}
		return page(list, cursor, size, key);
	}

	/** One page of the list under key; next_cursor is the next page, 0 after the last. */
	private static String page(List<JsonObject> list, int cursor, int size, String key) {
		JsonArray page = new JsonArray();
		for (JsonObject o : list.subList(Math.min(list.size(), (cursor - 1) * size), Math.min(list.size(), cursor * size))) {
			page.add(o);
		}
		return ok(key, page, "next_cursor", cursor * size < list.size() ? cursor + 1 : 0);
	}

	private static String location(User u) {
		return (u.province + " " + u.city).trim();
	}

	private static String pic(String name) {
		return name == null || name.isEmpty() ? "" : BASE + "pic/" + (name.contains(".") ? name : name + ".png");
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}

	private static String ok(Object... keysAndValues) {
		JsonObject json = obj("errno", 0, "error", "");
		for (Map.Entry<String, JsonElement> e : obj(keysAndValues).entrySet()) {
			json.add(e.getKey(), e.getValue());
		}
		return json.toString();
	}

	private static String error(int errno, String error) {
		return obj("errno", errno, "error", error).toString();
	}

	/** The reply of a follow, group or flower change: errorcode "200" when done. */
	private static String change(String errorcode, String msg) {
		return ok("data", obj("errorcode", errorcode, "msg", msg));
	}

	private static JsonObject obj(Object... keysAndValues) {
		JsonObject json = new JsonObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			String k = (String) keysAndValues[i];
			if (v instanceof JsonElement) {
				json.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				json.addProperty(k, (Number) v);
			} else if (v != null) {
				json.addProperty(k, v.toString());
			}
		}
		return json;
	}

	private static String str(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : "";
	}

	private static int num(Map<String, Object> p, String key) {
		try {
			return Integer.parseInt(str(p, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
