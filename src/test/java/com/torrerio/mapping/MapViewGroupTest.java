/*
 * Tests MapViewGroup, which links MapViews so that they share center and scale. setUp stacks two
 * equal MapViews in a vertical layout and gives only main its view bounds. It then adds both views
 * to a group, which brings other to main's view. The tests check moves made through the group,
 * moves made by touching one view, and what happens once the views leave the group.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapViewGroupTest {

	private MapView main;

	private MapView other;

	private MapViewGroup group;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		main = new MapView(activity);
		other = new MapView(activity);
		// A zero height with weight 1 splits the layout height evenly between the two views.
		layout.addView(main, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(other, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(layout);
		// Runs layout first, so main has its size before setViewBounds.
		shadowOf(Looper.getMainLooper()).idle();
		map(main).setViewBounds(new Rectangle2D(0, 0, 100, 100));
		group = new MapViewGroup();
		// Joining the group brings other to main's center (50, 50) and main's scale, as the first
		// test checks.
		group.addMapView(main);
		group.addMapView(other);
	}

	private static Map map(MapView view) {
		return view.getMapControl().getMap();
	}

	private static void assertCenter(double x, double y, MapView view) {
		assertEquals(x, map(view).getCenter().getX(), 1e-6);
		assertEquals(y, map(view).getCenter().getY(), 1e-6);
	}

	@Test
	public void linkedViewsShowTheSamePlace() {
		assertCenter(50, 50, other);
		assertEquals(map(main).getScale(), map(other).getScale(), 1e-12);

		group.setCenter(new Point2D(20, 30));
		assertCenter(20, 30, main);
		assertCenter(20, 30, other);
		// panOffset moves by map units, so x goes from 20 to 25 in both views.
		group.panOffset(5, 0);
		assertCenter(25, 30, other);
		double scale = map(main).getScale();
		group.zoom(2);
		assertEquals(scale * 2, map(main).getScale(), scale * 1e-9);
		assertEquals(scale * 2, map(other).getScale(), scale * 1e-9);
	}

	@Test
	public void theTouchedViewLeadsUntilItLeavesTheGroup() {
		// Dragging other pans it, and main follows to the same center.
		MapViewOverlayTest.drag(other.getMapControl());
		double x = map(other).getCenter().getX();
		assertNotEquals(50, x, 1);
		assertCenter(x, 50, main);

		main.getMapControl().setAction(Action.NULL);
		// With main in Action.NULL and other in MEASURELENGTH, a drag on other still pans it, and
		// main still follows.
		other.getMapControl().setAction(Action.MEASURELENGTH);
		MapViewOverlayTest.drag(other.getMapControl());
		assertNotEquals(x, map(other).getCenter().getX(), 1);
		x = map(other).getCenter().getX();
		assertCenter(x, 50, main);

		group.removeMapView(main);
		group.removeMapView(other);
		// Outside the group, dragging other no longer moves main.
		MapViewOverlayTest.drag(other.getMapControl());
		assertNotEquals(x, map(other).getCenter().getX(), 1);
		assertCenter(x, 50, main);
		double scale = map(main).getScale();
		// main still takes the group's scale but other does not.
		group.setScale(scale * 2);
		assertEquals(scale * 2, map(main).getScale(), scale * 1e-9);
		assertNotEquals(scale * 2, map(other).getScale(), scale * 1e-9);
	}
}
