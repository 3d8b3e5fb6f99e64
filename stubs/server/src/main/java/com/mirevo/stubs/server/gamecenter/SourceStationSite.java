package com.mirevo.stubs.server.gamecenter;

import com.mirevo.stubs.server.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the resource site www.coolapk.com that the store's resource station shows: /game/
 * is a page that links the APK file of each game of the seed (/apk/NAME.apk on this site, served
 * as www.gamecenter.example serves them, with Range).
 */
final class SourceStationSite implements HttpHandler {
	static final String HOST = "www.coolapk.com";

	private final GameCenterServer.Seed seed;
	private final HttpHandler files;

	SourceStationSite(GameCenterServer.Seed seed, HttpHandler files) {
		this.seed = seed;
		this.files = files;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/apk/")) {
			files.handle(exchange);
		} else if (path.equals("/game/")) {
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>游戏资源</title></head><body><h3>游戏资源</h3><ul>");
			for (GameCenterServer.Game game : seed.games) {
				page.append("<li><a href=\"http://" + HOST + "/apk/" + game.apk + ".apk\">" + game.name + "</a> " + game.size + "</li>");
			}
			StubServer.send(exchange, 200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.send(exchange, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}
}
