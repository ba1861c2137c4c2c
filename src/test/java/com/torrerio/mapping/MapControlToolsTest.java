/*
 * Tests MapControl's interactive tools: measuring, sketch drawing in the edit style, the magnifier
 * settings, timed pan and zoom animations, timer shutdown on dispose, and plot libraries. Each
 * test builds its control with MapControlTest.show. Map (x, y) is at pixel (2x, 200 - 2y), so the
 * taps below work out to known map lengths and areas. Taps are turned into points by the active
 * Action.
 */
package com.torrerio.mapping;

import static com.torrerio.mapping.MapControlTest.show;
import static com.torrerio.mapping.MapControlTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.torrerio.data.Color;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapControlToolsTest {

	@Test
	public void measuresLengthAreaAndAngle() {
		MapControl control = show(TestData.workspace(), "Cities");
		final List<String> heard = new ArrayList<String>();
		control.addMeasureListener(new MeasureListener() {
			public void lengthMeasured(double length, Point point) {
				// Records the length rounded to whole map units, plus the pixel point the control
				// reports it at.
				heard.add("length " + Math.round(length) + " at " + point.getX() + "," + point.getY());
			}

			public void areaMeasured(double area, Point point) {
				heard.add("area " + Math.round(area));
			}

			public void angleMeasured(double angle, Point point) {
				heard.add("angle " + Math.round(angle));
			}
		});
		control.addMeasureStateListener(new MeasureStateListener() {
			public void isSelfIntersect() {
				heard.add("crossed");
			}
		});
		control.setAction(Action.MEASURELENGTH);
		// Pixels (20, 180), (80, 180) and (80, 100) are map (10, 10), (40, 10) and (40, 50). The
		// legs measure 30 and 40, so the running lengths are 0, 30 and 70.
		tap(control, 20, 180);
		tap(control, 80, 180);
		tap(control, 80, 100);
		control.setAction(Action.MEASUREAREA);
		// The same three points as an area give 0, 0, then the triangle's 30 * 40 / 2 = 600.
		tap(control, 20, 180);
		tap(control, 80, 180);
		tap(control, 80, 100);
		// cancel returns true because an area sketch is in progress. It also clears the sketch, so
		// the next tap starts a new polygon.
		assertTrue(control.cancel());
		tap(control, 20, 180);
		tap(control, 80, 180);
		// (10, 10), (40, 10), (10, 50) make a 600 triangle. Adding (40, 50) crosses the edges into
		// a bow tie, which reports a self crossing and then an area of 0.
		tap(control, 20, 100);
		tap(control, 80, 100);
		control.setAction(Action.MEASUREANGLE);
		// Switching to MEASUREANGLE starts from the first tap again. The third point forms a right
		// angle at (40, 10), so the last value heard is 90.
		tap(control, 20, 180);
		tap(control, 80, 180);
		tap(control, 80, 100);
		assertEquals("[length 0 at 20,180, length 30 at 80,180, length 70 at 80,100, area 0, area 0, area 600, "
				+ "area 0, area 0, area 600, crossed, area 0, angle 0, angle 0, angle 90]", heard.toString());
	}

	@Test
	public void drawsTheSketchInTheEditStyle() {
		MapControl control = show(TestData.workspace(), "Cities");
		// Colors are ARGB ints, and the stroke width is in pixels.
		control.setStrokeColor(0xFF00FF00);
		control.setStrokeWidth(6);
		control.setNodeColor(0xFF0000FF);
		control.setAction(Action.CREATEPOLYLINE);
		// Two taps draw a horizontal line across pixel row 100, from x 20 to x 180.
		tap(control, 20, 100);
		tap(control, 180, 100);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		control.outputMap(bitmap);
		// Pixel (60, 100) lies on the stroke. (180, 100) is the last node, painted in the node
		// color. (60, 110) lies 10 px away, beyond the 6 px stroke, so it stays white.
		assertEquals(0xFF00FF00, bitmap.getPixel(60, 100));
		assertEquals(0xFF0000FF, bitmap.getPixel(180, 100));
		assertEquals(0xFFFFFFFF, bitmap.getPixel(60, 110));
		control.cancel();
		control.outputMap(bitmap);
		// After cancel the sketch is gone, and the line's pixel shows the background again.
		assertEquals(0xFFFFFFFF, bitmap.getPixel(60, 100));

		control.setMagnifierEnabled(true);
		control.setMagnifierRadius(80);
		control.setMagnifierCrossColor(new Color(0xFF112233));
		// The cross color set as a Color comes back unchanged through getRGBA.
		assertEquals(0xFF112233, control.getMagnifierCrossColor().getRGBA());
	}

	@Test
	public void animatesPansAndZoomsOnTheTimer() throws Exception {
		MapControl control = show(TestData.workspace(), "Cities");
		// The latch sits in an array so that the listener always counts down whichever latch the
		// test has put there most recently.
		final CountDownLatch[] finished = { new CountDownLatch(1) };
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		control.setMapInertiaListener(new MapInertiaListener() {
			public void inertiaStart() {
				heard.add("start");
			}

			public void inertiaFinish() {
				heard.add("finish");
				finished[0].countDown();
			}
		});
		// The pan animates over 200 ms on the control's timer. The test waits for inertiaFinish
		// rather than polling the center.
		assertTrue(control.panTo(new Point2D(20, 80), 200));
		assertTrue(finished[0].await(30, TimeUnit.SECONDS));
		assertEquals(20, control.getMap().getCenter().getX(), 1e-9);
		assertEquals(80, control.getMap().getCenter().getY(), 1e-9);
		double scale = control.getMap().getScale();
		// A duration of 0 applies the zoom at once. It sends no start or finish, as the final list
		// shows.
		assertTrue(control.zoomTo(scale * 4, 0));
		assertEquals(scale * 4, control.getMap().getScale(), scale * 1e-9);

		finished[0] = new CountDownLatch(1);
		// A 60 s zoom back to the old scale is started and then cut short straight away.
		assertTrue(control.zoomTo(scale, 60000));
		control.setMapInertiaEnabled(false);
		// Cancelling still sends inertiaFinish, even with inertia turned off first. A second
		// cancel returns false because nothing is running.
		assertTrue(control.cancelAnimation());
		assertTrue(finished[0].await(30, TimeUnit.SECONDS));
		assertFalse(control.cancelAnimation());
		// The animation was stopped near its start, so the scale is still close to four times the
		// old one.
		assertTrue(control.getMap().getScale() > scale * 3);
		assertEquals("[start, finish, start, finish]", heard.toString());
	}

	@Test
	public void disposingStopsTheTimers() throws Exception {
		// Out of a window the control draws nothing, so a timer tick is short.
		Workspace workspace = TestData.workspace();
		// An Application context gives a control with no window and no size.
		MapControl control = new MapControl(RuntimeEnvironment.getApplication(), workspace);
		Map map = control.getMap();
		map.getLayers().add(TestData.dataset(workspace, "Cities"), true);
		map.setViewBounds(new Rectangle2D(0, 0, 100, 100));
		final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Timer threads report failures only to the default handler, so the handler is swapped to
		// collect them and restored in finally.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				thrown.add(e);
			}
		});
		try {
			// Animates the center away from 50. The loop below waits until x changes, giving up
			// after 30 s.
			control.panTo(new Point2D(80, 20), 60000);
			// A tick that calls the engine while dispose deletes it would fail on its own, so the
			// control is disposed once the first tick has moved the map, well before the next.
			for (long end = System.currentTimeMillis() + 30000; map.getCenter().getX() == 50
					&& System.currentTimeMillis() < end; Thread.sleep(1)) {
			}
			control.dispose();
			// A timer left running ticks every 50 ms into the disposed control.
			Thread.sleep(300);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// Nothing thrown means that no tick ran into the disposed control.
		assertEquals("[]", thrown.toString());
	}

	@Test
	public void addsPlotLibrariesAndObjects() throws Exception {
		Workspace workspace = TestData.workspace();
		DatasetVector roads = TestData.dataset(workspace, "Roads");
		MapControl control = show(workspace, "Roads");
		control.getMap().getLayers().get(0).setEditable(true);
		File plot = File.createTempFile("symbols", ".plot");
		File text = File.createTempFile("symbols", ".txt");
		try {
			// addPlotLibrary returns -1 for a null path, a non-.plot file and a path that does not
			// exist.
			assertEquals(-1, control.addPlotLibrary(null));
			assertEquals(-1, control.addPlotLibrary(text.getPath()));
			assertEquals(-1, control.addPlotLibrary(new File(plot.getParentFile(), "missing.plot").getPath()));
			long library = control.addPlotLibrary(plot.getPath());
			// An empty .plot temp file still loads and yields a positive library handle.
			assertTrue(library > 0);
			control.setPlotSymbol(library, 10);
			control.addPlotObject(library, 10, TestData.points(10, 10, 30, 30));
			// The Roads dataset still holds 4 records after the plot object is added, and again
			// after the library is removed.
			assertEquals(4, roads.getRecordCount());
			control.removePlotLibrary(library);
			control.addPlotObject(library, 10, TestData.points(10, 10, 30, 30));
			assertEquals(4, roads.getRecordCount());
			try {
				// An empty point list is refused with IllegalArgumentException, even for a removed
				// library.
				control.addPlotObject(library, 10, new Point2Ds());
				fail();
			} catch (IllegalArgumentException e) {
			}
		} finally {
			// The temp files are deleted even when an assertion fails.
			plot.delete();
			text.delete();
		}
	}
}
