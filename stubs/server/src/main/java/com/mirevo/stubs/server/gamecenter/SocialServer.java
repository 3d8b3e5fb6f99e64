package com.mirevo.stubs.server.gamecenter;

import com.google.gson.Gson;
import com.mirevo.stubs.server.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in and status services of Sina Weibo (api.weibo.example) and RenRen
 * (graph.renren.example) that the game store's account binding and game sharing use, and for the
 * QQ sign-in (graph.qq.example) of the blog's login and account binding; an outside sign-in
 * service, so no real OAuth. Each host, on its own:
 * - /oauth2/authorize (QQ: /oauth2.0/authorize) ?redirect_uri=U signs in a new user of that
 *   service at once: it redirects to U#access_token=T&expires_in=86400&openid=ID;
 * - /statuses/update.json (POST access_token, status) keeps a status of 1 to 140 characters sent
 *   with a token it handed out, and answers with its id, text and length; 401 for an unknown token,
 *   400 for an empty or too long text;
 * - /statuses/user_timeline.json?access_token=T lists the statuses kept for T, newest first.
 */
public final class SocialServer implements HttpHandler {
	static final String[] HOSTS = { "api.weibo.example", "graph.renren.example", "graph.qq.example" };
	private static final int MAX_LENGTH = 140;

	/** per access token, newest first */
	private final Map<String, List<Map<String, Object>>> statuses = new HashMap<String, List<Map<String, Object>>>();
	private int lastId;

	public static void register() throws IOException {
		for (String host : HOSTS) {
			StubServer.site(host, new SocialServer());
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = GameCenterServer.params(exchange);
		String path = exchange.getRequestURI().getPath();
		List<Map<String, Object>> kept = p.get("access_token") == null ? null : statuses.get(p.get("access_token"));
		if ((path.equals("/oauth2/authorize") || path.equals("/oauth2.0/authorize")) && p.get("redirect_uri") != null) {
			String token = UUID.randomUUID().toString().replace("-", "");
			statuses.put(token, new ArrayList<Map<String, Object>>());
			exchange.getResponseHeaders().set("Location", p.get("redirect_uri") + "#access_token=" + token + "&expires_in=86400"
					+ "&openid=" + UUID.randomUUID().toString().replace("-", "").toUpperCase());
			StubServer.send(exchange, 302, "text/plain", new byte[0]);
		} else if (path.equals("/statuses/update.json") || path.equals("/statuses/user_timeline.json")) {
			String text = p.get("status") == null ? "" : p.get("status").trim();
			int length = text.codePointCount(0, text.length());
			if (kept == null) {
				reply(exchange, 401, Collections.<String, Object>singletonMap("error", "invalid access_token"));
			} else if (path.equals("/statuses/user_timeline.json")) {
				reply(exchange, 200, kept);
			} else if (length == 0 || length > MAX_LENGTH) {
				reply(exchange, 400, Collections.<String, Object>singletonMap("error", "status must have 1 to " + MAX_LENGTH + " characters, not " + length));
			} else {
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("id", ++lastId);
				status.put("text", text);
				status.put("length", length);
				kept.add(0, status);
				reply(exchange, 200, status);
			}
		} else {
			StubServer.send(exchange, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int status, Object json) throws IOException {
		StubServer.send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
	}
}
