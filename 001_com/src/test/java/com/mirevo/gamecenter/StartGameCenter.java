package com.mirevo.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game store as its host does, not a test: the stand-in server, then the launcher
 * activity that the manifest names; runs the main looper through the cover's timer and follows the
 * activities the app starts until it rests on its first screen. Prints that screen's activity and
 * visible texts and writes it to target/gamecenter-start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGameCenter {

	@Test
	public void start() throws Exception {
		GameCenterServer.start();
		ActivityGroupHost.prepare();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		String texts = "";
		long calmSince = System.currentTimeMillis();
		long deadline = calmSince + 15000;
		while (System.currentTimeMillis() < deadline) {
			if (intent != null) {
				screen = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // timers such as the cover's
				calmSince = System.currentTimeMillis();
			}
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedActivity();
			String now = visibleTexts(screen.getWindow().getDecorView(), new StringBuilder()).toString();
			if (!now.equals(texts)) {
				texts = now;
				calmSince = System.currentTimeMillis();
			} else if (intent == null && System.currentTimeMillis() - calmSince > 2000) {
				break; // at rest: nothing started and nothing changed for two seconds
			}
			Thread.sleep(20);
		}
		System.out.println("screen: " + screen.getClass().getName());
		System.out.print(texts);

		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "gamecenter-start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static StringBuilder visibleTexts(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}
}
