/*
 * Runs map control scenarios in OpenGL mode, turned on before each test and off after, so the
 * control hosts a MapControl2 child. The cases cover rendering, polyline creation, panning, and
 * failed open and close calls. They also cover two-finger rotation gated by enableRotateTouch, and
 * refresh, draw, inertia and dispose callbacks. Touch helpers come from MapControlTest and the
 * line reader from MapControlEditTest.
 */
package com.torrerio.mapping;

import static com.torrerio.mapping.MapControlTest.idle;
import static com.torrerio.mapping.MapControlTest.show;
import static com.torrerio.mapping.MapControlTest.tap;
import static com.torrerio.mapping.MapControlTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Environment;
import com.torrerio.data.Point2D;
import com.torrerio.data.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapControl2Test {

	@Before
	public void openGLMode() {
		// The mode is set through a static call, so it is switched back after each test to keep it
		// out of other tests.
		Environment.setOpenGLMode(true);
	}

	@After
	public void bitmapMode() {
		Environment.setOpenGLMode(false);
	}

	@Test
	public void showsTouchesAndEditsTheMapInOpenGLMode() {
		Workspace workspace = TestData.workspace();
		DatasetVector roads = TestData.dataset(workspace, "Roads");
		MapControl control = show(workspace, "Roads", "Countries");
		assertTrue(control.getChildAt(0) instanceof MapControl2);
		assertEquals(200, control.getMapWidth());
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// outputMap fills the 200 by 200 bitmap, matching the map width checked above.
		assertTrue(control.outputMap(bitmap));
		assertEquals(Color.rgb(189, 235, 255), bitmap.getPixel(80, 160));

		final List<String> heard = new ArrayList<String>();
		control.addGeometryAddedListener(new GeometryAddedListener() {
			public void geometryAdded(GeometryEvent e) {
				heard.add("added " + e.getID() + " " + e.getLayer().getName());
			}
		});
		control.getMap().getLayers().get("Roads@World").setEditable(true);
		control.setAction(Action.CREATEPOLYLINE);
		tap(control, 120, 40);
		// Taps map to half the pixel x and 100 minus half the pixel y, so (120, 40) and (160, 40)
		// become 60,80 and 80,80.
		tap(control, 160, 40);
		assertTrue(control.submit());
		// Roads starts with three records, so the new line is record 4.
		assertEquals("60,80 80,80", MapControlEditTest.line(roads, 4));
		assertEquals("[added 4 Roads@World]", heard.toString());

		control.setAction(Action.PAN);
		touch(control, MotionEvent.ACTION_DOWN, 100, 100);
		touch(control, MotionEvent.ACTION_MOVE, 120, 90);
		touch(control, MotionEvent.ACTION_MOVE, 140, 80);
		// The drag moves 40 pixels right and 20 up; at 2 pixels per unit the centre goes from (50,
		// 50) to (50 - 20, 50 - 10) = (30, 40).
		touch(control, MotionEvent.ACTION_UP, 140, 80);
		Point2D center = control.getMap().getCenter();
		assertEquals(30, center.getX(), 1e-9);
		assertEquals(40, center.getY(), 1e-9);

		// The worker's open fails on a name the workspace doesn't hold, and the wait still ends.
		assertFalse(control.getMap().open("Nowhere"));
		// The worker's close fails on a disposed map, and the wait still ends.
		Map gone = new Map();
		// Disposing first makes the following close run on a disposed map; the test passes if that
		// call returns instead of hanging.
		gone.dispose();
		gone.close();
	}

	@Test
	public void turnsTheMapByATwistOnlyWithRotationOn() {
		MapControl control = show(TestData.workspace(), "Cities");
		final List<Double> angles = new ArrayList<Double>();
		control.setMapParamChangedListener(new MapParameterChangedListener() {
			public void scaleChanged(double scale) {
			}

			public void boundsChanged(Point2D center) {
			}

			public void angleChanged(double angle) {
				angles.add(angle);
			}

			public void sizeChanged(int width, int height) {
			}
		});
		twist(control);
		// With rotation touch off, the twist leaves the angle at 0 and fires no angleChanged.
		assertEquals(0, control.getMap().getAngle(), 1e-9);
		control.enableRotateTouch(true);
		twist(control);
		assertEquals(270, control.getMap().getAngle(), 1e-9);
		// Only the enabled twist reports, once, with the map turned to 270.
		assertEquals("[270.0]", angles.toString());
	}

	/** Two fingers turned a quarter clockwise about (100, 100). */
	private static void twist(MapControl control) {
		// Pointer index 1 is packed into the action bits, so the POINTER_DOWN and POINTER_UP
		// events refer to the second finger.
		int shift = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(control, MotionEvent.ACTION_DOWN, 60, 100);
		// The fingers start level at (60, 100) and (140, 100) and end upright at (100, 60) and
		// (100, 140), a quarter turn about the centre.
		touch(control, MotionEvent.ACTION_POINTER_DOWN | shift, 60, 100, 140, 100);
		touch(control, MotionEvent.ACTION_MOVE, 100, 60, 100, 140);
		touch(control, MotionEvent.ACTION_POINTER_UP | shift, 100, 60, 100, 140);
		touch(control, MotionEvent.ACTION_UP, 100, 60);
	}

	@Test
	public void refreshesOnAnyContextAndStopsItsTimersOnDispose() throws InterruptedException {
		// The list is appended from other threads as well, such as the uncaught-exception handler,
		// so a copy-on-write list is used.
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// The control is built on the application context rather than an activity, and a refresh
		// must still reach all three listeners.
		MapControl control = new MapControl(RuntimeEnvironment.getApplication(), TestData.workspace());
		control.setRefreshListener(new RefreshListener() {
			public void mapRefresh() {
				heard.add("refresh");
			}
		});
		control.setBeforMapDrawListener(new BeforMapDrawListener() {
			public void beforMapDrawCallback(int left, int top, int right, int bottom, int frame) {
				heard.add("before");
			}
		});
		control.setPaintProfileListener(new PaintProfileListener() {
			public void paintCost(int cost) {
				heard.add("cost");
			}
		});
		control.getMap().refresh();
		idle();
		// The draw listener fires before the cost report, and the refresh listener fires last.
		assertEquals("[before, cost, refresh]", heard.toString());

		heard.clear();
		control = show(TestData.workspace(), "Cities");
		control.setMapInertiaListener(new MapInertiaListener() {
			public void inertiaStart() {
				heard.add("start");
			}

			public void inertiaFinish() {
				heard.add("finish");
			}
		});
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Any exception thrown on another thread, such as a timer tick after dispose, is recorded
		// instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				heard.add(e.toString());
			}
		});
		try {
			// A 60-second pan keeps the animation running throughout the test, so only a dispose
			// can end it.
			assertTrue(control.panTo(new Point2D(80, 80), 60000));
			// Disposed once the first tick has moved the map, well before the next (100 ms on).
			Map map = control.getMap();
			// The loop polls until the centre's x leaves 50, showing the first tick ran, or until
			// 30 seconds pass.
			for (long end = System.currentTimeMillis() + 30000; map.getCenter().getX() == 50
					&& System.currentTimeMillis() < end; Thread.sleep(1)) {
			}
			control.dispose();
			// Waiting 250 ms spans further ticks; the check then demands no finish callback and no
			// recorded exception.
			Thread.sleep(250);
		} finally {
			// The previous handler is restored even on failure, since the default handler is
			// global to the process.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals("[start]", heard.toString());
	}
}
