package com.mirevo.stubs.server.gamecenter;

import com.google.gson.Gson;
import com.mirevo.stubs.server.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game store's file host www.gamecenter.example: the self-update file
 * /release/android_update.json (the newest and lowest versionCode of the seed, or those a test set
 * with GameCenterServer.setUpdate), the pictures the API's replies name (/img/KIND/NAME.png, drawn
 * here in a colour of their name) and the APK files of the seed's games and of the store itself
 * (/apk/NAME.apk, made by build/game-apks.sh into the class path). APKs honour "Range: bytes=N-"
 * with 206, so downloads can resume; while GameCenterServer.holdDownloads() is in force each APK
 * reply stops after its first half until releaseDownloads() (dropDownloads() ends one there).
 * GameCenterServer.apkRequests() lists the APKs asked for.
 */
final class GameCenterFiles implements HttpHandler {
	private static final Pattern IMAGE = Pattern.compile("/img/(icon|shot|category|topic|banner)/([\\w-]+)\\.png");
	private static final Pattern APK = Pattern.compile("/apk/(\\w+)\\.apk");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private final GameCenterServer.Seed seed;
	private final Map<String, byte[]> apks = new LinkedHashMap<String, byte[]>();

	GameCenterFiles(GameCenterServer.Seed seed) {
		this.seed = seed;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher image = IMAGE.matcher(path);
		Matcher apk = APK.matcher(path);
		if (path.equals("/release/android_update.json")) {
			Map<String, Object> update = new LinkedHashMap<String, Object>();
			update.put("errNO", 0);
			update.put("errMsg", "");
			String set = System.getProperty(GameCenterServer.UPDATE_KEY);
			update.put("newest", set == null ? String.valueOf(seed.update.newest) : set.split(",")[0]);
			update.put("lowest", set == null ? String.valueOf(seed.update.lowest) : set.split(",")[1]);
			update.put("url", GameCenterServer.WWW + "/apk/gamecenter.apk");
			update.put("info", seed.update.info);
			update.put("version", seed.update.version);
			StubServer.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(update).getBytes(StandardCharsets.UTF_8));
		} else if (image.matches()) {
			StubServer.send(exchange, 200, "image/png", picture(image.group(1), image.group(2)));
		} else if (apk.matches() && apk(apk.group(1)) != null) {
			GameCenterServer.apkRequests().add(apk.group(1));
			sendApk(exchange, apk(apk.group(1)));
		} else {
			StubServer.send(exchange, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void sendApk(HttpExchange exchange, byte[] file) throws IOException {
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		System.getProperties().put(GameCenterServer.RANGE_KEY, range == null ? "" : range);
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches()) {
			sendHeld(exchange, 200, file);
			return;
		}
		long from = Long.parseLong(m.group(1));
		long to = m.group(2).length() == 0 ? file.length - 1 : Math.min(file.length - 1, Long.parseLong(m.group(2)));
		if (from >= file.length || from > to) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			StubServer.send(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		sendHeld(exchange, 206, Arrays.copyOfRange(file, (int) from, (int) to + 1));
	}

	/** Sends body; while downloads are held, its first half, then the rest once they are released. */
	private static void sendHeld(HttpExchange exchange, int status, byte[] body) throws IOException {
		CountDownLatch hold = StubServer.held(GameCenterServer.DOWNLOADS);
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		int half = hold == null ? body.length : body.length / 2;
		out.write(body, 0, half);
		out.flush();
		StubServer.await(hold);
		if (hold != null && System.getProperties().remove(GameCenterServer.DROP_KEY) != null) {
			return; // closing the exchange short of its length drops the connection
		}
		out.write(body, half, body.length - half);
		out.close();
	}

	/** The APK of a seed game (by its apk name) or of the store ("gamecenter"); null for others. */
	private synchronized byte[] apk(String name) throws IOException {
		if (!apks.containsKey(name)) {
			InputStream in = GameCenterFiles.class.getResourceAsStream("/apk/" + name + ".apk");
			byte[] file = null;
			if (in != null) {
				file = StubServer.readAll(in);
				in.close();
			}
			apks.put(name, file);
		}
		return apks.get(name);
	}

	/** A PNG in one colour taken from the name, with a lighter square in the middle; sized for its kind. */
	private static byte[] picture(String kind, String name) throws IOException {
		int width = 72;
		int height = 72;
		if (kind.equals("shot")) {
			width = 240;
			height = 400;
		} else if (kind.equals("banner") || (kind.equals("topic") && name.endsWith("b"))) {
			width = 480;
			height = 200;
		} else if (kind.equals("topic")) {
			width = 120;
			height = 80;
		}
		Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 256f, 0.6f, 0.8f);
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		g.setColor(colour.brighter());
		int side = Math.min(width, height) / 2;
		g.fillRect((width - side) / 2, (height - side) / 2, side, side);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
