package com.mirevo.lightBlogging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirevo.lightBlogging.ui.welcome.Cover;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The system's part for a walk through several screens: starts them and destroys those that finished. */
public final class Screens {
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	/** The app's start (Cover measures the screen), then the login screen; returns Home. */
	public static Activity startAndLogIn(String account, String password) throws Exception {
		BlogHost.launch(new Intent(RuntimeEnvironment.getApplication(), Cover.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// Cover's next screen: the test goes to the login screen instead
		}
		return AppSteps.logIn(account, password);
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		if (!controllers.isEmpty()) {
			controllers.get(controllers.size() - 1).pause().stop();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	public <T extends Activity> T open(Class<T> cls) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next screen the app starts (waits for it). */
	public <T extends Activity> T next() throws Exception {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return open(next[0]);
	}

	/** Runs the main looper until the condition holds (20 s at most); destroys the screens that finished. */
	public void until(Callable<Boolean> condition) throws Exception {
		AppSteps.until(condition);
		boolean topFinished = false;
		for (int i = controllers.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = controllers.get(i);
			if (c.get().isFinishing()) {
				if (i == controllers.size() - 1) {
					c.pause();
					topFinished = true;
				}
				c.stop().destroy();
				controllers.remove(i);
			}
		}
		// the screen under the closed ones comes back
		if (topFinished && !controllers.isEmpty()) {
			controllers.get(controllers.size() - 1).restart().resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the main looper frame by frame (16 ms each) until the condition holds and no animation
	 * runs: animations that post themselves again at once (the gallery's fling, the photo's zoom)
	 * would never let an idle end.
	 */
	public static void frames(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.call() || !shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the screen did not get there in time");
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Thread.sleep(2);
		}
	}

	/** Hands the result of a screen that finished to the one that started it for a result. */
	public static void result(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
