package com.mirevo.lightBlogging.ui.friends;

import static com.mirevo.lightBlogging.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.customview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ChangeCity as the profile editor opens it (extras prov, city): the wheels, and the place handed back. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCityTest {

	@Test
	public void theGivenPlaceShowsAnotherOneGoesBack() throws Exception {
		Activity change = open("上海", "浦东");
		assertEquals("上海", text(change, R.id.province));
		assertEquals("浦东", text(change, R.id.city));

		// another province starts its own cities
		((WheelView) change.findViewById(R.id.wheel_province_view)).setCurrentItem(19);
		assertEquals("广东", text(change, R.id.province));
		assertEquals("广州", text(change, R.id.city));
		((WheelView) change.findViewById(R.id.wheel_city_view)).setCurrentItem(2);
		assertEquals("深圳", text(change, R.id.city));
		change.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertTrue(change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		Intent result = shadowOf(change).getResultIntent();
		assertEquals("广东", result.getStringExtra(ChangeCity.KEY_PROVINCE));
		assertEquals("深圳", result.getStringExtra(ChangeCity.KEY_CITY));
		assertTrue(result.getBooleanExtra("needSave", false));

		// no place known yet: the wheels start on province 24 and its 13th city
		Activity unknown = open(null, null);
		unknown.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertEquals("云南", shadowOf(unknown).getResultIntent().getStringExtra(ChangeCity.KEY_PROVINCE));
		assertEquals("大理", shadowOf(unknown).getResultIntent().getStringExtra(ChangeCity.KEY_CITY));
	}

	private static Activity open(String prov, String city) throws Exception {
		Activity change = BlogHost.launch(new Intent(RuntimeEnvironment.getApplication(), ChangeCity.class)
				.putExtra("prov", prov).putExtra("city", city));
		shadowOf(Looper.getMainLooper()).idle();
		return change;
	}
}
