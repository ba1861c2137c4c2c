/*
 * Checks the map's tracking layer, which holds geometries and tags apart from the datasets. The
 * tests cover adding, hit-testing, replacing, removing and drawing geometries; the label list,
 * keyed by name; user fields and bulk edits; and the exception messages for bad arguments. JUnit
 * creates a new test instance for each test method, so each test gets its own workspace, map and
 * empty tracking layer.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.DatasetImage;
import com.torrerio.data.EncodeType;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.TextStyle;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingLayerTest {

	private final Workspace workspace = TestData.workspace();

	private final Map map = new Map(workspace);

	private final TrackingLayer tracking = map.getTrackingLayer();

	@Test
	public void keepsCopiesOfItsGeometries() {
		map.setViewBounds(new Rectangle2D(0, 0, 100, 100));
		GeoRegion square = new GeoRegion(TestData.points(10, 10, 40, 10, 40, 40, 10, 40));
		// `add` returns the new index. The square is disposed right after, and later calls still
		// work, so the layer keeps its own copy.
		assertEquals(0, tracking.add(square, "square"));
		square.dispose();
		assertEquals(1, tracking.add(new GeoLine(TestData.points(0, 90, 100, 90)), null));
		assertEquals(2, tracking.add(new GeoPoint(new Point2D(80, 20)), "car"));
		assertEquals(3, tracking.getCount());
		assertEquals(2, tracking.indexOf("car"));
		// A null tag is stored as the empty string.
		assertEquals("", tracking.getTag(1));

		// Hit tests find the topmost geometry within the tolerance (map units, or pixels).
		assertEquals(0, tracking.hitTest(new Point2D(20, 20), 0));
		// The line runs at y = 90, one unit from (50, 91), so a tolerance of 1.5 hits it and 0.5
		// does not.
		assertEquals(1, tracking.hitTest(new Point2D(50, 91), 1.5));
		assertEquals(-1, tracking.hitTest(new Point2D(50, 91), 0.5));
		Point car = map.mapToPixel(new Point2D(82, 20));
		// `hitTestEx` takes the tolerance in pixels; the pixel of (82, 20) lies near the car at
		// (80, 20).
		assertEquals(2, tracking.hitTestEx(car, 8));

		Geometry copy = tracking.get(0);
		// The bounds read as left, bottom, right, top, matching the square's corners (10, 10) and
		// (40, 40).
		assertEquals(new Rectangle2D(10, 10, 40, 40), copy.getBounds());
		// Disposing the copy returned by `get` leaves the layer's own square in place.
		copy.dispose();
		assertTrue(tracking.set(2, new GeoPoint(new Point2D(5, 95))));
		assertTrue(tracking.setTag(2, "moved"));
		// After `set` moved the car to (5, 95), its old position hits nothing.
		assertEquals(-1, tracking.hitTest(new Point2D(80, 20), 1));
		assertTrue(tracking.remove(1));
		// Removing index 1 shifts the car from index 2 down to 1.
		assertEquals(1, tracking.indexOf("moved"));

		// The tracking layer is drawn over the map while visible.
		assertEquals(new com.torrerio.data.GeoStyle().getFillForeColor().getRGB(), output("Shown").getPixel(25, 75));
		tracking.setVisible(false);
		assertEquals(0xFFFFFFFF, output("Hidden").getPixel(25, 75));
		tracking.clear();
		assertEquals(0, tracking.getCount());
	}

	private DatasetImage output(String name) {
		return map.outputMapToDatasetImage(TestData.datasource(workspace), name, 1, new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
	}

	@Test
	public void keepsLabels() {
		TextStyle style = new TextStyle();
		// Label names must be unique, so the second "Name" is refused.
		assertTrue(tracking.addLabel("Name", style, true, false));
		assertFalse(tracking.addLabel("Name", style, true, false));
		assertTrue(tracking.addLabel("Speed", style, false, true));
		assertTrue(tracking.labelMoveTop("Speed"));
		assertTrue(tracking.labelMoveDown("Speed"));
		assertTrue(tracking.setLabelVisible("Name", false));
		assertTrue(tracking.setLabelOffset("Name", (short) 2, (short) 3));
		assertTrue(tracking.setLabelTextStyle("Name", new TextStyle()));
		// `setLabelCaption` renames the label, so it is found only as "Title" from here on.
		assertTrue(tracking.setLabelCaption("Name", "Title"));
		assertFalse(tracking.removeLabel("Name"));
		assertTrue(tracking.removeLabel("Title"));
		// Moving a label that no longer exists returns false.
		assertFalse(tracking.labelMoveUp("Name"));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> tracking.addLabel("Other", null, true, true)).getMessage()
				.endsWith("The argument is null."));
	}

	@Test
	public void keepsUserFields() {
		assertTrue(tracking.createUserFieldInt("Speed", 4, 0));
		assertTrue(tracking.createUserFieldDouble("Heading", 8, 2));
		assertTrue(tracking.createUserFieldString("Driver", 20, 0));
		// A field name that already exists is refused.
		assertFalse(tracking.createUserFieldInt("Speed", 4, 0));
		tracking.add(new GeoPoint(new Point2D(1, 1)), "a");
		tracking.add(new GeoPoint(new Point2D(2, 2)), "b");
		assertTrue(tracking.setEditBulk(true));
		// In bulk edit the form without an index wrote only geometry 1, the last one added, as the
		// reads below show. The "Ex" forms name geometry 0.
		assertTrue(tracking.setFieldInt("Speed", 50));
		assertTrue(tracking.setFieldStringEx("Driver", "Ann", 0));
		assertTrue(tracking.setFieldDoubleEx("Heading", 90.5, 0));
		assertTrue(tracking.flushBulkEdit());
		assertFalse(tracking.setFieldInt("Nothing", 1));
		assertEquals(50, tracking.getFieldInt(1, "Speed"));
		assertEquals(0, tracking.getFieldInt(0, "Speed"));
		assertEquals("Ann", tracking.getFieldString(0, "Driver"));
		assertEquals(90.5, tracking.getFieldDouble(0, "Heading"), 0);
		// Field names are indexed in creation order: Speed, Heading, Driver.
		assertEquals("Heading", tracking.getFieldName(1));

		FieldInfos infos = tracking.getFieldInfos();
		assertEquals(3, infos.getCount());
		assertEquals(FieldType.DOUBLE, tracking.getFieldInfo("Heading").getType());
		assertTrue(tracking.deleteUserField("Heading"));
		assertNull(tracking.getFieldInfo("Heading"));
		tracking.deleteAllFeatures();
		assertEquals(0, tracking.getCount());
		// Deleting all features keeps the user fields; two remain after Heading was deleted.
		assertEquals(2, tracking.getFieldInfos().getCount());
	}

	@Test
	public void checksItsArguments() {
		// Each message is checked with `endsWith`, so text may come before the fixed sentence.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> tracking.hitTest(new Point2D(0, 0), -1)).getMessage()
				.endsWith("The tolerance of the tracking layer is invalid."));
		// `get` on an empty layer throws instead of returning null.
		assertTrue(assertThrows(IndexOutOfBoundsException.class, () -> tracking.get(0)).getMessage()
				.endsWith("The index is out of bounds."));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> tracking.add(null, "x")).getMessage()
				.endsWith("The argument is null."));
		GeoPoint disposed = new GeoPoint(new Point2D(0, 0));
		disposed.dispose();
		// A disposed geometry is refused with its own message, distinct from the null-argument
		// one.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> tracking.add(disposed, "x")).getMessage()
				.endsWith("The argument object has been disposed."));
	}
}
