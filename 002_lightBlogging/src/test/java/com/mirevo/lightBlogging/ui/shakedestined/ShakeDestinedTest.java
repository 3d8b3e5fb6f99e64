package com.mirevo.lightBlogging.ui.shakedestined;

import static com.mirevo.lightBlogging.AppSteps.nextStarted;
import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.stubs.server.StubServer;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** 摇缘分: a shake of the phone plays the sound and shows the next person; more are fetched in time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShakeDestinedTest {
	private SensorManager sensors;
	private Sensor accelerometer;

	@Test
	public void eachShakeShowsTheNextWomanNearbyAndTheNextOnesComeWhenSixAreLeft() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity shake = open();
		assertEquals(ShakeDestined.class, shake.getClass());
		TextView name = (TextView) shake.findViewById(R.id.text_name);
		View card = shake.findViewById(R.id.card);

		shake();
		// the first reply's first person
		until(() -> "小红".equals(name.getText().toString()) && card.getVisibility() == View.VISIBLE);
		assertEquals("上海 浦东", ((TextView) shake.findViewById(R.id.text_place)).getText().toString());
		// the sound has played, or still plays
		assertTrue(EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
				.contains(shadowOf(players.get(players.size() - 1)).getState()));
		assertEquals(2, offset(shake));

		// once the card has settled: the next person
		until(() -> card.getAnimation() == null || card.getAnimation().hasEnded());
		shake();
		until(() -> "晓雯".equals(name.getText().toString()));
		assertEquals(2, offset(shake));
		// and with six left the next eight are asked for; a shake counts 2.5 s after the last one
		until(() -> card.getVisibility() == View.VISIBLE && card.getAnimation().hasEnded());
		Thread.sleep(2500);
		shake();
		until(() -> "佳佳".equals(name.getText().toString()) && offset(shake) == 3);

		card.performClick();
		Intent intent = nextStarted();
		assertEquals(HomePage.class.getName(), intent.getComponent().getClassName());
		assertEquals(10011, intent.getIntExtra("uin", 0));
	}

	@Test
	public void aShakeWhoseReplyFailsLetsTheNextShakeAskAgain() throws Exception {
		Activity shake = open();
		TextView name = (TextView) shake.findViewById(R.id.text_name);
		View loading = shake.findViewById(R.id.info_loading);

		StubServer.pause();
		try {
			shake();
			until(() -> "无网络连接，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.resume();
		}
		Thread.sleep(2500);
		shake();
		until(() -> loading.getVisibility() != View.VISIBLE && "小红".equals(name.getText().toString()));
	}

	/** The shake screen from Home's icons, for a man of Shanghai Pudong: women, those of Pudong first, eight a reply. */
	private Activity open() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		// the phone: an accelerometer and a speaker that plays the shake sound
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.shake),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		Activity home = AppFlow.home("paoyou01", "pao12345");
		// frames only as the clock moves: the swinging hand never stops
		ShadowChoreographer.setPaused(true);
		return AppFlow.openIcon(home, 6);
	}

	/**
	 * A jolt: two readings of the accelerometer a little more than 100 ms apart. The screen divides
	 * the jolt by the wall-clock time between them, so it is big enough to count even when a loaded
	 * machine stalls the test thread for a few seconds in between.
	 */
	private void shake() throws Exception {
		send(0f);
		Thread.sleep(120);
		send(150f);
	}

	private void send(float value) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { value, value, value }).setTimestamp(System.nanoTime()).build());
	}

	/** Where the next shake reply starts, as the screen keeps it for the next visit. */
	private static int offset(Activity shake) {
		return shake.getSharedPreferences("offset_setting", Context.MODE_PRIVATE).getInt("offset_save", 1);
	}
}
