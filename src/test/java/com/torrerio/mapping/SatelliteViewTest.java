/*
 * Tests SatelliteView against Robolectric's shadow LocationManager. GNSS status and fixes are
 * simulated through the shadow; the view is then drawn onto a canvas that records every drawText
 * string, and the tests check which labels appear. The remaining tests read the shadow's location
 * requests to show that the view tracks only while it is attached to a focused window, at the
 * interval given by setUpdateTime in seconds.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SatelliteViewTest {

	private SatelliteView view;

	private ShadowLocationManager locations;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new SatelliteView(activity);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		locations = shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE));
	}

	private List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Overriding drawText collects the labels as strings; all other drawing still goes to the
		// bitmap.
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	private static GnssStatus.Builder add(GnssStatus.Builder builder, int type, int svid, float snr) {
		// The arguments after the signal are elevation 45, azimuth 90, ephemeris, almanac and
		// used-in-fix all true, then no carrier frequency and no baseband signal.
		return builder.addSatellite(type, svid, snr, 45, 90, true, true, true, false, 0, false, 0);
	}

	@Test
	public void showsTheSatellitesOfEachSystemWithTheirSignals() {
		GnssStatus.Builder status = new GnssStatus.Builder();
		add(status, GnssStatus.CONSTELLATION_GPS, 5, 45);
		add(status, GnssStatus.CONSTELLATION_GPS, 12, 61);
		add(status, GnssStatus.CONSTELLATION_GLONASS, 3, 15);
		add(status, GnssStatus.CONSTELLATION_BEIDOU, 7, 30);
		add(status, GnssStatus.CONSTELLATION_GALILEO, 2, 20);
		locations.simulateGnssStatus(status.build());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.75);
		locations.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> texts = texts();
		// Passing the list as the message prints everything drawn if the fix label is missing.
		assertTrue(texts.toString(), texts.contains("已定位"));
		// The Galileo satellite counts towards the total of five, although only GPS, GLONASS and
		// BeiDou get their own labels here.
		assertTrue(texts.contains("卫星数目: 5"));
		assertTrue(texts.contains("GPS: 2"));
		assertTrue(texts.contains("GLONASS: 1"));
		assertTrue(texts.contains("BDS: 1"));
		assertTrue(texts.contains("坐标：116.5, 39.75"));
		// SNR over each bar, PRN under it: GLONASS from 65, BeiDou from 97.
		assertTrue(texts.contains("61"));
		// Worked numbers from the numbering in the comment above: GLONASS svid 3 shows as 65 + 3 -
		// 1 = 67, and BeiDou svid 7 as 97 + 7 - 1 = 103.
		assertTrue(texts.contains("67"));
		assertTrue(texts.contains("103"));
	}

	@Test
	public void trackingFollowsTheWindowFocusAndTheUpdateTime() {
		// The first request uses a 3000 ms interval; setUpdateTime(5) replaces it with one at 5000
		// ms rather than adding a second.
		assertEquals(3000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
		view.setUpdateTime(5);
		assertEquals(5000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

		view.dispatchWindowFocusChanged(false);
		// Losing window focus removes every request, so the status simulated next is not shown:
		// the count stays at 0 and the view still shows the locating label.
		assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		GnssStatus.Builder status = new GnssStatus.Builder();
		locations.simulateGnssStatus(add(status, GnssStatus.CONSTELLATION_GPS, 5, 45).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts().contains("卫星数目: 0"));
		assertTrue(texts().contains("定位中..."));

		view.dispatchWindowFocusChanged(true);
		// The builder still holds the one GPS satellite added above, so with focus back the count
		// becomes 1.
		locations.simulateGnssStatus(status.build());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts().contains("卫星数目: 1"));
		// A system with no satellites gets no label at all.
		assertFalse(texts().contains("GLONASS: 0"));
	}

	@Test
	public void trackingStopsWhileTheViewIsOffItsWindow() {
		ViewGroup parent = (ViewGroup) view.getParent();
		parent.removeView(view);
		// Leaving the window stops tracking, and attaching again requests updates anew.
		assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		parent.addView(view);
		assertFalse(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void aViewNeverAttachedDoesNotTrack() {
		ViewGroup parent = (ViewGroup) view.getParent();
		parent.removeView(view);
		SatelliteView detached = new SatelliteView(view.getContext());
		detached.setUpdateTime(5);
		assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		parent.addView(detached);
		// setUpdateTime on a view that was never attached starts nothing; the interval only takes
		// effect once the view is attached.
		assertEquals(5000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
	}
}
