package com.mirevo.lightBlogging.ui.vipshow;

import static com.mirevo.lightBlogging.AppSteps.nextStarted;
import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.Screens;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** 会员选登: a man sees the women first; the filter's types, paging, a photo opens the member's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VipShowTest {

	@Test
	public void womenFirstForAManThenEveryonePageByPage() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		Activity show = AppFlow.openIcon(AppFlow.home("paoyou01", "pao12345"), 8);
		assertEquals(VipShow.class, show.getClass());
		GridView grid = (GridView) show.findViewById(R.id.vipshow_gridview);
		// the women, all on the first page of 24 of the stand-in's members
		until(() -> grid.getCount() > 0 && grid.getChildCount() > 0);
		assertEquals("小红", ((TextView) grid.getChildAt(0).findViewById(R.id.vip_name_tv)).getText().toString());
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView gender = (ImageView) grid.getChildAt(i).findViewById(R.id.vip_gender);
			assertEquals(R.drawable.personalcenter_gender_female, shadowOf(gender.getDrawable()).getCreatedFromResId());
		}

		// 综合: all members, 24 and then the rest when the grid's end is shown
		show.findViewById(R.id.public_titlebar_rightbtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 4, 4);
		until(() -> grid.getCount() == 24);
		until(() -> {
			grid.setSelection(grid.getCount() - 1);
			return grid.getCount() > 24;
		});

		grid.setSelection(0);
		until(() -> grid.getFirstVisiblePosition() == 0 && grid.getChildCount() > 0);
		grid.getChildAt(0).performClick();
		Intent intent = nextStarted();
		assertEquals(HomePage.class.getName(), intent.getComponent().getClassName());
		assertEquals(10001, intent.getIntExtra("uin", 0));
	}

	@Test
	public void aMembersPageClosedWhileTheGridsPhotosLoadLeavesThemLoading() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		Activity home = AppFlow.home("paoyou01", "pao12345");
		BitmapAjaxCallback.clearCache();
		BlogServer.holdPictures();
		GridView icons = (GridView) home.findViewById(R.id.drag_grid);
		icons.performItemClick(icons.getChildAt(8), 8, 8);
		Screens screens = new Screens();
		Activity show = screens.next();
		GridView grid = (GridView) show.findViewById(R.id.vipshow_gridview);
		try {
			// more photos than the loader fetches at once (4): the later ones wait their turn
			screens.until(() -> grid.getChildCount() > 4);
			grid.getChildAt(0).performClick();
			screens.next().onBackPressed();
			screens.until(() -> !show.isFinishing()); // the closed page is destroyed
		} finally {
			BlogServer.releasePictures();
		}
		Bitmap preset = new AQuery(show).getCachedImage(R.drawable.head_vipshow_default);
		ImageView last = (ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo);
		// the photo fades in over the default head (a TransitionDrawable)
		screens.until(() -> !(last.getDrawable() instanceof BitmapDrawable)
				|| ((BitmapDrawable) last.getDrawable()).getBitmap() != preset);
	}
}
