/*
 * Runs the dynamic view on an Android map view under Robolectric and checks what it draws and how
 * it responds. Each test gets a map with the test workspace and a view of (0, 0, 100, 100).
 * Drawing is checked in two places: the shared buffer `mShowingBmp`, when the cache is on, or a
 * fake surface filled on the render thread, when it is off. The main looper's clock is advanced by
 * hand to drive animation, clustering and touch timing. The tests cover queries by area, tag and
 * id; display options; holes; animation with a pause; clustering; tap and long-press priority; and
 * elements spilled to a dataset past a threshold. They also check that no recordset stays open and
 * that the inertia timer stops on dispose.
 */
package com.torrerio.mapping.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DynamicViewTest {

	private Activity activity;

	private MapView mapView;

	private Map map;

	private DynamicView view;

	@Before
	public void setUp() {
		// A started activity is needed so the map view can be attached and laid out.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity);
		activity.setContentView(mapView);
		map = mapView.getMapControl().getMap();
		map.setWorkspace(TestData.workspace());
		view = new DynamicView(activity, map);
		mapView.addDynamicView(view);
		// Draining the main looper lets the layout finish before the view bounds are set, so
		// map-to-pixel conversions have a size to work with.
		shadowOf(Looper.getMainLooper()).idle();
		map.setViewBounds(new Rectangle2D(0, 0, 100, 100));
	}

	@Test
	public void elementsAreQueriedAndDrawnAtTheirMapPoints() throws Exception {
		DynamicPoint point = point(50, 50);
		point.setTag("city");
		DynamicLine line = line(10, 10, 30, 10);
		line.setTag("road");
		DynamicPolygon polygon = polygon(60, 60, 90, 60, 90, 90, 60, 90);
		DynamicText text = new DynamicText();
		text.setText("Hi");
		text.addPoint(new Point2D(10, 90));
		DynamicCircle circle = new DynamicCircle();
		circle.addPoint(new Point2D(20, 40));
		circle.setRadius(5);
		DynBarChart chart = new DynBarChart();
		chart.addPoint(new Point2D(80, 20));
		chart.setChartData(new float[] { 1, 2, 3 }, null);
		for (DynamicElement element : new DynamicElement[] { point, line, polygon, text, circle, chart }) {
			view.addElement(element);
		}

		// Only the point lies within (40, 40)-(55, 55); the line, polygon and others lie outside
		// it.
		assertEquals(Arrays.asList(point), view.query(new Rectangle2D(40, 40, 55, 55)));
		assertEquals(Arrays.asList(line), view.queryByTag("road"));
		assertSame(polygon, view.query(polygon.getID()));
		// The results follow the order of the ids passed in.
		assertEquals(Arrays.asList(point, text), view.query(new int[] { point.getID(), text.getID() }));

		// With the cache the elements go into the buffer the map control shows.
		assertEquals(Color.RED, pixel(50, 50));
		// A default point is drawn red and small; five map units to its left the buffer stays
		// transparent.
		assertEquals(0, pixel(45, 50));
		assertEquals(polygon.getStyle().getBackColor(), pixel(75, 75));
		// Without it the view draws on its own surface, on the render thread.
		view.setCacheEnabled(false);
		Surface surface = new Surface(view.getWidth(), view.getHeight());
		// Assigning the fake holder directly gives the render thread a surface whose posted frames
		// the test can read.
		view.holder = surface;
		view.refresh();
		// Drawing happens on another thread, so the pixel is polled until the expected colour
		// appears.
		assertEquals(Color.RED, surface.awaitPixel(50, 50, Color.RED));
		assertEquals(polygon.getStyle().getBackColor(), surface.awaitPixel(75, 75, polygon.getStyle().getBackColor()));

		// `removeByTag` returns how many elements it removed, here only the line.
		assertEquals(1, view.removeByTag("road"));
		assertTrue(view.removeElement(polygon));
		assertTrue(view.removeElement(point.getID()));
		assertNull(view.query(line.getID()));
		view.refresh();
		// After the point is removed and the view refreshed, its pixel is transparent in the next
		// frame.
		assertEquals(0, surface.awaitPixel(50, 50, 0));
		view.clear();
		assertTrue(view.query(new Rectangle2D(0, 0, 100, 100)).isEmpty());
	}

	@Test
	public void displayOptionsChangeWhatIsDrawn() {
		DynamicPoint point = point(50, 50);
		point.getStyle().setPointColor(Color.GREEN);
		point.getStyle().setSize(20);
		point.setName("Name");
		view.addElement(point);
		// The name is drawn above the point once names are shown.
		assertEquals(0, inkAbove(50, 50));
		view.setAllNamesVisible(true);
		assertTrue(inkAbove(50, 50) > 0);
		DynamicPolygon cover = polygon(40, 40, 60, 40, 60, 60, 40, 60);
		view.addElement(cover);

		// By id the later polygon covers the point; sorted, polygons go under points.
		assertEquals(cover.getStyle().getBackColor(), pixel(50, 50));
		view.setAutoSort(true);
		assertEquals(Color.GREEN, pixel(50, 50));
		view.setViewAlpha(128);
		// Pixel (45, 45) lies inside the cover but off the point, so it shows the view alpha of
		// 128.
		assertEquals(128, Color.alpha(pixel(45, 45)));
		view.setVisible(false);
		assertEquals(0, pixel(50, 50));
	}

	@Test
	public void aRingInsideAPolygonIsAHole() {
		GeoRegion region = new GeoRegion(polygon(60, 60, 90, 60, 90, 90, 60, 90).getGeoPoints());
		// The second ring lies wholly inside the first, so `fromGeometry` turns it into a hole.
		region.addPart(polygon(70, 70, 80, 70, 80, 80, 70, 80).getGeoPoints());
		DynamicPolygon polygon = new DynamicPolygon();
		polygon.fromGeometry(region);
		view.addElement(polygon);

		assertEquals(polygon.getStyle().getBackColor(), pixel(65, 65));
		// (75, 75) lies inside the hole, so nothing is drawn there while (65, 65) is filled.
		assertEquals(0, pixel(75, 75));
	}

	@Test
	public void aTranslateAnimationMovesALine() {
		DynamicLine line = line(10, 50, 30, 50);
		line.addAnimator(new TranslateAnimator(40, 0, 1000));
		view.addElement(line);
		view.setCacheEnabled(true);
		view.startAnimation();
		idle(500);
		assertEquals(Color.BLUE, buffer(40, 50));
		assertEquals(0, buffer(15, 50));

		// The paused time is skipped.
		view.pauseAnimation();
		idle(2000);
		view.continuAnimation();
		idle(300);
		// Only 800 ms of running time have passed, and the stored points still read x = 10, so the
		// offset is applied only when drawing until the animation ends.
		assertEquals(10, line.getGeoPoints().getItem(0).getX(), 0);
		idle(500);
		// Past 1000 ms the move is written into the points, 10 + 40 = 50, and the line is drawn
		// over 50..70.
		assertEquals(50, line.getGeoPoints().getItem(0).getX(), 0);
		assertEquals(Color.BLUE, buffer(65, 50));
		assertEquals(0, buffer(40, 50));
	}

	@Test
	public void nearbyPointsAreClustered() {
		// Three points a few pixels apart in the top left cell of the grid, one far away.
		for (int[] xy : new int[][] { { 40, 40 }, { 44, 42 }, { 48, 38 }, { 200, 200 } }) {
			// The positions are given in pixels and turned into map points, so the spacing does
			// not depend on the map scale.
			Point2D p = map.pixelToMap(new Point(xy[0], xy[1]));
			view.addElement(point(p.getX(), p.getY()));
		}
		// 20 pixels below the three there is nothing but the cluster's disc.
		Point2D below = map.pixelToMap(new Point(44, 60));
		assertEquals(0, pixel(below));

		view.setPolymerize(true);
		int disc = pixel(below);
		// The cluster disc reaches 20 pixels below the points and is drawn red with alpha 160;
		// before clustering that spot was empty.
		assertEquals(160, Color.alpha(disc));
		assertEquals(255, Color.red(disc));
		// The lone far point stays a plain red point.
		assertEquals(Color.RED, pixel(map.pixelToMap(new Point(200, 200))));
	}

	@Test
	public void aTapReachesTheElementsClickListener() {
		final List<DynamicElement> clicked = new ArrayList<DynamicElement>();
		final List<DynamicElement> pressed = new ArrayList<DynamicElement>();
		DynamicPoint point = point(50, 50);
		point.setOnClickListenner(clicked::add);
		view.addElement(point);
		DynamicText text = new DynamicText();
		text.setText("Hi");
		text.addPoint(new Point2D(20, 20));
		text.setOnClickListenner(clicked::add);
		text.setOnLongPressListener(pressed::add);
		view.addElement(text);

		// A 0 ms press is a tap and fires the point's click listener.
		touch(50, 50, 0);
		assertEquals(Arrays.asList(point), clicked);
		// A 1000 ms press on the text fires its long-press listener and no click.
		touch(20, 20, 1000);
		assertEquals(Arrays.asList(text), pressed);
		assertEquals(Arrays.asList(point), clicked);
		// A tap where no element lies fires nothing.
		touch(80, 80, 0);
		assertEquals(1, clicked.size());
	}

	@Test
	public void aTapPicksTextsThenPointsThenLinesThenPolygons() {
		final List<DynamicElement> clicked = new ArrayList<DynamicElement>();
		DynamicPolygon polygon = polygon(40, 40, 60, 40, 60, 60, 40, 60);
		DynamicLine line = line(40, 50, 60, 50);
		DynamicPoint point = point(50, 50);
		DynamicText text = new DynamicText();
		text.setText("Hi");
		text.addPoint(new Point2D(50, 50));
		List<DynamicElement> order = Arrays.asList(text, point, line, polygon);
		for (DynamicElement element : order) {
			element.setOnClickListenner(clicked::add);
			view.addElement(element);
		}

		// All four elements overlap at (50, 50). Each tap picks the first remaining one in text,
		// point, line, polygon order, which is then removed.
		for (DynamicElement element : order) {
			touch(50, 50, 0);
			assertSame(element, clicked.get(clicked.size() - 1));
			view.removeElement(element);
		}
		touch(50, 50, 0);
		// The last tap, after all four are gone, adds nothing, so exactly one click per element
		// was recorded, in priority order.
		assertEquals(order, clicked);
	}

	@Test
	public void aMapMustBeOpenAndAnElementNeedsPoints() {
		try {
			// A map with no workspace is refused by the constructor.
			new DynamicView(activity, new Map());
			fail();
		} catch (IllegalArgumentException expected) {
		}
		DynamicPoint empty = new DynamicPoint();
		view.addElement(empty);
		// A point with no coordinates is not kept, so a query by its id returns null.
		assertNull(view.query(empty.getID()));
	}

	@Test
	public void pastTheThresholdElementsGoToADatasetAndComeBack() {
		// The threshold is 100000 elements; these lie outside the view.
		for (int i = 0; i < 100000; i++) {
			// The x values cycle through -1000..-1099, far outside the view, so these points never
			// show in the pixels checked below.
			view.addElement(point(-1000 - i % 100, -1000));
		}
		DynamicPoint spilled = point(50, 50);
		spilled.getStyle().setAngle(12.5f);
		view.addElement(spilled);
		DynamicLine road = line(10, 80, 30, 80);
		view.addElement(road);
		// A circle has no geometry to store, so it stays in memory.
		DynamicCircle circle = new DynamicCircle();
		circle.addPoint(new Point2D(20, 20));
		circle.setRadius(3);
		view.addElement(circle);

		// Past the threshold the point is stored in the dataset, so a query by id finds nothing in
		// memory.
		assertNull(view.query(spilled.getID()));
		assertSame(circle, view.query(circle.getID()));
		List<DynamicElement> found = view.query(new Rectangle2D(45, 45, 55, 55));
		assertEquals(1, found.size());
		assertEquals(DynamicElement.ElementType.POINT, found.get(0).getType());
		// A query by area reads the spilled point back from the dataset with its coordinates and
		// angle.
		assertEquals(50, found.get(0).getGeoPoints().getItem(0).getX(), 0);
		assertEquals(12.5f, found.get(0).getStyle().getAngle(), 0);
		// A zero-area rectangle on the point's own position finds nothing.
		assertTrue(view.query(new Rectangle2D(new Point2D(50, 50), new Point2D(50, 50))).isEmpty());
		// Spilled elements are still drawn: the point red and the road blue.
		assertEquals(Color.RED, pixel(50, 50));
		assertEquals(Color.BLUE, pixel(20, 80));

		view.clear();
		assertTrue(view.query(new Rectangle2D(0, 0, 100, 100)).isEmpty());
	}

	@Test
	public void clusteringWhereTheDatasetHasNoRecordsLeavesNoRecordsetOpen() {
		// A limit of 1 sends every element after the first to the dataset.
		view.maxCachedElements = 1;
		view.addElement(point(50, 50));
		// The second point goes to the dataset, away from the view.
		view.addElement(point(-1000, -1000));
		view.setPolymerize(true);
		// Handles taken just before and after the render bracket every handle the render
		// registered. None of those may still be registered as a recordset.
		long first = InternalHandle.register(this);
		pixel(50, 50);
		long last = InternalHandle.register(this);
		for (long handle = first; handle < last; handle++) {
			assertFalse(InternalHandle.lookup(handle) instanceof Recordset);
		}
		// The two handles taken as markers are released so they do not stay in the registry.
		InternalHandle.unregister(first);
		InternalHandle.unregister(last);
	}

	@Test
	public void disposeStopsThePanInertiaTimer() throws Exception {
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The timer runs on its own thread, so its exceptions are caught through the default
		// handler; the original handler is put back in `finally`.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> error.set(e));
		try {
			// A very large pan buffer keeps the inertia timer running long enough to outlast
			// `dispose`.
			mapView.getDynParams().m_MapPanBuffer.set(1e6f, 1e6f);
			view.onTimerStart(1);
			Thread.sleep(100);
			view.dispose();
			// A tick after dispose would meet the released parameters.
			Thread.sleep(300);
			assertNull(error.get());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	private static DynamicPoint point(double x, double y) {
		DynamicPoint point = new DynamicPoint();
		point.addPoint(new Point2D(x, y));
		return point;
	}

	private static DynamicLine line(double... xy) {
		DynamicLine line = new DynamicLine();
		// Coordinates come in pairs; an odd count would read past the array.
		for (int i = 0; i < xy.length; i += 2) {
			line.addPoint(new Point2D(xy[i], xy[i + 1]));
		}
		return line;
	}

	private static DynamicPolygon polygon(double... xy) {
		DynamicPolygon polygon = new DynamicPolygon();
		for (int i = 0; i < xy.length; i += 2) {
			polygon.addPoint(new Point2D(xy[i], xy[i + 1]));
		}
		return polygon;
	}

	private static void idle(long millis) {
		// Advances the main looper's clock and runs what falls due, so timed work runs without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Renders with the cache and returns the pixel at the map point in the shared buffer.
	 */
	private int pixel(double x, double y) {
		return pixel(new Point2D(x, y));
	}

	private int pixel(Point2D point) {
		// Switching the cache on makes the view draw into the shared buffer read by `buffer`.
		view.setCacheEnabled(true);
		view.refresh();
		// The 100 ms idle lets the posted redraw run before the buffer is read.
		idle(100);
		return buffer(point.getX(), point.getY());
	}

	/**
	 * Renders with the cache and counts the drawn pixels 20 to 35 pixels above the map point.
	 */
	private int inkAbove(double x, double y) {
		pixel(x, y);
		Point p = map.mapToPixel(new Point2D(x, y));
		int ink = 0;
		// Counts drawn pixels in a box 40 pixels wide and 15 pixels tall, from 35 down to 21
		// pixels above the point, in the shared buffer.
		for (int py = p.getY() - 35; py < p.getY() - 20; py++) {
			for (int px = p.getX() - 20; px < p.getX() + 20; px++) {
				ink += Color.alpha(mapView.getDynParams().mShowingBmp.getPixel(px, py)) > 0 ? 1 : 0;
			}
		}
		return ink;
	}

	private int buffer(double x, double y) {
		Point p = map.mapToPixel(new Point2D(x, y));
		return mapView.getDynParams().mShowingBmp.getPixel(p.getX(), p.getY());
	}

	/**
	 * Presses the map point for the given time, then lifts.
	 */
	private void touch(double x, double y, long millis) {
		Point p = map.mapToPixel(new Point2D(x, y));
		long down = SystemClock.uptimeMillis();
		// The press and lift go through the map view, as a real touch would, at the point's pixel.
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
		idle(millis);
		// The lift comes 50 ms after the hold time, so a 0 ms touch still spans 50 ms.
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + millis + 50, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
		// The second idle lets any pending tap or long-press callbacks run before the test checks
		// the listeners.
		idle(1000);
	}

	/**
	 * A surface for the view to draw on; each posted frame becomes the screen.
	 */
	private class Surface extends ShadowSurfaceView.FakeSurfaceHolder {

		private final int width;

		private final int height;

		private Bitmap frame;

		private volatile Bitmap screen;

		Surface(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public Canvas lockCanvas() {
			// Each frame gets a new bitmap, so a half-drawn frame never replaces `screen`.
			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Publishing through the volatile field makes the finished frame visible to the test
			// thread.
			screen = frame;
		}

		/**
		 * The pixel at the map point once a frame shows the expected colour there, or after 30 s.
		 */
		int awaitPixel(double x, double y, int expected) throws InterruptedException {
			Point p = map.mapToPixel(new Point2D(x, y));
			// Polls every 20 ms until the colour appears or 30 s pass, and returns the last
			// frame's pixel either way, or 0 if no frame was ever posted.
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				Bitmap shown = screen;
				if (shown != null && shown.getPixel(p.getX(), p.getY()) == expected) {
					break;
				}
			}
			return screen == null ? 0 : screen.getPixel(p.getX(), p.getY());
		}
	}
}
