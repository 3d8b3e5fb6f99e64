package com.mirevo.lightBlogging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.ContextUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the blog app under Robolectric: launches the manifest's launcher activity,
 * runs the main looper (Cover's timer included) and follows the activities the app starts until
 * it rests.
 */
public final class BlogHost {
	private static final long QUIET_MS = 2000;
	private static final long DEADLINE_MS = 20000;

	private BlogHost() {
	}

	/** Forgets the app's singletons of an earlier test, as a new process would. */
	public static void newProcess() throws Exception {
		DataCenter.dataCenterInst = null;
		lightBloggingServices.clearBloggingServices();
		Field context = ContextUtil.class.getDeclaredField("mInst");
		context.setAccessible(true);
		context.set(null, null);
		// the position client of Home and NearbyUser, and its started state
		for (String field : new String[] { "BaiduLocationBase.baiduLocation", "BaiduLocationHandler.locationInfo",
				"BaiduLocationHandler.mIsStart", "BaiduLocationHandler.mOpenGPS" }) {
			Field f = Class.forName("com.mirevo.lightBlogging.location." + field.split("\\.")[0])
					.getDeclaredField(field.split("\\.")[1]);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
		// the image loader's fetches of an earlier test, whose replies never reached that test's main
		// thread: a later load of the same picture would wait for them
		AjaxCallback.cancel();
		// the activities an earlier test left open (an exit would finish them)
		Field activities = BaseActivity.class.getDeclaredField("activityList");
		activities.setAccessible(true);
		((List<?>) activities.get(null)).clear();
	}

	/** Starts the launcher activity that the manifest names and follows the app until it rests. */
	public static Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, launchers.get(0).activityInfo.name);
		Activity launcher = launch(main);
		// Cover moves on after its 1 s timer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return follow(launcher);
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Runs the main looper and starts each activity the app asks for, until nothing new happens
	 * for a while; returns the activity on top that is not finishing.
	 */
	public static Activity follow(Activity top) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		long deadline = System.currentTimeMillis() + DEADLINE_MS;
		long quietSince = System.currentTimeMillis();
		List<Activity> stack = new ArrayList<Activity>();
		stack.add(top);
		List<String> texts = texts(top);
		while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && pkg.equals(next.getComponent().getPackageName())) {
				stack.add(launch(next));
				quietSince = System.currentTimeMillis();
			} else {
				Thread.sleep(20);
			}
			// replies that change the screen count as activity too
			List<String> now = texts(top(stack));
			if (!now.equals(texts)) {
				texts = now;
				quietSince = System.currentTimeMillis();
			}
		}
		return top(stack);
	}

	private static Activity top(List<Activity> stack) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).isFinishing()) {
				return stack.get(i);
			}
		}
		return stack.get(stack.size() - 1);
	}

	/** The texts of the screen's shown TextViews (buttons included), in view order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen into target/NAME (needs the NATIVE graphics mode for a true picture). */
	public static File png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
