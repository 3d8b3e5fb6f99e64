package com.mirevo.lightBlogging.ui.customview;

import static com.mirevo.lightBlogging.FeedSteps.indexOf;
import static com.mirevo.lightBlogging.FeedSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.FeedSteps;
import com.mirevo.lightBlogging.R;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

/** The in-app web viewer for a song's player and a video's page, from the feed and from a post's details. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

	@Test
	public void songsAndVideosOpenTheirPagesInTheWebViewer() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		Activity feed = AppFlow.openIcon(AppFlow.home("feed04", "feed1234"), 0);

		// the song in a feed row: its player with the song's address, singer and title
		int song = indexOf(feed, "分享一首歌");
		((ViewGroup) row(feed, song).findViewById(R.id.sub_include_layout)).getChildAt(0).performClick();
		String player = opens(FeedSteps.launchStarted());
		assertEquals("http://mms.blog.example/mblog/jplayer.php?url=http://api.blog.example/media/s50202.mp3&artist=小青乐队&title=晴天的歌", player);
		assertTrue(page(player).contains("<audio controls autoplay src=\"http://api.blog.example/media/s50202.mp3\">"));

		// the video in a feed row: the video's page
		int video = indexOf(feed, "读书会现场");
		((ViewGroup) row(feed, video).findViewById(R.id.sub_include_layout)).getChildAt(0).performClick();
		String videoPage = opens(FeedSteps.launchStarted());
		assertEquals("http://api.blog.example/video/50203", videoPage);
		assertTrue(page(videoPage).contains("<video controls src=\"http://api.blog.example/media/v50203.mp4\">"));

		// the song in the post's details: the player of the details
		Activity detail = FeedSteps.openPost(feed, song);
		detail.findViewById(R.id.detail_content).performClick();
		String detailPlayer = opens(FeedSteps.launchStarted());
		assertEquals("http://media-player.example/mblog/jplayer.php?url=http://api.blog.example/media/s50202.mp3&artist=小青乐队&title=晴天的歌", detailPlayer);
		assertTrue(page(detailPlayer).contains("<h3>晴天的歌</h3><p>小青乐队</p>"));
	}

	/** The address the web viewer loaded. */
	private static String opens(Activity viewer) {
		assertEquals(CustomWebView.class, viewer.getClass());
		return shadowOf((WebView) viewer.findViewById(R.id.common_webview)).getLastLoadedUrl();
	}

	/** The page at that address, as a browser asks for it. */
	private static String page(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		assertEquals(200, c.getResponseCode());
		try (Scanner body = new Scanner(c.getInputStream(), "UTF-8")) {
			return body.useDelimiter("\\A").next();
		}
	}
}
