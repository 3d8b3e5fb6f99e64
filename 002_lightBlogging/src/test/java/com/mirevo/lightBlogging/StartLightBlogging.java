package com.mirevo.lightBlogging;

import android.app.Activity;

import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the blog app as its host would and shows where it rests. Run with
 * mvn -q test -pl 002_lightBlogging -am -Dtest=StartLightBlogging -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLightBlogging {

	@Test
	public void start() throws Exception {
		BlogServer.start();
		Activity screen = BlogHost.start();
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : BlogHost.texts(screen)) {
			System.out.println("  " + text);
		}
		System.out.println("picture: " + BlogHost.png(screen, "lightBlogging-start.png").getAbsolutePath());
	}
}
