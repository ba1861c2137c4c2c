/*
 * Exercises MapView inside a Robolectric activity: callouts anchored to map points and looked up
 * by key, the layer that stacks dynamic views and its static ordering helpers, a heat map drawn
 * over the map, and refresh and touch forwarding to other child views. setUp attaches the view,
 * runs the main looper, then fixes the view bounds to (0, 0, 100, 100) and refreshes, so every
 * test converts map points to pixels through the same window. Placement happens in posted layout
 * passes, so each test runs the looper again after adding views or moving the map and before it
 * reads positions.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.dyn.DynamicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	private Activity activity;

	private MapView mapView;

	private Map map;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity);
		activity.setContentView(mapView);
		// The looper must run before the map is read, so that the pending layout gives the view
		// its size first.
		idle();
		map = mapView.getMapControl().getMap();
		map.setViewBounds(new Rectangle2D(0, 0, 100, 100));
		map.refresh();
		idle();
	}

	/**
	 * Robolectric's main looper holds posted work until it is told to run, so layout and refresh
	 * results only appear after this call.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The only child is 20 by 10 pixels, which sets the alignment offsets the tests expect: with
	 * BOTTOM the left edge lands at x - 10 (half the width) and the top at y - 10 (the full
	 * height), so the bottom centre sits on the point.
	 */
	private CallOut callout(double x, double y, CalloutAlignment style) {
		CallOut callout = new CallOut(activity);
		callout.addView(new View(activity), new RelativeLayout.LayoutParams(20, 10));
		callout.setLocation(x, y);
		callout.setStyle(style);
		return callout;
	}

	@Test
	public void calloutSitsAtItsMapPointAndFollowsAPan() {
		CallOut callout = callout(50, 50, CalloutAlignment.BOTTOM);
		mapView.addCallout(callout, "city");
		mapView.showCallOut();
		idle();
		Point p = map.mapToPixel(new Point2D(50, 50));
		assertEquals(p.getX() - 10, callout.getLeft());
		assertEquals(p.getY() - 10, callout.getTop());

		// A pan of 20 map units along x moves the point's pixel, so the callout only passes the
		// next check if its layout is recomputed from the map.
		map.pan(20, 0);
		map.refresh();
		idle();
		Point q = map.mapToPixel(new Point2D(50, 50));
		assertNotEquals(p.getX(), q.getX());
		assertEquals(q.getX() - 10, callout.getLeft());
		// The key still finds the same callout after the relayout.
		assertSame(callout, mapView.getCallOut("city"));
	}

	@Test
	public void calloutKeysAlignmentsAndRemoval() {
		CallOut first = callout(50, 50, CalloutAlignment.LEFT_TOP);
		CallOut duplicate = callout(50, 50, CalloutAlignment.LEFT_TOP);
		CallOut unkeyed = callout(50, 50, CalloutAlignment.RIGHT_BOTTOM);
		mapView.addCallout(first, "a");
		// A second callout under an existing key is never attached, and the one already registered
		// keeps the key.
		mapView.addCallout(duplicate, "a");
		CallOut emptyKey = callout(0, 0, CalloutAlignment.CENTER);
		// An empty key is refused as well, so this callout never gets a parent.
		mapView.addCallout(emptyKey, "");
		// A callout added through plain addView is still positioned by its alignment but has no
		// key, and only removeAllCallOut takes it away.
		mapView.addView(unkeyed);
		idle();
		assertSame(first, mapView.getCallOut("a"));
		assertNull(duplicate.getParent());
		assertNull(emptyKey.getParent());
		Point p = map.mapToPixel(new Point2D(50, 50));
		// LEFT_TOP puts the callout's top-left corner on the point; RIGHT_BOTTOM, checked next,
		// puts the bottom-right corner there.
		assertEquals(p.getX(), first.getLeft());
		assertEquals(p.getY(), first.getTop());
		assertEquals(p.getX(), unkeyed.getRight());
		assertEquals(p.getY(), unkeyed.getBottom());

		mapView.removeCallOut("a");
		assertNull(first.getParent());
		assertNull(mapView.getCallOut("a"));
		mapView.removeAllCallOut();
		assertNull(unkeyed.getParent());
	}

	@Test
	public void dynamicViewsStackWithTheFirstOnTop() {
		DynamicView a = new DynamicView(activity);
		DynamicView b = new DynamicView(activity);
		DynamicView c = new DynamicView(activity);
		mapView.addDynamicView(a);
		mapView.addDynamicView(b);
		// A plain addView of a DynamicView also lands in the dynamic layer; each new view goes
		// below the earlier ones, giving a at 2, b at 1 and c at 0.
		mapView.addView(c);
		ViewGroup layer = (ViewGroup) a.getParent();
		assertEquals(2, MapView.indexOf(mapView, a));
		assertEquals(0, MapView.indexOf(mapView, c));
		// MapView.indexOf reports the position within the dynamic layer, not among the MapView's
		// own children.
		assertEquals(layer.indexOfChild(a), MapView.indexOf(mapView, a));

		// Each move below returns true and places c absolutely: top 2, down 1, up 2, bottom 0,
		// then directly to index 1.
		assertTrue(MapView.moveDynamicViewTop(mapView, c));
		assertEquals(2, MapView.indexOf(mapView, c));
		assertEquals(2, layer.indexOfChild(c));
		assertTrue(MapView.moveDynamicViewDown(mapView, c));
		assertEquals(1, layer.indexOfChild(c));
		assertTrue(MapView.moveDynamicViewUp(mapView, c));
		assertEquals(2, layer.indexOfChild(c));
		assertTrue(MapView.moveDynamicViewBottom(mapView, c));
		assertEquals(0, layer.indexOfChild(c));
		assertTrue(MapView.moveDynamicViewTo(mapView, c, 1));
		assertEquals(1, MapView.indexOf(mapView, c));
		assertEquals(1, layer.indexOfChild(c));
		assertEquals(-1, MapView.indexOf(mapView, null));

		// Removal succeeds only once; once b is detached, moving it fails instead of throwing.
		assertTrue(mapView.removeDynamicView(b));
		assertFalse(mapView.removeDynamicView(b));
		assertNull(b.getParent());
		assertFalse(MapView.moveDynamicViewUp(mapView, b));
	}

	@Test
	public void dynamicViewsAddedAfterRemoveAllGetParameters() {
		DynamicView a = new DynamicView(activity);
		mapView.addDynamicView(a);
		// After removeAllDynamicView, views added later must still get layer parameters and be
		// movable.
		assertTrue(mapView.removeAllDynamicView());
		assertNull(a.getParent());

		DynamicView b = new DynamicView(activity);
		mapView.addDynamicView(b);
		assertNotNull(mapView.getDynParams());
		assertTrue(b.moveTop());
		// b is alone in the layer, so moving it to the top leaves it at index 0.
		assertEquals(0, b.getIndex());
	}

	@Test
	public void heatMapDrawsTheDensityOfItsPointsOverTheMap() {
		HeatMap heatMap = new HeatMap(activity);
		heatMap.setPoints(TestData.points(50, 50, 52, 50));
		mapView.addView(heatMap);
		idle();
		// Once laid out, the heat map spans the MapView's width.
		assertEquals(mapView.getWidth(), heatMap.getWidth());

		Bitmap bitmap = Bitmap.createBitmap(heatMap.getWidth(), heatMap.getHeight(), Bitmap.Config.ARGB_8888);
		heatMap.draw(new Canvas(bitmap));
		Point p = map.mapToPixel(new Point2D(51, 50));
		// Map point (51, 50) lies between the inputs and must get some colour, while pixel (0, 0),
		// far from them, stays fully transparent.
		assertTrue(Color.alpha(bitmap.getPixel(p.getX(), p.getY())) > 0);
		assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
	}

	@Test
	public void otherViewsGetTouchesAndUserViewsRefreshWithTheMap() {
		// A one-element array lets the anonymous subclass count calls through a final reference.
		final int[] refreshes = { 0 };
		UserMapView user = new UserMapView(activity) {
			@Override
			public void refresh() {
				refreshes[0]++;
			}
		};
		final List<Integer> touches = new ArrayList<Integer>();
		View plain = new View(activity);
		plain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touches.add(event.getAction());
				// Returning false leaves the event unconsumed, so the check only proves that the
				// MapView passes it on.
				return false;
			}
		});
		mapView.addView(user);
		mapView.addView(plain);
		map.refresh();
		idle();
		// A single map refresh has to reach the user view's refresh exactly once.
		assertEquals(1, refreshes[0]);

		long now = SystemClock.uptimeMillis();
		// A down event sent to the MapView at (10, 10) must reach the plain child's listener
		// rather than be swallowed by the map.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(touches.contains(MotionEvent.ACTION_DOWN));
	}
}
