/*
 * Tests a MapView holding overlay MapControls over its base map. setUp adds one overlay and idles
 * so that both are laid out. The tests check that the overlay sits as the view's second child at
 * the same width. They also check that it follows the base map after syncMap, and that a drag on
 * either map moves the other. stopAssociate, startAssociate and removeOverlayMap change that link.
 * drag is also used by MapViewGroupTest.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapViewOverlayTest {

	private MapView mapView;

	private Map map;

	private MapControl overlay;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity);
		activity.setContentView(mapView);
		map = mapView.getMapControl().getMap();
		map.setViewBounds(new Rectangle2D(0, 0, 100, 100));
		overlay = new MapControl(activity);
		mapView.addOverlayMap(overlay);
		// Idling runs the layout, so the overlay has its size before the tests.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A one-finger drag of 60 pixels to the right on view.
	 */
	static void drag(View view) {
		// Every event shares one down time. The x goes 40, 70, 100 in 10 ms steps at a fixed y.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 70, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 40, 0));
		// Idles after the drag, so any work it posted runs before the checks.
		idle();
	}

	private void assertInStep(Map other) {
		assertEquals(map.getCenter().getX(), other.getCenter().getX(), 1e-6);
		assertEquals(map.getCenter().getY(), other.getCenter().getY(), 1e-6);
		// The scale is compared to a relative tolerance because its size depends on the view.
		assertEquals(map.getScale(), other.getScale(), map.getScale() * 1e-9);
	}

	@Test
	public void overlayMapsKeepInStepWithTheBaseMap() {
		assertSame(mapView, overlay.getParent());
		assertEquals(1, mapView.indexOfChild(overlay));
		assertEquals(mapView.getWidth(), overlay.getWidth());

		map.setCenter(new Point2D(30, 40));
		// Moving the base map's center alone does not move the overlay. syncMap brings it into
		// step.
		mapView.syncMap();
		assertInStep(overlay.getMap());

		// A drag on the overlay moves the base map as well.
		drag(overlay);
		assertNotEquals(30, map.getCenter().getX(), 1);
		assertInStep(overlay.getMap());
	}

	@Test
	public void inOtherActionsTheTouchedMapLeadsUntilUnlinked() {
		mapView.syncMap();
		overlay.setAction(Action.MEASURELENGTH);
		drag(overlay);
		assertNotEquals(50, map.getCenter().getX(), 1);
		assertInStep(overlay.getMap());

		// After stopAssociate, dragging the base map leaves the overlay where it was.
		mapView.stopAssociate();
		double x = overlay.getMap().getCenter().getX();
		drag(mapView.getMapControl());
		assertEquals(x, overlay.getMap().getCenter().getX(), 1e-9);

		mapView.startAssociate();
		// Once removed, the overlay has no parent, and syncMap no longer moves it.
		mapView.removeOverlayMap(overlay);
		assertNull(overlay.getParent());
		map.setCenter(new Point2D(10, 10));
		mapView.syncMap();
		assertEquals(x, overlay.getMap().getCenter().getX(), 1e-9);
		// Passing the base control to removeOverlayMap leaves it attached to the view.
		mapView.removeOverlayMap(mapView.getMapControl());
		assertSame(mapView, mapView.getMapControl().getParent());
	}
}
