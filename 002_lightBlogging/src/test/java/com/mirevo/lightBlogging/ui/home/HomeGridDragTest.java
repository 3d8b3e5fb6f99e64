package com.mirevo.lightBlogging.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.customview.HomeIconView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home's icon grid, joined as Home joins it (layout home, DragGridAdapter keyed by the user). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeGridDragTest {
	private DragLayer layer;

	@Test
	public void longPressDragMovesTheIconSavesTheOrderPerUserAndTapsOpenTheNewCell() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.home);
		AllAppsGridView grid = (AllAppsGridView) activity.findViewById(R.id.drag_grid);
		layer = (DragLayer) activity.findViewById(R.id.drag_layer);
		List<HomeItem> items = new ArrayList<HomeItem>();
		for (int i = 0; i < 9; i++) {
			HomeItem item = new HomeItem();
			item.setItemIdx(i);
			item.setIconView(new HomeIconView(activity));
			item.getIconView().setIconName("icon" + i);
			items.add(item);
		}
		grid.setAdapter(new DragGridAdapter(activity, items, "item_position10001"));
		final List<HomeItem> opened = new ArrayList<HomeItem>();
		grid.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 30) {
					opened.add((HomeItem) msg.obj);
				}
			}
		});
		layer.setGridView(grid);
		grid.setDragger(layer);
		layer.setIgnoredDropTarget(grid);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences saved = activity.getSharedPreferences("51ParamsSave", 0);

		drag(grid.getChildAt(0), center(grid.getChildAt(4)));
		assertEquals("1:2:3:4:0:5:6:7:8", saved.getString("item_position10001", null));
		assertEquals(View.VISIBLE, items.get(0).getIconView().getVisibility());

		// dropped below the last row, on no cell: the order stays
		float[] belowLastRow = center(grid.getChildAt(8));
		belowLastRow[1] = grid.getTop() + grid.getChildAt(8).getBottom() + 10;
		drag(grid.getChildAt(2), belowLastRow);
		assertEquals("1:2:3:4:0:5:6:7:8", saved.getString("item_position10001", null));

		float[] firstCell = center(grid.getChildAt(0));
		touch(MotionEvent.ACTION_DOWN, firstCell);
		touch(MotionEvent.ACTION_UP, firstCell);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, opened.size());
		assertEquals(1, opened.get(0).getItemIdx());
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
	private float[] center(View cell) {
		View grid = (View) cell.getParent();
		return new float[] { grid.getLeft() + cell.getLeft() + cell.getWidth() / 2f,
				grid.getTop() + cell.getTop() + cell.getHeight() / 2f };
	}

	private void touch(int action, float[] at) {
		long now = SystemClock.uptimeMillis();
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
	}
}
