package com.mirevo.lightBlogging.ui.writeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Gallery;

import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.DevicePhotos;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.Screens;
import com.mirevo.lightBlogging.ui.customview.CustomCheckBox;
import com.mirevo.lightBlogging.ui.dynamic.FriendTrends;
import com.mirevo.lightBlogging.ui.publicactivity.photoprocess.PhotoSpecialEffect;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

/** PhotoBlog: photos from the camera, the gallery or a share, each through the effects; privacy, target, draft, posting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoBlogTest {
	private final Screens screens = new Screens();

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		DevicePhotos.install();
		// the sound of a post
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.mirevo.lightBlogging/" + R.raw.postok),
				new ShadowMediaPlayer.MediaInfo(150, 0));
	}

	@Test
	public void cameraAndGalleryPhotosGoThroughTheEffectsIntoTheFeed() throws Exception {
		Activity home = Screens.startAndLogIn("paizhao", "pai2468");
		home.findViewById(R.id.button2).performClick();
		PhotoBlog blog = screens.next();
		assertEquals("拍照达人", Screens.text(blog, R.id.titleView));

		// no draft: the chooser opens at once; the camera writes where it was told
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(blog).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		DevicePhotos.jpeg("shot", 40, 30, 0xC03020).renameTo(shot);
		shadowOf(blog).receiveResult(camera, Activity.RESULT_OK, null);

		// an effect and a turn, saved to a new file that comes back
		PhotoSpecialEffect effect = screens.next();
		effect.findViewById(R.id.image_toolbar).findViewById(3).performClick();
		screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		effect.findViewById(R.id.photo_rotate).performClick();
		effect.findViewById(R.id.public_titlebar_rightbtn).performClick();
		screens.until(effect::isFinishing);
		assertEquals(10, shadowOf(effect).getResultCode());
		File edited = new File(shadowOf(effect).getResultIntent().getStringExtra("path"));
		assertTrue(edited.length() > 0);
		assertNotEquals(shot, edited);
		Screens.result(blog, effect);

		// the second from the gallery (a chooser of picture apps)
		blog.findViewById(R.id.addphoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(blog).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Uri picked = DevicePhotos.add(DevicePhotos.jpeg("picked", 30, 40, 0x2060C0));
		shadowOf(blog).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		effect = screens.next();
		effect.findViewById(R.id.public_titlebar_rightbtn).performClick();
		screens.until(effect::isFinishing);
		Screens.result(blog, effect);
		assertEquals(2, ((Gallery) blog.findViewById(R.id.gallary)).getAdapter().getCount());

		// the privacy screen (a long press): only I may read it
		blog.findViewById(R.id.privatesetting).performLongClick();
		PrivateSetting privacy = screens.next();
		privacy.getPreferenceScreen().onItemClick(privacy.getListView(), null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("仅自己可见", privacy.findPreference(privacy.getString(R.string.setting_preference_key_read)).getSummary());
		privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		screens.until(privacy::isFinishing);
		Screens.result(blog, privacy);
		assertFalse(((CustomCheckBox) blog.findViewById(R.id.setting_view_blog)).checked());

		((EditText) blog.findViewById(R.id.textinput)).setText("西湖边的早晨");
		blog.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertEquals("正在发表...", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		AppSteps.until(blog::isFinishing);
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("100%", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_progressview));
		Field player = PhotoBlog.class.getDeclaredField("mMedia");
		player.setAccessible(true);
		assertTrue(((MediaPlayer) player.get(blog)).isPlaying());
		screens.until(() -> true);

		// in my feed with its two photos; hidden from others
		final FriendTrends feed = screens.open(FriendTrends.class);
		screens.until(() -> BlogHost.texts(feed).contains("西湖边的早晨"));
		String mine = AppSteps.call(AppSteps.otherPhone("paizhao", "pai2468"), "statuses/user", "uin", "10301");
		assertTrue(mine.contains("西湖边的早晨") && mine.contains("\"photo_extra_info\":[{"));
		assertFalse(AppSteps.call(AppSteps.otherPhone("xiaohong", "hong5678"), "statuses/user", "uin", "10301")
				.contains("西湖边的早晨"));
	}

	@Test
	public void aSharedPictureIsPostedToAGroup() throws Exception {
		Screens.startAndLogIn("paizhao", "pai2468");
		// another app shares a picture: a new process, with the account stored on the phone
		BlogHost.newProcess();
		File shared = DevicePhotos.jpeg("shared", 30, 30, 0x30A050);
		PhotoBlog blog = screens.open(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), PhotoBlog.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
		PhotoSpecialEffect effect = screens.next();
		assertEquals(shared.getPath(), effect.getIntent().getStringExtra("bitmap_filepath"));
		effect.findViewById(R.id.public_titlebar_rightbtn).performClick();
		screens.until(effect::isFinishing);
		Screens.result(blog, effect);

		screens.until(() -> DataCenter.GetInstance().GetBlogList() != null);
		// the title opens the targets: the main blog, then my groups
		blog.findViewById(R.id.titleView).performClick();
		AlertDialog targets = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拍照小组", targets.getListView().getAdapter().getItem(1).toString());
		shadowOf(targets).clickOnItem(1);
		assertEquals("拍照小组", Screens.text(blog, R.id.titleView));
		((EditText) blog.findViewById(R.id.textinput)).setText("小组的新照片");
		blog.findViewById(R.id.public_titlebar_rightbtn).performClick();
		screens.until(blog::isFinishing);
		assertTrue(AppSteps.call(AppSteps.otherPhone("paizhao", "pai2468"), "groups/statuses", "gaccount", "pz51")
				.contains("小组的新照片"));
	}

	@Test
	public void aDraftIsKeptAndRestored() throws Exception {
		Activity home = Screens.startAndLogIn("paizhao", "pai2468");
		home.findViewById(R.id.button2).performClick();
		PhotoBlog blog = screens.next();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) blog.findViewById(R.id.textinput)).setText("还没写完");
		// leaving asks: kept as a draft
		blog.findViewById(R.id.public_titlebar_leftbtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screens.until(blog::isFinishing);

		home.findViewById(R.id.button2).performClick();
		blog = screens.next();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您有未处理的说说草稿", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("还没写完", Screens.text(blog, R.id.textinput));
	}
}
