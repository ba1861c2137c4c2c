/*
 * Tests Map without a view: saving and opening through the workspace's maps, view bounds and scale
 * limits, pixel and map coordinate conversion, a projection translator, background painting, image
 * output, listeners, argument checks and refusal after close or dispose. Most tests start from
 * countries(), a map of the Countries dataset over (0, 0, 100, 100). output renders the same
 * bounds at one pixel per map unit, so image pixel (x, y) is map (x, 100 - y). Each test gets its
 * own workspace through the instance field.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrerio.data.Color;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.EncodeType;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * The default GeoStyle fill as RGB. Countries is expected to draw in this color.
	 */
	private static final int FILL = new GeoStyle().getFillForeColor().getRGB();

	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh workspace.
	 */
	private final Workspace workspace = TestData.workspace();

	/**
	 * A map of the workspace showing Countries (0, 0, 100, 100).
	 */
	private Map countries() {
		Map map = new Map(workspace);
		map.getLayers().add(TestData.dataset(workspace, "Countries"), true);
		return map;
	}

	private static void assertBounds(double l, double b, double r, double t, Rectangle2D bounds) {
		// Bounds are compared as left, bottom, right, top, to within 1e-9.
		assertArrayEquals(new double[] { l, b, r, t },
				new double[] { bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop() }, 1e-9);
	}

	private static void assertPoint(double x, double y, Point2D point) {
		assertEquals(x, point.getX(), 1e-9);
		assertEquals(y, point.getY(), 1e-9);
	}

	/**
	 * The map over (0, 0, 100, 100) drawn one pixel a map unit; row 0 is the top.
	 */
	private DatasetImage output(Map map, String name) {
		// A ratio of 1 over the 100 x 100 bounds gives a 100 x 100 image. It is stored in the
		// datasource under name, so each name works only once.
		return map.outputMapToDatasetImage(TestData.datasource(workspace), name, 1, new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
	}

	@Test
	public void opensAndClosesASavedMap() throws Exception {
		Map map = countries();
		map.getLayers().addGroup("Group");
		assertTrue(map.saveAs("World"));
		// Closing empties the layers, and isMapOpen turns false.
		map.close();
		assertFalse(Map.isMapOpen(map));
		assertEquals(0, map.getLayers().getCount());

		assertTrue(map.open("World"));
		assertTrue(Map.isMapOpen(map));
		assertEquals("World", map.getName());
		// The reopened map brings back its name, the layer named Countries@World and the group as
		// a LayerGroup at index 1.
		assertEquals("Countries@World", map.getLayers().get(0).getName());
		assertTrue(map.getLayers().get(1) instanceof LayerGroup);
		assertBounds(0, 0, 100, 100, map.getViewBounds());
		map.dispose();
		// A second dispose is allowed.
		map.dispose();
	}

	@Test
	public void savesIntoTheWorkspaceMaps() throws Exception {
		Map map = countries();
		assertTrue(map.isModified());
		// A new map counts as modified. Its first save names it Countries@World and clears the
		// flag.
		assertTrue(map.save());
		assertEquals("Countries@World", map.getName());
		assertFalse(map.isModified());
		map.zoom(2);
		// save(name) stores a copy and keeps the current name. saveAs also renames, so the
		// workspace ends up with three maps and the current name is Copy.
		assertTrue(map.save("Zoomed"));
		assertTrue(map.saveAs("Copy"));
		assertEquals(3, workspace.getMaps().getCount());
		assertEquals("Copy", map.getName());

		Map other = new Map(workspace);
		other.open("Zoomed");
		assertEquals(map.getScale(), other.getScale(), 1e-12);
		assertTrue(other.toXML().contains("Countries@World"));
		assertNotNull(other.getLegend());

		// A workspace save saves the maps that changed since, and only those.
		other.setDescription("Zoomed in");
		// other's description change is marked unsaved, and map is marked as changed.
		other.setModified(false);
		map.setModified(true);
		workspace.save();
		// The stored XML of Zoomed lacks the new description, and map's flag is cleared by the
		// save.
		assertEquals(-1, workspace.getMaps().getMapXML(workspace.getMaps().indexOf("Zoomed")).indexOf("Zoomed in"));
		assertFalse(map.isModified());
	}

	@Test
	public void movesTheView() {
		Map map = countries();
		assertBounds(0, 0, 100, 100, map.getViewBounds());
		double scale = map.getScale();
		map.zoom(2);
		assertEquals(2 * scale, map.getScale(), 1e-12);
		// Zoom 2 halves the 100-unit extent around the center (50, 50), which gives 25 to 75.
		assertBounds(25, 25, 75, 75, map.getViewBounds());
		map.pan(10, -5);
		// pan moves by map units: (50 + 10, 50 - 5).
		assertPoint(60, 45, map.getCenter());
		map.setScale(scale);
		map.setCenter(new Point2D(0, 0));
		assertBounds(-50, -50, 50, 50, map.getViewBounds());
		// Other aspects are widened to the image's.
		map.setViewBounds(new Rectangle2D(0, 0, 200, 100));
		// The square image needs a square extent, so the 100 height grows to 200 about the center
		// y 50, which gives -50 to 150.
		assertBounds(0, -50, 200, 150, map.getViewBounds());
		map.viewEntire();
		assertBounds(0, 0, 100, 100, map.getViewBounds());
		assertEquals(map.getBounds(), new Rectangle2D(0, 0, 100, 100));

		map.setMaxScale(3 * scale);
		map.zoom(4);
		// Zooming by 4 is held at the 3x maximum scale.
		assertEquals(3 * scale, map.getScale(), 1e-12);
		map.setVisibleScales(new double[] { scale, 2 * scale });
		map.setVisibleScalesEnabled(true);
		map.setScale(1.8 * scale);
		// With visible scales on, a scale of 1.8x snaps to the listed 2x.
		assertEquals(2 * scale, map.getScale(), 1e-12);
		map.setVisibleScalesEnabled(false);

		map.setLockedViewBounds(new Rectangle2D(0, 0, 100, 100));
		map.setViewBoundsLocked(true);
		map.pan(1000, 0);
		// With the bounds locked, a pan of 1000 stops at the locked right edge of 100.
		assertEquals(100, map.getViewBounds().getRight(), 1e-9);
		map.refresh();
	}

	@Test
	public void convertsCoordinates() {
		Map map = countries();
		map.setImageSize(200, 100);
		map.setViewBounds(new Rectangle2D(0, 0, 100, 50));
		assertEquals(200, map.getImageSizeWidth());
		// 200 x 100 pixels over 100 x 50 units is 2 px per unit, and the y axis is flipped. Pixel
		// (0, 0) is the top-left, map (0, 50), and (100, 50) is (50, 25).
		assertPoint(0, 50, map.pixelToMap(new Point(0, 0)));
		assertPoint(50, 25, map.pixelToMap(new Point(100, 50)));
		Point pixel = map.mapToPixel(new Point2D(100, 0));
		assertEquals(200, pixel.getX());
		assertEquals(100, pixel.getY());
		// The points (0, 50) and (25, 25) convert one by one. The second lands on pixel (50, 50).
		ArrayList<Point> pixels = map.convertToPiexl(TestData.points(0, 50, 25, 25));
		assertEquals(50, pixels.get(1).getX());
		assertEquals(50, pixels.get(1).getY());
	}

	@Test
	public void projectsThroughTheTranslator() {
		Map map = countries();
		PrjCoordSys prj = new PrjCoordSys();
		prj.setType(PrjCoordSysType.PCS_NON_EARTH);
		map.setPrjCoordSys(prj);
		assertEquals(PrjCoordSysType.PCS_NON_EARTH, map.getPrjCoordSys().getType());

		// Drawn with dynamic projection, the data's points go through the translator, which moves
		// them 50 to the right: South (0-50, 0-50) shows at 50-100.
		final int[] calls = { 0 };
		PrjCoordSysTranslatorListener shift = new PrjCoordSysTranslatorListener() {
			public boolean translateCoordSys(boolean isForward, Point2D[] points, Point3D[] points3D) {
				calls[0]++;
				for (Point2D point : points) {
					point.setX(point.getX() + 50);
				}
				return true;
			}
		};
		// The translator is given two empty PrjCoordSys as its source and target systems.
		map.setPrjCoordSysTransListener(shift, new PrjCoordSys(), new PrjCoordSys());
		map.setDynamicProjection(true);
		DatasetImage image = output(map, "Shifted");
		map.removePrjCoordSysTransListener(shift);
		assertTrue(calls[0] > 0);
		// Pixel (75, 75) is map (75, 25). Countries fill from (25, 25) shows there only after the
		// 50-unit shift.
		assertEquals(FILL, image.getPixel(75, 75));
	}

	@Test
	public void paintsTheBackgroundAsSet() {
		Map map = new Map(workspace);
		GeoStyle style = new GeoStyle();
		style.setFillForeColor(new Color(255, 0, 0));
		map.setBackgroundStyle(style);
		assertEquals(0xFFFF0000, output(map, "Red").getPixel(50, 50));
		map.setPaintBackground(false);
		// With the background off, the pixel stays fully transparent, 0.
		assertEquals(0, output(map, "Clear").getPixel(50, 50));
	}

	@Test
	public void outputsTheMapAsAnImage() {
		Map map = countries();
		DatasetImage image = output(map, "Picture");
		assertEquals(100, image.getWidth());
		// The returned image is the same object the datasource now holds under that name.
		assertTrue(TestData.datasource(workspace).getDatasets().get("Picture") == image);
		assertEquals(FILL, image.getPixel(25, 75));
		// A second output under the same name is refused.
		assertThrows(IllegalArgumentException.class, () -> output(map, "Picture"));
	}

	@Test
	public void tellsItsListenersOnce() {
		Map map = countries();
		final int[] events = new int[3];
		MapOperateListener operate = new MapOperateListener() {
			public void mapOpened() {
				events[0]++;
			}

			public void mapClosed() {
				events[1]++;
			}
		};
		map.setMapOperateListener(operate);
		// Setting the same listener twice still gets each event only once.
		map.setMapOperateListener(operate);
		map.setMapLoadedListener(new MapLoadedListener() {
			public void onMapLoaded() {
				events[2]++;
			}
		});
		try {
			map.saveAs("World");
		} catch (Exception e) {
			// saveAs declares a checked exception and this test declares none, so it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		map.close();
		map.open("World");
		// The save, close and open sequence gives exactly one open, one close and one load.
		assertArrayEquals(new int[] { 1, 1, 1 }, events);
	}

	@Test
	public void tellsParameterListenersThroughAMapControl() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapControl control = new MapControl(activity, workspace);
		activity.setContentView(control);
		Map map = control.getMap();
		map.getLayers().add(TestData.dataset(workspace, "Countries"), true);
		// Drops whatever adding the layer recorded, so that only the three calls below are listed.
		map.mMapStatusOperation.clear();
		final int[] events = new int[3];
		control.setMapParamChangedListener(new MapParameterChangedListener() {
			public void scaleChanged(double newScale) {
				events[0]++;
			}

			public void boundsChanged(Point2D newCenter) {
				events[1]++;
			}

			public void angleChanged(double newAngle) {
				events[2]++;
			}

			public void sizeChanged(int width, int height) {
			}
		});
		map.setScale(map.getScale() * 2);
		map.setCenter(new Point2D(10, 10));
		map.setAngle(45);
		// Each setter sends its own event once, through the control's listener.
		assertArrayEquals(new int[] { 1, 1, 1 }, events);
		assertEquals(Map.Operation.SETSCALE, map.mMapStatusOperation.get(0).mOperation);
		// The list records operations in call order: scale first, then the center (10, 10).
		assertEquals(10, map.mMapStatusOperation.get(1).mCenter.getX(), 0);
		MapView view = new MapView(activity);
		// A map inside a MapView points back to that view.
		assertSame(view, view.getMapControl().getMap().getMapView());
		map.close();
		// Closing the map empties the operation list.
		assertTrue(map.mMapStatusOperation.isEmpty());
	}

	@Test
	public void checksItsArguments() {
		Map map = countries();
		assertTrue(assertThrows(IllegalArgumentException.class, () -> map.zoom(0)).getMessage()
				.endsWith("The zoom ratio should be positive."));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> map.setScale(-1)).getMessage()
				.endsWith("The map scale should be positive."));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> map.setImageSize(10, 0)).getMessage()
				.endsWith("The image height should be positive."));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> map.setViewBounds(null)).getMessage()
				.endsWith("The argument is null."));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> map.open("Nowhere")).getMessage()
				.endsWith("The specified name does not exist."));
		// loading is false again after the failed open.
		assertFalse(map.loading);
		// A map built without a workspace cannot open by name.
		assertTrue(assertThrows(IllegalStateException.class, () -> new Map().open("World")).getMessage()
				.endsWith("Set the workspace first."));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> new Map(null)).getMessage()
				.endsWith("The argument is null."));
	}

	@Test
	public void refusesDuplicateNamesAndClosedOrDisposedMaps() throws Exception {
		Map map = countries();
		map.saveAs("World");
		// saveAs refuses a name that already exists.
		assertEquals("The map , World, is duplicated.", assertThrows(Exception.class, () -> map.saveAs("World")).getMessage());
		// save(name) may write over the map this same map saved, but another map may not use that
		// name.
		assertTrue(map.save("World"));
		Map other = countries();
		assertEquals("The map , World, is duplicated.", assertThrows(Exception.class, () -> other.save("World")).getMessage());

		other.close();
		// A closed map refuses to save.
		assertEquals("This map was closed.", assertThrows(Exception.class, () -> other.save()).getMessage());
		TrackingLayer tracking = map.getTrackingLayer();
		map.dispose();
		assertTrue(assertThrows(IllegalStateException.class, () -> map.getName()).getMessage()
				.endsWith("The object has been disposed."));
		// A layer obtained before dispose fails after it too.
		assertThrows(IllegalStateException.class, () -> tracking.getCount());
	}
}
