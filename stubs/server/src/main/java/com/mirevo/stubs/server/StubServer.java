package com.mirevo.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the apps' web servers: one HTTP server on port 80 of this machine's loopback
 * address (system property "stub.ip", default 127.0.0.1) that hands each request to the site
 * registered for its Host header. The test JVM's hosts file points the apps' host names here.
 */
public final class StubServer {
	/** Robolectric loads this class once per sandbox: the sites live in the JVM's properties. */
	private static final String SITES_KEY = "com.mirevo.stubs.server.sites";
	private static final String SERVER_KEY = "com.mirevo.stubs.server.server";
	private static final String HOLD_KEY = "com.mirevo.stubs.server.hold.";

	private StubServer() {
	}

	/** Serves {@code host} with {@code site}, starting the server on first use. */
	@SuppressWarnings("unchecked")
	public static void site(String host, HttpHandler site) throws IOException {
		synchronized (System.getProperties()) {
			Map<String, HttpHandler> sites = (Map<String, HttpHandler>) System.getProperties().get(SITES_KEY);
			if (sites == null) {
				sites = new ConcurrentHashMap<String, HttpHandler>();
				start(sites);
				System.getProperties().put(SITES_KEY, sites);
			}
			sites.put(host.toLowerCase(), site);
		}
	}

	/** Stops listening until resume(): connections to every site are refused meanwhile. */
	public static void pause() {
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().remove(SERVER_KEY);
			if (server != null) {
				server.stop(0);
			}
		}
	}

	/** Listens again, with the same sites, after pause(). */
	@SuppressWarnings("unchecked")
	public static void resume() throws IOException {
		synchronized (System.getProperties()) {
			Map<String, HttpHandler> sites = (Map<String, HttpHandler>) System.getProperties().get(SITES_KEY);
			if (sites != null && !System.getProperties().containsKey(SERVER_KEY)) {
				start(sites);
			}
		}
	}

	private static void start(final Map<String, HttpHandler> sites) throws IOException {
		HttpServer server;
		String ip = System.getProperty("stub.ip", "127.0.0.1");
		int port = Integer.getInteger("stub.port", 80);
		try {
			server = HttpServer.create(new InetSocketAddress(ip, port), 50);
		} catch (BindException e) {
			throw new IOException("stand-in server: " + ip + ":" + port + " is taken", e);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				HttpHandler handler = sites.get(host);
				try {
					if (handler == null) {
						send(exchange, 404, "text/plain", ("no stand-in site for " + host).getBytes("UTF-8"));
					} else {
						handler.handle(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.getProperties().put(SERVER_KEY, server);
	}

	/** From now on a reply that asks held(name) waits in await() until release(name). */
	public static void hold(String name) {
		System.getProperties().put(HOLD_KEY + name, new CountDownLatch(1));
	}

	/** Lets the replies held under name go on; later ones are not held. */
	public static void release(String name) {
		CountDownLatch hold = (CountDownLatch) System.getProperties().remove(HOLD_KEY + name);
		if (hold != null) {
			hold.countDown();
		}
	}

	/** The hold set under name, or null when none is. */
	public static CountDownLatch held(String name) {
		return (CountDownLatch) System.getProperties().get(HOLD_KEY + name);
	}

	/** Waits until the hold is released (none: at once); fails after 30 s. */
	public static void await(CountDownLatch hold) throws IOException {
		try {
			if (hold != null && !hold.await(30, TimeUnit.SECONDS)) {
				throw new IOException("a reply was held for 30 s");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** What is left to read of the stream. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Sends a whole reply with its Content-Length. */
	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
