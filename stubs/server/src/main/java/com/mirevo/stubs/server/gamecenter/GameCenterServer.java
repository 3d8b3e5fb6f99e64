package com.mirevo.stubs.server.gamecenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirevo.stubs.server.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the game store's back end that 001_com talks to: the JSON API on
 * api.gamecenter.example (accounts, game lists by type and category, categories, the home page,
 * game details, topics, search, search keys, guess-like, comments with replies and likes, the
 * update check of installed packages, the recommendation) and, through GameCenterFiles, the update
 * file, the pictures and the APK files on www.gamecenter.example. It starts from the games,
 * categories, topics, search keys and comments of gamecenter-seed.json and keeps what the app posts
 * (accounts, comments, replies, likes) in memory. start() also opens the sites of SourceStationSite
 * (the resource station's page) and SocialServer (Sina and RenRen sign-in and sharing).
 */
public final class GameCenterServer {
	static final String API_HOST = "api.gamecenter.example";
	static final String WWW = "http://www.gamecenter.example";
	/** The key the app DES-encodes passwords with. */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	private static final String STARTED_KEY = "com.mirevo.stubs.server.gamecenter.started";
	private static final String KEY_SEPARATOR = "*||*";
	/** Settings and records a test shares with the server across Robolectric's class loaders. */
	static final String UPDATE_KEY = "com.mirevo.stubs.server.gamecenter.update";
	static final String DOWNLOADS = "gamecenter.downloads";
	static final String DROP_KEY = "com.mirevo.stubs.server.gamecenter.drop";
	static final String RANGE_KEY = "com.mirevo.stubs.server.gamecenter.range";
	static final String REQUESTS_KEY = "com.mirevo.stubs.server.gamecenter.requests";

	/** Starts the store's two sites once per JVM. */
	public static void start() throws IOException {
		synchronized (System.getProperties()) {
			if (System.getProperties().containsKey(STARTED_KEY)) {
				return;
			}
			InputStream in = GameCenterServer.class.getResourceAsStream("/gamecenter-seed.json");
			Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
			in.close();
			final GameCenterServer server = new GameCenterServer(seed);
			StubServer.site(API_HOST, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					server.handle(exchange);
				}
			});
			GameCenterFiles files = new GameCenterFiles(seed);
			StubServer.site("www.gamecenter.example", files);
			StubServer.site(SourceStationSite.HOST, new SourceStationSite(seed, files));
			SocialServer.register();
			System.getProperties().put(STARTED_KEY, Boolean.TRUE);
		}
	}

	/** The update file names these versionCodes (a newer release) instead of the seed's. */
	public static void setUpdate(int newest, int lowest) {
		System.setProperty(UPDATE_KEY, newest + "," + lowest);
	}

	/** The update file names the seed's versionCodes again. */
	public static void clearUpdate() {
		System.clearProperty(UPDATE_KEY);
	}

	/** From now on each APK reply sends its first half and then waits for releaseDownloads(). */
	public static void holdDownloads() {
		StubServer.hold(DOWNLOADS);
	}

	/** Lets the held APK replies finish; later ones are sent whole. */
	public static void releaseDownloads() {
		StubServer.release(DOWNLOADS);
	}

	/** Ends a held APK reply after its first half, short of its length, as a dropped connection does; others go on. */
	public static void dropDownloads() {
		System.getProperties().put(DROP_KEY, Boolean.TRUE);
		StubServer.release(DOWNLOADS);
	}

	/** The Range header of the last APK request ("" for none), null before the first. */
	public static String lastApkRange() {
		return (String) System.getProperties().get(RANGE_KEY);
	}

	/** The names of the APKs asked for, in order of their requests; a test may clear it. */
	@SuppressWarnings("unchecked")
	public static List<String> apkRequests() {
		return (List<String>) System.getProperties().computeIfAbsent(REQUESTS_KEY,
				key -> Collections.synchronizedList(new ArrayList<String>()));
	}

	// ---- the seed (gamecenter-seed.json); "daysAgo" turns into times relative to the start

	static class Seed {
		Update update;
		List<Category> categories;
		List<Game> games;
		List<Topic> topics;
		List<String> keys;
		/** Per game, newest first; each reply holds user_account and content. */
		List<Comment> comments;
	}

	static class Update {
		int newest;
		int lowest;
		String version;
		String info;
	}

	static class Category {
		String id;
		String name;
	}

	static class Game {
		String id;
		String name;
		String category;
		String version;
		String packageName;
		String apk;
		String size;
		String rank;
		String intro;
		int recommend;
		int daysAgo;
		int shots;
	}

	static class Topic {
		String id;
		String name;
		String intro;
		int daysAgo;
		List<String> games;
	}

	// ---- what the app posts

	static class User {
		String username;
		String password;
		String nick;
		String sex;
	}

	static class Comment {
		int id;
		String gameId;
		String user;
		String content;
		long time;
		String rank;
		int weight;
		int daysAgo;
		List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
	}

	private final Seed seed;
	private final long startTime = System.currentTimeMillis() / 1000;
	private final Map<String, Game> games = new LinkedHashMap<String, Game>();
	private final Map<String, String> categoryNames = new HashMap<String, String>();
	private final Map<String, User> users = new HashMap<String, User>();
	/** Per game id, newest first. */
	private final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
	private final Map<Integer, Comment> commentsById = new HashMap<Integer, Comment>();
	private int lastCommentId;
	private int recommendCount;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private GameCenterServer(Seed seed) {
		this.seed = seed;
		for (Game game : seed.games) {
			games.put(game.id, game);
		}
		for (Category category : seed.categories) {
			categoryNames.put(category.id, category.name);
		}
		for (Comment c : seed.comments) {
			c.id = ++lastCommentId;
			c.time = startTime - c.daysAgo * 86400L;
			for (Map<String, Object> reply : c.replies) {
				reply.put("time", String.valueOf(c.time + 3600));
			}
			if (!comments.containsKey(c.gameId)) {
				comments.put(c.gameId, new ArrayList<Comment>());
			}
			comments.get(c.gameId).add(c);
			commentsById.put(c.id, c);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		String path = exchange.getRequestURI().getPath();
		Map<String, Object> reply;
		synchronized (this) {
			reply = answer(path, p);
		}
		if (reply == null) {
			StubServer.send(exchange, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The reply to one call; null for an unknown path. */
	private Map<String, Object> answer(String path, Map<String, String> p) {
		if (path.equals("/user/reg.json")) {
			return register(p);
		} else if (path.equals("/user/login.json")) {
			return login(p);
		} else if (path.equals("/category/all.json")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Category category : seed.categories) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", category.id);
				c.put("name", category.name);
				c.put("itemcount", String.valueOf(gamesOf(category.id).size()));
				c.put("pic", WWW + "/img/category/" + category.id + ".png");
				list.add(c);
			}
			return page(list, p, "category", 6);
		} else if (path.equals("/hot/all.json")) {
			return gameList(new ArrayList<Game>(games.values()), p.get("type"), p);
		} else if (path.startsWith("/category/")) {
			String type = path.substring("/category/".length()).replace(".json", "");
			if (!categoryNames.containsKey(p.get("id"))) {
				return error("没有这个分类");
			}
			return gameList(gamesOf(p.get("id")), type.equals("latest") ? "new" : type, p);
		} else if (path.equals("/home/all.json")) {
			return home(p);
		} else if (path.equals("/game/all.json")) {
			return introduce(p.get("id"));
		} else if (path.equals("/update/all.json")) {
			return updateCheck(p.get("packages_info"));
		} else if (path.equals("/topic/all.json")) {
			List<Topic> topics = new ArrayList<Topic>(seed.topics);
			Collections.sort(topics, new Comparator<Topic>() {
				public int compare(Topic a, Topic b) {
					return a.daysAgo - b.daysAgo;
				}
			});
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Topic topic : topics) {
				list.add(topicJson(topic));
			}
			return page(list, p, "topic", 10);
		} else if (path.equals("/topicItem/all.json")) {
			Topic topic = topic(p.get("topic_id"));
			if (topic == null) {
				return error("没有这个专题");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : topic.games) {
				list.add(gameJson(games.get(id)));
			}
			return page(list, p, "list", 10);
		} else if (path.equals("/search/all.json")) {
			String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Game game : byRecommend(new ArrayList<Game>(games.values()))) {
				if (keyword.length() > 0 && (contains(game.name, keyword) || contains(categoryNames.get(game.category), keyword))) {
					list.add(gameJson(game));
				}
			}
			Map<String, Object> reply = page(list, p, "searchs", 10);
			reply.put("totalCount", list.size());
			return reply;
		} else if (path.equals("/key/all.json")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String key : seed.keys) {
				list.add(Collections.<String, Object>singletonMap("name", key));
			}
			return page(list, p, "keys", 10);
		} else if (path.equals("/guess/all.json")) {
			return guessLike(p);
		} else if (path.startsWith("/comment/")) {
			return comment(path.substring("/comment/".length()), p);
		} else if (path.equals("/recommend/all.json")) {
			List<Game> list = byRecommend(new ArrayList<Game>(games.values()));
			Map<String, Object> reply = ok();
			reply.put("detail", gameJson(list.get(recommendCount++ % list.size())));
			return reply;
		}
		return null;
	}

	// ---- accounts

	private Map<String, Object> register(Map<String, String> p) {
		String username = p.get("username");
		String password = decodePassword(p.get("password"));
		if (username == null || username.length() == 0 || password == null) {
			return error("帐号或密码不正确");
		}
		if (users.containsKey(username)) {
			return error("该帐号已被注册");
		}
		User user = new User();
		user.username = username;
		user.password = password;
		user.nick = p.get("nick");
		user.sex = p.get("sex");
		users.put(username, user);
		return ok();
	}

	private Map<String, Object> login(Map<String, String> p) {
		User user = users.get(p.get("username"));
		String password = decodePassword(p.get("password"));
		if (user == null || password == null || !password.equals(user.password)) {
			return error("帐号或密码错误");
		}
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("username", user.username);
		u.put("nick", user.nick);
		Map<String, Object> reply = ok();
		reply.put("user", u);
		return reply;
	}

	/** The password as the app sent it: DES (ECB, PKCS5) with the app's key, in Base64; null if it isn't. */
	private static String decodePassword(String sent) {
		if (sent == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- games

	/** Sorted by type: new (newest first), recommended or rank (best first). */
	private Map<String, Object> gameList(List<Game> list, String type, Map<String, String> p) {
		if ("new".equals(type)) {
			Collections.sort(list, new Comparator<Game>() {
				public int compare(Game a, Game b) {
					return a.daysAgo - b.daysAgo;
				}
			});
		} else if ("recommended".equals(type)) {
			byRecommend(list);
		} else if ("rank".equals(type)) {
			Collections.sort(list, new Comparator<Game>() {
				public int compare(Game a, Game b) {
					return Integer.parseInt(b.rank) - Integer.parseInt(a.rank);
				}
			});
		} else {
			return error("type must be new, recommended or rank");
		}
		List<Map<String, Object>> json = new ArrayList<Map<String, Object>>();
		for (Game game : list) {
			json.add(gameJson(game));
		}
		return page(json, p, "list", 6);
	}

	private List<Game> byRecommend(List<Game> list) {
		Collections.sort(list, new Comparator<Game>() {
			public int compare(Game a, Game b) {
				return b.recommend - a.recommend;
			}
		});
		return list;
	}

	private List<Game> gamesOf(String categoryId) {
		List<Game> list = new ArrayList<Game>();
		for (Game game : games.values()) {
			if (game.category.equals(categoryId)) {
				list.add(game);
			}
		}
		return list;
	}

	private Map<String, Object> gameJson(Game game) {
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("id", game.id);
		g.put("name", game.name);
		g.put("icon", WWW + "/img/icon/" + game.id + ".png");
		List<Comment> list = comments.get(game.id);
		g.put("commentCount", String.valueOf(list == null ? 0 : list.size()));
		g.put("version", game.version);
		g.put("categoryName", categoryNames.get(game.category));
		g.put("size", game.size);
		g.put("rank", game.rank);
		g.put("intro", game.intro);
		g.put("direct_url", WWW + "/apk/" + game.apk + ".apk");
		g.put("add_date", String.valueOf(startTime - game.daysAgo * 86400L));
		g.put("home_url", WWW + "/game/" + game.id);
		g.put("packageName", game.packageName);
		return g;
	}

	private Map<String, Object> introduce(String id) {
		Game game = games.get(id);
		if (game == null) {
			return error("没有这个游戏");
		}
		StringBuilder pics = new StringBuilder();
		for (int i = 1; i <= game.shots; i++) {
			pics.append(i == 1 ? "" : ",").append(WWW + "/img/shot/" + game.id + "-" + i + ".png");
		}
		List<Map<String, Object>> guess = new ArrayList<Map<String, Object>>();
		for (Game other : byRecommend(gamesOf(game.category))) {
			if (other != game) {
				guess.add(gameJson(other));
			}
		}
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("intro", game.intro);
		detail.put("info_pic", pics.toString());
		detail.put("guess", guess);
		Map<String, Object> reply = ok();
		reply.put("detail", detail);
		return reply;
	}

	/** The games that have a newer version than the installed package sent. */
	private Map<String, Object> updateCheck(String packagesInfo) {
		List<Map<String, String>> installed;
		try {
			installed = gson.fromJson(packagesInfo, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (JsonSyntaxException e) {
			installed = null;
		}
		if (installed == null) {
			return error("packages_info must be a list of packageName and version");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> app : installed) {
			for (Game game : games.values()) {
				if (game.packageName.equals(app.get("packageName")) && compareVersions(game.version, app.get("version")) > 0) {
					list.add(gameJson(game));
				}
			}
		}
		Map<String, Object> reply = ok();
		reply.put("list", list);
		reply.put("nextCursor", -1);
		return reply;
	}

	/** Compares dotted versions number by number ("1.10" is newer than "1.9"); no version is the oldest. */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? number(x[i]) : 0;
			int n = i < y.length ? number(y[i]) : 0;
			if (m != n) {
				return m < n ? -1 : 1;
			}
		}
		return x.length - y.length;
	}

	private static int number(String text) {
		String digits = text.replaceAll("\\D.*", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/** Games whose name, category or intro holds one of the keys (separated by "*||*"), best first. */
	private Map<String, Object> guessLike(Map<String, String> p) {
		List<String> keys = new ArrayList<String>();
		for (String key : (p.get("key") == null ? "" : p.get("key")).split("\\Q" + KEY_SEPARATOR + "\\E")) {
			if (key.trim().length() > 0) {
				keys.add(key.trim());
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Game game : byRecommend(new ArrayList<Game>(games.values()))) {
			for (String key : keys) {
				if (contains(game.name, key) || contains(categoryNames.get(game.category), key) || contains(game.intro, key)) {
					list.add(gameJson(game));
					break;
				}
			}
		}
		return page(list, p, "list", 10);
	}

	private static boolean contains(String text, String part) {
		return text != null && text.toLowerCase().contains(part.toLowerCase());
	}

	// ---- topics and the home page

	private Topic topic(String id) {
		for (Topic topic : seed.topics) {
			if (topic.id.equals(id)) {
				return topic;
			}
		}
		return null;
	}

	/** img is the small picture of the topic list, icon the banner over the topic's games. */
	private Map<String, Object> topicJson(Topic topic) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("id", topic.id);
		t.put("name", topic.name);
		t.put("img", WWW + "/img/topic/" + topic.id + "s.png");
		t.put("icon", WWW + "/img/topic/" + topic.id + "b.png");
		t.put("intro", topic.intro);
		t.put("time", String.valueOf(startTime - topic.daysAgo * 86400L));
		return t;
	}

	/**
	 * type round: the carousel (the two most recommended games, then the topics, each with its
	 * banner in pic); topic: the topics; game: the games, most recommended first.
	 */
	private Map<String, Object> home(Map<String, String> p) {
		String type = p.get("type");
		List<Game> best = byRecommend(new ArrayList<Game>(games.values()));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if ("round".equals(type)) {
			for (Game game : best.subList(0, Math.min(2, best.size()))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", game.id);
				item.put("name", game.name);
				item.put("pic", WWW + "/img/banner/" + game.id + ".png");
				item.put("type", "game");
				item.put("game", gameJson(game));
				list.add(item);
			}
			for (Topic topic : seed.topics) {
				Map<String, Object> t = topicJson(topic);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", topic.id);
				item.put("name", topic.name);
				item.put("pic", t.get("icon"));
				item.put("type", "topic");
				item.put("topic", t);
				list.add(item);
			}
			return page(list, p, "list", 5);
		} else if ("topic".equals(type)) {
			for (Topic topic : seed.topics) {
				list.add(topicJson(topic));
			}
			return page(list, p, "list", 4);
		} else if ("game".equals(type)) {
			for (Game game : best) {
				list.add(gameJson(game));
			}
			return page(list, p, "list", 10);
		}
		return error("type must be round, topic or game");
	}

	// ---- comments: list, add, like (weight), replies

	private Map<String, Object> comment(String call, Map<String, String> p) {
		if (call.equals("all.json")) {
			if (!games.containsKey(p.get("id"))) {
				return error("没有这个游戏");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			List<Comment> stored = comments.get(p.get("id"));
			for (Comment c : stored == null ? new ArrayList<Comment>() : stored) {
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put("id", String.valueOf(c.id));
				json.put("user_account", c.user);
				json.put("content", c.content);
				json.put("time", String.valueOf(c.time));
				json.put("rank", c.rank);
				json.put("weight", String.valueOf(c.weight));
				json.put("replycount", String.valueOf(c.replies.size()));
				list.add(json);
			}
			return page(list, p, "list", 8);
		} else if (call.equals("add.json")) {
			String content = p.get("content");
			if (!games.containsKey(p.get("id"))) {
				return error("没有这个游戏");
			}
			if (content == null || content.trim().length() == 0) {
				return error("评论内容不能为空");
			}
			Comment c = new Comment();
			c.id = ++lastCommentId;
			c.gameId = p.get("id");
			c.user = p.get("user") == null ? "匿名用户" : p.get("user");
			c.content = content;
			c.time = System.currentTimeMillis() / 1000;
			c.rank = p.get("rank") == null ? "0" : String.valueOf(Math.max(0, Math.min(10, number(p.get("rank")))));
			if (!comments.containsKey(c.gameId)) {
				comments.put(c.gameId, new ArrayList<Comment>());
			}
			comments.get(c.gameId).add(0, c);
			commentsById.put(c.id, c);
			return ok();
		}
		if (!call.equals("weight.json") && !call.equals("reply.json") && !call.equals("getreplylist.json")) {
			return null;
		}
		Comment c = commentsById.get(p.get("id") == null ? -1 : number(p.get("id")));
		if (c == null) {
			return error("没有这条评论");
		}
		if (call.equals("weight.json")) {
			c.weight++;
			return ok();
		} else if (call.equals("reply.json")) {
			String content = p.get("content");
			if (content == null || content.trim().length() == 0) {
				return error("回复内容不能为空");
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("user_account", p.get("user") == null ? "匿名用户" : p.get("user"));
			reply.put("content", content);
			reply.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			c.replies.add(0, reply);
			return ok();
		}
		return page(c.replies, p, "list", 8);
	}

	// ---- replies and requests

	private static Map<String, Object> ok() {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errNO", 0);
		reply.put("errMsg", "");
		return reply;
	}

	private static Map<String, Object> error(String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errNO", 1);
		reply.put("errMsg", message);
		return reply;
	}

	/** One page: cursor counts pages from 1, itemscount items each; nextCursor is -1 after the last. */
	private static Map<String, Object> page(List<? extends Object> all, Map<String, String> p, String key, int defaultCount) {
		int count = p.get("itemscount") == null ? defaultCount : Math.max(1, number(p.get("itemscount")));
		int cursor = p.get("cursor") == null ? 1 : Math.max(1, number(p.get("cursor")));
		int from = Math.min(all.size(), (cursor - 1) * count);
		int to = Math.min(all.size(), from + count);
		Map<String, Object> reply = ok();
		reply.put(key, new ArrayList<Object>(all.subList(from, to)));
		reply.put("nextCursor", to < all.size() ? cursor + 1 : -1);
		return reply;
	}

	/** The query string's and a form body's parameters. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		parse(new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
