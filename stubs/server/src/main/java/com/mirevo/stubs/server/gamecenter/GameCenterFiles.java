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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game store's file host www.gamecenter.example: the self-update file
 * /release/android_update.json (the newest and lowest versionCode of the seed), the pictures the
 * API's replies name (/img/KIND/NAME.png, drawn here in a colour of their name) and the APK files
 * of the seed's games and of the store itself (/apk/NAME.apk; a zip that names the game, not an
 * installable app). APKs honour "Range: bytes=N-" with 206, so downloads can resume.
 */
final class GameCenterFiles implements HttpHandler {
	private static final Pattern IMAGE = Pattern.compile("/img/(icon|shot|category|topic|banner)/([\\w-]+)\\.png");
	private static final Pattern APK = Pattern.compile("/apk/(\\w+)\\.apk");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	/** Stored filler in each APK, so that a download takes a few reads. */
	private static final int APK_FILLER = 192 * 1024;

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
			update.put("newest", String.valueOf(seed.update.newest));
			update.put("lowest", String.valueOf(seed.update.lowest));
			update.put("url", GameCenterServer.WWW + "/apk/gamecenter.apk");
			update.put("info", seed.update.info);
			update.put("version", seed.update.version);
			StubServer.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(update).getBytes(StandardCharsets.UTF_8));
		} else if (image.matches()) {
			StubServer.send(exchange, 200, "image/png", picture(image.group(1), image.group(2)));
		} else if (apk.matches() && apk(apk.group(1)) != null) {
			sendApk(exchange, apk(apk.group(1)));
		} else {
			StubServer.send(exchange, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void sendApk(HttpExchange exchange, byte[] file) throws IOException {
		String type = "application/vnd.android.package-archive";
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches()) {
			StubServer.send(exchange, 200, type, file);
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
		StubServer.send(exchange, 206, type, Arrays.copyOfRange(file, (int) from, (int) to + 1));
	}

	/** The APK of a seed game (by its apk name) or of the store ("gamecenter"); null for others. */
	private synchronized byte[] apk(String name) throws IOException {
		if (!apks.containsKey(name)) {
			String about = null;
			if (name.equals("gamecenter")) {
				about = "com.mirevo.gamecenter " + seed.update.version + " (" + seed.update.newest + ")";
			}
			for (GameCenterServer.Game game : seed.games) {
				if (game.apk.equals(name)) {
					about = game.packageName + " " + game.version + " " + game.name;
				}
			}
			apks.put(name, about == null ? null : zip(name, about));
		}
		return apks.get(name);
	}

	private static byte[] zip(String name, String about) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("assets/about.txt"));
		zip.write(about.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		byte[] filler = new byte[APK_FILLER];
		new Random(name.hashCode()).nextBytes(filler);
		ZipEntry data = new ZipEntry("assets/data.bin");
		data.setMethod(ZipEntry.STORED);
		data.setSize(filler.length);
		CRC32 crc = new CRC32();
		crc.update(filler);
		data.setCrc(crc.getValue());
		zip.putNextEntry(data);
		zip.write(filler);
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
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
