/*
 * Each test runs against a local test server that is started before it and stopped after it. The
 * first test sets a last known GPS fix and launches MainActivity twice, first with no user logged
 * in and then after a login. It checks that the server gets the coordinates only the second time.
 * The second test presses GPSActivity's start and stop buttons and checks that the shown text
 * follows the fix on start and stays unchanged after stop.
 */
package com.brivivia.edutrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.brivivia.edutrain.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's start reports the platform's location; GPSActivity starts and stops locating. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/**
	 * Started anew in setUp for each test and stopped in tearDown.
	 */
	private server.Server server;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Makes the platform's last known GPS location lat, lng. */
	private static void place(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// Robolectric's shadow stores this as the GPS provider's last known fix, which the app
		// then reads.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static void idle(int times) throws Exception {
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives worker threads time to post back before the next idle drains the
			// main looper.
			Thread.sleep(10);
		}
	}

	@Test
	public void homeStartReportsTheLocationOnlyOfALoggedInUser() throws Exception {
		place(39.9, 116.4);
		Robolectric.buildActivity(MainActivity.class).setup();
		idle(50);
		// With no user logged in, nothing is stored under user id "1".
		assertNull(server.location("1"));

		final String uid = TestUtil.login("13800000000", "123456").getUser_id();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Uses waitFor because the answer comes back through worker threads, and a fixed number of
		// idles could check too early.
		TestUtil.waitFor(() -> server.location(uid) != null);
		// A delta of 0 means the stored latitude and longitude must equal the placed ones exactly.
		assertArrayEquals(new double[] { 39.9, 116.4 }, server.location(uid), 0);
	}

	@Test
	public void gpsStartShowsTheCoordinatesAndStopEndsLocating() throws Exception {
		GPSActivity gps = Robolectric.buildActivity(GPSActivity.class).setup().get();
		TextView text = (TextView) gps.findViewById(R.id.textview);
		place(31.2, 121.5);
		gps.findViewById(R.id.start).performClick();
		idle(1);
		String shown = text.getText().toString();
		// Only the text after the first newline is compared, so the first line of the display does
		// not affect the result.
		assertEquals("纬度：31.2\n经度：121.5", shown.substring(shown.indexOf('\n') + 1));

		// A second fix is placed, and start then stop are pressed before any idle. The text must
		// still match the first reading, so the new fix must not reach the display after stop.
		place(22.5, 114.1);
		gps.findViewById(R.id.start).performClick();
		gps.findViewById(R.id.stop).performClick();
		idle(5);
		assertEquals(shown, text.getText().toString());
	}
}
