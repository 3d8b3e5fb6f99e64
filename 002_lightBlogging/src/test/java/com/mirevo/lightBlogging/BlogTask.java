package com.mirevo.lightBlogging;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the app's task, which Robolectric's ActivityManager leaves empty: as on a
 * device, the task holds the app's activities in the order they started, each until the main
 * thread has carried out its finish (so an activity still counts in its own finish()), and
 * getRunningTasks gives that task. Registered for the tests and the start in robolectric.properties.
 */
@Implements(Activity.class)
public class BlogTask extends ShadowActivity {
	private static final List<Activity> TASK = new ArrayList<Activity>();

	@Override
	@SuppressWarnings("rawtypes")
	public <T extends Activity> void attachController(ActivityController controller) {
		super.attachController(controller);
		// an earlier test's activities belong to another run
		TASK.removeIf(activity -> activity.getApplication() != realActivity.getApplication());
		TASK.add(realActivity);
	}

	@Override
	@Implementation
	protected void finish() {
		super.finish();
		final Activity finished = realActivity;
		new Handler(Looper.getMainLooper()).post(() -> TASK.remove(finished));
	}

	/** The running tasks: the app's task, base to top. */
	@Implements(ActivityManager.class)
	public static class Tasks extends ShadowActivityManager {
		@Override
		@Implementation
		protected List<RunningTaskInfo> getRunningTasks(int maxNum) {
			List<RunningTaskInfo> tasks = new ArrayList<RunningTaskInfo>();
			if (!TASK.isEmpty() && maxNum > 0) {
				RunningTaskInfo info = new RunningTaskInfo();
				info.baseActivity = TASK.get(0).getComponentName();
				info.topActivity = TASK.get(TASK.size() - 1).getComponentName();
				info.numActivities = TASK.size();
				tasks.add(info);
			}
			return tasks;
		}
	}
}
