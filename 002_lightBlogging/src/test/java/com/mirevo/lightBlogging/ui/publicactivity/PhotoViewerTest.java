package com.mirevo.lightBlogging.ui.publicactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.DevicePhotos;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.Screens;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhoto;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhotoShower;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhotoShowerGallery;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Another user's albums → an album's photos → the full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoViewerTest {
	private final Screens screens = new Screens();

	@Test
	public void aVisitorSeesTheOpenAlbumsAndLooksThroughThePhotos() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		DevicePhotos.install();
		Screens.startAndLogIn("aqiang", "qiang9012");
		final PhotoListCategory albums = screens.open(new Intent(RuntimeEnvironment.getApplication(), PhotoListCategory.class)
				.putExtra("uin", 10301).putExtra("nickname", "拍照达人"));
		// a visitor: no upload, and the hidden album is left out
		screens.until(() -> album(albums, "加密相册") != null);
		assertEquals("拍照达人的相册", Screens.text(albums, R.id.titleView));
		assertEquals(View.INVISIBLE, albums.findViewById(R.id.public_titlebar_rightbtn).getVisibility());
		assertEquals(null, album(albums, "隐藏相册"));

		// the locked album asks for its password
		album(albums, "加密相册").findViewById(R.id.body).performClick();
		enterPassword("123");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		album(albums, "加密相册").findViewById(R.id.body).performClick();
		enterPassword("pw123");
		final PhotoList locked = screens.next();
		screens.until(() -> photos(locked) == 1);
		locked.findViewById(R.id.public_titlebar_leftbtn).performClick();

		album(albums, "手机相册").findViewById(R.id.body).performClick();
		final PhotoList photos = screens.next();
		assertEquals("手机相册", Screens.text(photos, R.id.titleView));
		screens.until(() -> photos(photos) == 10 && photos.findViewById(R.id.load).getVisibility() == View.VISIBLE);
		photos.findViewById(R.id.load).performClick();
		screens.until(() -> photos(photos) == 11);
		// the second page's first photo, the eleventh, goes on in the second column
		assertEquals(4, ((LinearLayout) photos.findViewById(R.id.linear2)).getChildCount());
		assertEquals(View.INVISIBLE, photos.findViewById(R.id.load).getVisibility());

		// the fifth photo (second row, middle column), then a swipe to the sixth
		((LinearLayout) photos.findViewById(R.id.linear2)).getChildAt(1).findViewById(R.id.photoitem).performClick();
		final FinalPhotoShower viewer = screens.next();
		assertEquals("5/11", Screens.text(viewer, R.id.titleView));
		final FinalPhotoShowerGallery gallery = (FinalPhotoShowerGallery) viewer.findViewById(R.id.showergallery);
		// the photo shown is loaded first (its arrival redraws the gallery)
		Screens.frames(() -> !((FinalPhoto) gallery.getSelectedView()).bLoading);
		// a flower for it, answered only after a swipe to the sixth photo
		BlogServer.holdFlowers();
		viewer.findViewById(R.id.photo_love).performClick();
		long now = swipe(gallery, 600, -80);
		Screens.frames(() -> Screens.text(viewer, R.id.titleView).equals("6/11"));
		BlogServer.releaseFlowers();
		screens.until(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		String url = "http://api.blog.example/pic/ph6.png";
		Screens.frames(() -> new File(Util.GetPhotoName(url)).exists() && !((FinalPhoto) gallery.getSelectedView()).bLoading);

		// a double tap shows the photo at its own size instead of fitted to the screen
		final FinalPhoto photo = (FinalPhoto) gallery.getSelectedView();
		float fitted = photo.getScale();
		tap(gallery, now + 1000);
		tap(gallery, now + 1150);
		Screens.frames(() -> photo.getScale() == 1f);
		assertTrue(fitted > 1f);

		// saved to the folder, and the media scanner told
		viewer.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertTrue(new File(Util.GetPhotoName2(url)).exists());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", broadcasts.get(broadcasts.size() - 1).getAction());

		// a flower for this photo too, once
		viewer.findViewById(R.id.photo_love).performClick();
		screens.until(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		viewer.findViewById(R.id.photo_love).performClick();
		assertEquals("已经送过小红花了", ShadowToast.getTextOfLatestToast());
		assertTrue(AppSteps.call(AppSteps.otherPhone("aqiang", "qiang9012"), "flower/check", "uin", "10301", "id", "ph6",
				"channel", "photo").contains("\"isSendWbLove\":\"1\""));

		// a comment on it
		viewer.findViewById(R.id.photo_comment).performClick();
		Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextBlog.class.getName(), comment.getComponent().getClassName());
		assertEquals(51, comment.getIntExtra("type", 0));
		assertEquals("10301", comment.getStringExtra("uin"));
		assertEquals("ph6", comment.getStringExtra("photoid"));

		// back on the fifth photo, its flower is known
		swipe(gallery, 200, 30);
		Screens.frames(() -> Screens.text(viewer, R.id.titleView).equals("5/11"));
		viewer.findViewById(R.id.photo_love).performClick();
		assertEquals("已经送过小红花了", ShadowToast.getTextOfLatestToast());
	}

	private static void enterPassword(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger moved across the gallery from x, step px at a time; returns when it went down. */
	private static long swipe(View gallery, int x, int step) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			gallery.onTouchEvent(MotionEvent.obtain(now, now + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x + i * step, 500, 0));
		}
		return now;
	}

	private static void tap(View view, long at) {
		view.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 360, 500, 0));
		view.onTouchEvent(MotionEvent.obtain(at, at + 60, MotionEvent.ACTION_UP, 360, 500, 0));
	}

	/** The album's cell, or null. */
	private static View album(PhotoListCategory albums, String name) {
		LinearLayout content = (LinearLayout) albums.findViewById(R.id.content);
		for (int row = 0; row < content.getChildCount(); row++) {
			LinearLayout line = (LinearLayout) content.getChildAt(row);
			for (int i = 0; i < line.getChildCount(); i++) {
				if (Screens.text(line.getChildAt(i), R.id.name).equals(name)) {
					return line.getChildAt(i);
				}
			}
		}
		return null;
	}

	private static int photos(PhotoList list) {
		int count = 0;
		for (int id : new int[] { R.id.linear1, R.id.linear2, R.id.linear3 }) {
			count += ((LinearLayout) list.findViewById(id)).getChildCount();
		}
		return count;
	}
}
