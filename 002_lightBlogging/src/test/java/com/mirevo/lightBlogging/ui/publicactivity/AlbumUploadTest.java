package com.mirevo.lightBlogging.ui.publicactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.DevicePhotos;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.Screens;
import com.mirevo.lightBlogging.ui.homepage.PhotoUpLoad;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner's albums → the device's pictures → an album chosen or made → the upload, one file at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlbumUploadTest {
	private final Screens screens = new Screens();

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		DevicePhotos.install();
	}

	@Test
	public void pickedPhotosGoIntoANewAlbumThatThenShowsThem() throws Exception {
		Screens.startAndLogIn("paizhao", "pai2468");
		for (int i = 0; i < 11; i++) {
			DevicePhotos.add(DevicePhotos.jpeg("device" + i, 24, 18, 0x3050A0 + i * 0x100000));
		}
		final PhotoListCategory albums = screens.open(new Intent(RuntimeEnvironment.getApplication(), PhotoListCategory.class)
				.putExtra("uin", 10301));
		// the owner sees the hidden album too
		screens.until(() -> albumNames(albums).size() == 3);
		assertEquals("[手机相册, 隐藏相册, 加密相册]", albumNames(albums).toString());
		albums.findViewById(R.id.public_titlebar_rightbtn).performClick();

		MultiImgPicker picker = screens.next();
		GridView grid = (GridView) picker.findViewById(R.id.PhoneImageGrid);
		for (int i = 0; i < 11; i++) {
			grid.getChildAt(i).findViewById(R.id.thumbImage).performClick();
		}
		// ten at most: the eleventh stays unchosen
		assertEquals("最多允许10张照片", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, grid.getChildAt(10).findViewById(R.id.itemCheckView).getVisibility());
		for (int i = 2; i < 10; i++) {
			grid.getChildAt(i).findViewById(R.id.thumbImage).performClick();
		}
		picker.findViewById(R.id.public_titlebar_rightbtn).performClick();

		final SelectAlbumCategory select = screens.next();
		final ListView list = (ListView) select.findViewById(R.id.album_category_list);
		screens.until(() -> list.getAdapter() != null && list.getChildCount() == 4);
		// a new album: the list is asked again from its first page and the new album is chosen
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_album_name_input)).setText("西湖");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screens.until(() -> list.getChildCount() == 5);
		assertEquals("西湖", Screens.text(list.getChildAt(4), R.id.album_name_text));
		assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.icon_checked).getVisibility());
		select.findViewById(R.id.public_titlebar_rightbtn).performClick();

		final PhotoUpLoad upload = screens.next();
		screens.until(() -> Screens.text(upload, R.id.titleView).equals("上传完成"));
		assertEquals("2", Screens.text(upload, R.id.finish_num));
		assertEquals("0", Screens.text(upload, R.id.unfinish_num));
		assertEquals("上传成功!", Screens.text(upload, R.id.status1));
		// 完成 closes the upload and the picker: the albums show again, the new one with its two photos
		upload.findViewById(R.id.public_titlebar_rightbtn).performClick();
		screens.until(() -> picker.isFinishing() && upload.isFinishing());
		screens.until(() -> albumNames(albums).size() == 4);
		LinearLayout lastRow = (LinearLayout) ((LinearLayout) albums.findViewById(R.id.content)).getChildAt(1);
		assertEquals("西湖", Screens.text(lastRow.getChildAt(0), R.id.name));
		assertEquals("2张照片", Screens.text(lastRow.getChildAt(0), R.id.numbar));
	}

	@Test
	public void stoppingTheUploadAsksFirst() throws Exception {
		String paths = DevicePhotos.jpeg("stop1", 20, 20, 0x808080).getPath() + "|"
				+ DevicePhotos.jpeg("stop2", 20, 20, 0x808080).getPath() + "|";
		// the first tap comes before any reply
		PhotoUpLoad upload = Robolectric.buildActivity(PhotoUpLoad.class, new Intent(RuntimeEnvironment.getApplication(),
				PhotoUpLoad.class).putExtra("strPaths", paths).putExtra("g_id", "a61")).create().get();
		assertEquals("2", Screens.text(upload, R.id.unfinish_num));
		upload.findViewById(R.id.public_titlebar_rightbtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要取消上传图片吗？", shadowOf(ask).getTitle().toString());
		assertEquals("图片上传中...", Screens.text(upload, R.id.titleView));
		// 取消 goes on uploading
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(upload.isFinishing());
	}

	private static java.util.List<String> albumNames(PhotoListCategory albums) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		LinearLayout content = (LinearLayout) albums.findViewById(R.id.content);
		for (int row = 0; row < content.getChildCount(); row++) {
			LinearLayout line = (LinearLayout) content.getChildAt(row);
			for (int i = 0; i < line.getChildCount(); i++) {
				names.add(Screens.text(line.getChildAt(i), R.id.name));
			}
		}
		return names;
	}
}
