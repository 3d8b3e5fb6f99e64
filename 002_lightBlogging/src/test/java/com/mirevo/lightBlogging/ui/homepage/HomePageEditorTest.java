package com.mirevo.lightBlogging.ui.homepage;

import static com.mirevo.lightBlogging.AppSteps.until;
import static com.mirevo.lightBlogging.FeedSteps.back;
import static com.mirevo.lightBlogging.FeedSteps.open;
import static com.mirevo.lightBlogging.FeedSteps.tags;
import static com.mirevo.lightBlogging.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.customview.WheelView;
import com.mirevo.lightBlogging.ui.friends.ChangeCity;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

/** Editing one's profile from one's home page; leaving unsaved asks first; the page shows what was saved. */
@RunWith(RobolectricTestRunner.class)
public class HomePageEditorTest {

	@Test
	public void editedNicknamePlaceBirthdayAndWishAreSavedAndShown() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		final Activity page = AppFlow.openIcon(AppFlow.home("feed03", "feed1234"), 2);
		until(() -> text(page, R.id.homepage_name_tv).equals("阿毛"));
		Activity editor = open(page, R.id.public_titlebar_rightbtn);
		assertEquals(HomePageEditor.class, editor.getClass());

		// nickname: at most 8 characters
		Activity line = open(editor, R.id.myinfoeditor_nickname_rv);
		((EditText) line.findViewById(R.id.inputeditText)).setText("毛毛虫爱看书的阿毛");
		line.findViewById(R.id.public_titlebar_rightbtn).performClick();
		back(editor, line);
		assertEquals("毛毛虫爱看书的阿", text(editor, R.id.myinfoeditor_my_nickname_tv));

		// place: another province, its first city
		Activity city = open(editor, R.id.myinfoeditor_location_rv);
		assertEquals(ChangeCity.class, city.getClass());
		int shanghai = Arrays.asList(city.getResources().getStringArray(R.array.province)).indexOf("上海");
		((WheelView) city.findViewById(R.id.wheel_province_view)).setCurrentItem(shanghai);
		String firstCity = text(city, R.id.city);
		city.findViewById(R.id.public_titlebar_rightbtn).performClick();
		back(editor, city);
		assertEquals("上海-" + firstCity, text(editor, R.id.myinfoeditor_my_location_tv));

		// birthday: only the day turned (the year and month kept)
		Activity age = open(editor, R.id.myinfoeditor_age_rv);
		int years = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		assertEquals(years + "岁", text(age, R.id.inputeditText));
		((WheelView) age.findViewById(R.id.wheel_day_view)).setCurrentItem(19);
		age.findViewById(R.id.public_titlebar_rightbtn).performClick();
		back(editor, age);

		// the wish after its fixed start
		Activity wish = open(editor, R.id.myinfoeditor_wish_rv);
		assertEquals("约会愿望：想和一个" + (years - 5) + "岁-" + (years + 5) + "岁的女生，", text(wish, R.id.tipstextview));
		((EditText) wish.findViewById(R.id.inputeditText)).setText("一起爬山");
		wish.findViewById(R.id.public_titlebar_rightbtn).performClick();
		back(editor, wish);

		// the back key asks too, and the editor stays open
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(editor.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
		// leaving asks first; saving closes the editor with the page's refresh code
		editor.findViewById(R.id.public_titlebar_leftbtn).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Activity saving = editor;
		until(() -> saving.isFinishing());
		back(page, editor);
		String wished = "想和一个" + (years - 5) + "岁-" + (years + 5) + "岁的女生，一起爬山";
		until(() -> text(page, R.id.homepage_name_tv).equals("毛毛虫爱看书的阿") && tags(page).contains(wished));
		assertTrue(tags(page).contains("上海-" + firstCity));
		assertEquals(years + " ", text(page, R.id.homepage_age_tv));
		String info = AppSteps.call(AppSteps.otherPhone("feed03", "feed1234"), "users/info", "uin", "10203");
		assertTrue(info, info.contains("\"info_year\":\"1990\",\"info_month\":\"6\",\"info_day\":\"20\""));
	}
}
