package com.mirevo.gamecenter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.CommonResponse;
import com.mirevo.gamecenter.bean.GameCommentResponse;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.GameListResponse;
import com.mirevo.gamecenter.bean.UserLoginResponse;
import com.mirevo.gamecenter.util.DES;
import com.mirevo.stubs.server.StubServer;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskManagerTest {
	private BaseBean reply;
	private Integer failure;

	@Before
	public void startServer() throws Exception {
		GameCenterServer.start();
	}

	@Test
	public void gameListPagesArriveWithTheNextCursorNewestFirst() {
		SimpleJsonHttpResponseHandler handler = handler();
		String taskID = HttpTaskManager.getGameHallGameList(handler, params("itemscount", "6", "cursor", "1", "type", "new", "hall", "true"));
		GameListResponse page = (GameListResponse) await();
		assertSame(taskID, handler.getTaskID());
		assertEquals(6, page.getList().size());
		assertEquals(2, page.getNextCursor());
		List<GameList> games = page.getList();
		for (int i = 1; i < games.size(); i++) {
			assertTrue(Long.parseLong(games.get(i - 1).getAdd_date()) >= Long.parseLong(games.get(i).getAdd_date()));
		}

		HttpTaskManager.getGameHallGameList(handler(), params("itemscount", "6", "cursor", "4", "type", "new", "hall", "true"));
		GameListResponse last = (GameListResponse) await();
		assertEquals(2, last.getList().size());
		assertEquals(-1, last.getNextCursor());
	}

	@Test
	public void aRefusedConnectionEndsInFailedOne() throws Exception {
		StubServer.pause();
		try {
			HttpTaskManager.getGameCategory(handler(), params("itemscount", "6", "cursor", "1"));
			await();
		} finally {
			StubServer.resume();
		}
		assertEquals(Integer.valueOf(1), failure);
	}

	@Test
	public void anUnreadableReplyEndsInFailedZero() throws Exception {
		StubServer.pause();
		HttpServer portal = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 5);
		portal.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				StubServer.send(exchange, 200, "text/html", "<html><body>Wi-Fi login</body></html>".getBytes("UTF-8"));
			}
		});
		portal.start();
		try {
			HttpTaskManager.getGameCategory(handler(), params("itemscount", "6", "cursor", "1"));
			await();
		} finally {
			portal.stop(0);
			StubServer.resume();
		}
		assertEquals(Integer.valueOf(0), failure);
	}

	@Test
	public void aSubmittedCommentIsListedFirstForItsGame() {
		String content = "comment " + System.nanoTime();
		HttpTaskManager.submitGameComment(handler(), params("id", "105", "content", content, "time", "0", "rank", "8", "user", "tester"));
		assertEquals(0, ((CommonResponse) await()).getErrNO());

		HttpTaskManager.getGameCommentList(handler(), params("id", "105", "itemscount", "8", "cursor", "1"));
		GameCommentResponse.GameComment first = ((GameCommentResponse) await()).getList().get(0);
		assertEquals(content, first.getContent());
		assertEquals("tester", first.getUser_account());
		assertEquals("8", first.getRank());
		assertEquals("0", first.getReplycount());
	}

	@Test
	public void aRegisteredUserLogsInWithTheDesPasswordAndAWrongOneIsRefusedInTheReply() throws Exception {
		String username = "user" + System.nanoTime() + "@example.com";
		String password = DES.encode("DES_KEY_PLACEHOLDER", "secret1");
		HttpTaskManager.regToServer(handler(), params("username", username, "password", password, "sex", "1", "nick", "Nick"));
		assertEquals(0, ((com.mirevo.gamecenter.bean.UserRegisterResponse) await()).getErrNO());

		HttpTaskManager.loginToServer(handler(), params("username", username, "password", password));
		UserLoginResponse login = (UserLoginResponse) await();
		assertEquals(0, login.getErrNO());
		assertEquals("Nick", login.getUser().getNick());

		HttpTaskManager.loginToServer(handler(), params("username", username, "password", DES.encode("DES_KEY_PLACEHOLDER", "secret2")));
		UserLoginResponse refused = (UserLoginResponse) await();
		assertTrue(refused.getErrNO() != 0);
		assertNull(refused.getUser());
	}

	private SimpleJsonHttpResponseHandler handler() {
		reply = null;
		failure = null;
		return new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean bean) {
				reply = bean;
			}

			@Override
			public void onSimpleFailed(int errorCode) {
				failure = errorCode;
			}
		};
	}

	/** Idles the main looper until the handler has its answer; the reply, or null on a failure. */
	private BaseBean await() {
		long deadline = System.currentTimeMillis() + 30000;
		while (reply == null && failure == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("no answer in time", reply != null || failure != null);
		return reply;
	}

	private static HashMap<String, String> params(String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}
}
