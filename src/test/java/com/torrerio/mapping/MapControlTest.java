/*
 * Tests MapControl as an Android view under Robolectric: drawing, actions, touch gestures,
 * listeners and disposal. The static helpers show, touch and tap are shared with
 * MapControlToolsTest. show lays out a 200 x 200 control so that map (x, y) lands on pixel (2x,
 * 200 - 2y). touch builds finger events by hand and passes them through dispatchTouchEvent, the
 * same entry point the system uses. Because every event time is drawn from one shared counter,
 * event times keep rising across tests.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.collector.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapControlTest {

	/**
	 * Event time for touch, advanced by 10 ms per event. It is static, so it keeps counting across
	 * tests.
	 */
	private static long time = 0;

	/**
	 * A 200 x 200 control in an Activity showing the datasets (the last on top) over (0, 0, 100,
	 * 100): map (x, y) is at pixel (2x, 200 - 2y).
	 */
	static MapControl show(Workspace workspace, String... datasets) {
		// setup() takes the activity through create, start and resume, so the control ends up
		// attached to a live window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapControl control = new MapControl(activity, workspace);
		activity.setContentView(control, new ViewGroup.LayoutParams(200, 200));
		for (String name : datasets) {
			control.getMap().getLayers().add(TestData.dataset(workspace, name), true);
		}
		// Runs the queued layout work first, so the control has its 200 x 200 size before
		// setViewBounds fits the bounds to it.
		idle();
		control.getMap().setViewBounds(new Rectangle2D(0, 0, 100, 100));
		return control;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A touch of one or two fingers at (x, y) pairs, delivered as the system delivers it.
	 */
	static void touch(MapControl control, int action, float... xy) {
		// The xy list holds x, y pairs, so n is the pointer count. An odd trailing value is
		// ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids are 0 and 1. They match the pointer index that ACTION_POINTER_DOWN and
			// ACTION_POINTER_UP encode in the action.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		time += 10;
		// The down time is 0 for every event. Only the event time moves forward, which keeps the
		// gesture detector's timing checks monotonic.
		control.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	/**
	 * A down followed at once by an up at the same pixel, 10 ms apart. Drawing and measuring
	 * actions take this as one placed point.
	 */
	static void tap(MapControl control, float x, float y) {
		touch(control, MotionEvent.ACTION_DOWN, x, y);
		touch(control, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void showsTheMapInTheView() {
		Workspace workspace = TestData.workspace();
		MapControl control = show(workspace, "Countries");
		assertEquals(200, control.getMapWidth());
		assertEquals(200, control.getMapHeight());
		control.getMap().refresh();
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		assertTrue(control.outputMap(bitmap));
		// Pixel (50, 150) is map (25, 25), inside Countries. Once the layer is hidden, the same
		// pixel shows the white background.
		assertEquals(Color.rgb(189, 235, 255), bitmap.getPixel(50, 150));
		control.getMap().getLayers().get(0).setVisible(false);
		control.getMap().refresh();
		control.outputMap(bitmap);
		assertEquals(Color.WHITE, bitmap.getPixel(50, 150));
	}

	@Test
	public void setsTheActionAndTellsOfChanges() {
		MapControl control = show(TestData.workspace());
		final List<String> changes = new ArrayList<String>();
		control.addActionChangedListener(new ActionChangedListener() {
			public void actionChanged(Action oldAction, Action newAction) {
				// Records each change as old>new through actionValue, the numeric code of each
				// action.
				changes.add(oldAction.actionValue() + ">" + newAction.actionValue());
			}
		});
		assertEquals(Action.PAN, control.getAction());
		control.setAction(Action.SELECT);
		// Setting the action it already has fires no event, so only two changes are heard.
		control.setAction(Action.SELECT);
		control.setAction(Action.MEASUREAREA);
		assertEquals(Action.MEASUREAREA, control.getAction());
		assertEquals(Action.MEASUREAREA, control.getUserAction());
		// The codes are read as given: PAN is 1, SELECT is 2 and MEASUREAREA is 9.
		assertEquals("[1>2, 2>9]", changes.toString());
	}

	@Test
	public void pansWithOneFingerAndZoomsWithTwo() {
		MapControl control = show(TestData.workspace(), "Cities");
		final List<String> heard = new ArrayList<String>();
		control.setMapParamChangedListener(new MapParameterChangedListener() {
			public void scaleChanged(double scale) {
				heard.add("scale");
			}

			public void boundsChanged(Point2D center) {
				heard.add("bounds");
			}

			public void angleChanged(double angle) {
			}

			public void sizeChanged(int width, int height) {
			}
		});
		final List<Integer> downs = new ArrayList<Integer>();
		// A detector set from outside gets the raw down event. Panning still works alongside it,
		// as the assertions below show.
		control.setGestureDetector(new GestureDetector(control.getContext(), new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				downs.add((int) e.getX());
				return true;
			}
		}));
		// The finger moves 40 px right and 20 px up, which is 20 map units right and 10 up. The
		// map follows the finger, so the center moves from (50, 50) to (30, 40).
		touch(control, MotionEvent.ACTION_DOWN, 100, 100);
		touch(control, MotionEvent.ACTION_MOVE, 120, 90);
		touch(control, MotionEvent.ACTION_MOVE, 140, 80);
		touch(control, MotionEvent.ACTION_UP, 140, 80);
		Point2D center = control.getMap().getCenter();
		assertEquals(30, center.getX(), 1e-9);
		assertEquals(40, center.getY(), 1e-9);
		// The detector heard exactly one down, at x 100. Moves and ups do not reach onDown.
		assertEquals("[100]", downs.toString());
		assertTrue(heard.contains("bounds"));
		assertFalse(heard.contains("scale"));

		double scale = control.getMap().getScale();
		touch(control, MotionEvent.ACTION_DOWN, 60, 100);
		// The second finger's action carries its pointer index 1 in the index bits.
		touch(control, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 100, 140, 100);
		// The fingers go from 80 px apart (60 to 140) to 160 px apart (20 to 180), so the scale
		// doubles. Their midpoint stays at x 100, so the center x stays at 30.
		touch(control, MotionEvent.ACTION_MOVE, 20, 100, 180, 100);
		touch(control, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 100, 180, 100);
		// After the second finger lifts, the first stays put at (20, 100). This last move must not
		// pan the map.
		touch(control, MotionEvent.ACTION_MOVE, 20, 100);
		touch(control, MotionEvent.ACTION_UP, 20, 100);
		assertEquals(2 * scale, control.getMap().getScale(), scale * 1e-9);
		assertEquals(30, control.getMap().getCenter().getX(), 1e-9);
		assertTrue(heard.contains("scale"));
	}

	@Test
	public void tellsOfRefreshesSizesAndTurns() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapControl control = new MapControl(activity, TestData.workspace());
		final List<String> heard = new ArrayList<String>();
		control.setMapParamChangedListener(new MapParameterChangedListener() {
			public void scaleChanged(double scale) {
			}

			public void boundsChanged(Point2D center) {
			}

			public void angleChanged(double angle) {
			}

			public void sizeChanged(int width, int height) {
				heard.add(width + "x" + height);
			}
		});
		control.setRefreshListener(new RefreshListener() {
			public void mapRefresh() {
				heard.add("refresh");
			}
		});
		control.setConfigurationChangedListener(new ConfigurationChangedListener() {
			public void toHorizontalScreen() {
				heard.add("horizontal");
			}

			public void toVerticalScreen() {
				heard.add("vertical");
			}
		});
		// Laying out at 120 x 80 reports a size change. clear() drops it so that only the refresh
		// and the turn are checked.
		activity.setContentView(control, new ViewGroup.LayoutParams(120, 80));
		idle();
		heard.clear();
		control.getMap().refresh();
		idle();
		Configuration configuration = new Configuration(activity.getResources().getConfiguration());
		configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Sends a landscape configuration straight to the control. The control answers with
		// toHorizontalScreen.
		control.dispatchConfigurationChanged(configuration);
		assertEquals("[refresh, horizontal]", heard.toString());
	}

	@Test
	public void givesItsCollectorOnce() {
		MapControl control = show(TestData.workspace());
		Collector collector = control.getCollector();
		assertNotNull(collector);
		// The collector wraps a native object, so it has a non-zero handle. Repeated calls return
		// the same instance.
		assertTrue(collector.getHandle() != 0);
		assertSame(collector, control.getCollector());
	}

	@Test
	public void aDisposedControlRefusesWork() {
		MapControl control = show(TestData.workspace(), "Cities");
		control.dispose();
		// A second dispose throws nothing.
		control.dispose();
		try {
			control.getAction();
			fail();
		} catch (IllegalStateException e) {
			// Once disposed, the control throws IllegalStateException with a message from getters,
			// from submit and from touch input alike.
			assertTrue(e.getMessage().length() > 0);
		}
		try {
			control.submit();
			fail();
		} catch (IllegalStateException e) {
		}
		try {
			tap(control, 100, 100);
			fail();
		} catch (IllegalStateException e) {
		}
	}
}
