package com.mirevo.lightBlogging.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.dynamic.FriendTrends;
import com.mirevo.lightBlogging.ui.inbox.Inbox;
import com.mirevo.stubs.server.blog.BlogServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Home's icon grid: tap to open, long-press and drag to reorder, the order kept per user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeGridDragTest {
	private Activity home;

	@Test
	public void aDraggedIconKeepsItsNewPlaceForItsUserAndOpensFromThere() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		home = AppFlow.home("xiaohong", "hong5678");
		// the grid's cells laid out
		AppSteps.until(() -> ((GridView) home.findViewById(R.id.drag_grid)).getChildCount() == 9);
		GridView grid = (GridView) home.findViewById(R.id.drag_grid);

		// the first icon (动态) dropped on the fifth cell: 收件箱 moves up to the first
		drag(grid.getChildAt(0), center(grid.getChildAt(4)));
		// dropped below the last row, on no cell: nothing moves
		float[] belowLastRow = center(grid.getChildAt(8));
		belowLastRow[1] += grid.getChildAt(8).getHeight();
		drag(grid.getChildAt(2), belowLastRow);
		assertOpens(0, Inbox.class);

		// the next Home of the same user shows the same order
		home = BlogHost.launch(new Intent(RuntimeEnvironment.getApplication(), Home.class));
		shadowOf(Looper.getMainLooper()).idle();
		grid = (GridView) home.findViewById(R.id.drag_grid);
		assertEquals(View.VISIBLE, grid.getChildAt(4).getVisibility());
		assertOpens(4, FriendTrends.class);
	}

	/** A tap on the cell starts the screen of the icon now there. */
	private void assertOpens(int cell, Class<?> screen) {
		GridView grid = (GridView) home.findViewById(R.id.drag_grid);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		float[] at = center(grid.getChildAt(cell));
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
	}

	/** Long press on the cell, move to the point and release there. */
	private void drag(View cell, float[] to) {
		touch(MotionEvent.ACTION_DOWN, center(cell));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The cell's centre in the drag layer. */
	private static float[] center(View cell) {
		View grid = (View) cell.getParent();
		return new float[] { grid.getLeft() + cell.getLeft() + cell.getWidth() / 2f,
				grid.getTop() + cell.getTop() + cell.getHeight() / 2f };
	}

	private void touch(int action, float[] at) {
		long now = SystemClock.uptimeMillis();
		home.findViewById(R.id.drag_layer).dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
	}
}
