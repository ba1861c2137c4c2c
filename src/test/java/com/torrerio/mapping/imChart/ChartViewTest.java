/*
 * Robolectric tests for ChartView placed on a MapView whose map shows bounds 0 to 100 on both
 * axes. Each test gets a fresh activity, map view and chart from setUp, and tearDown disposes the
 * chart. One test checks the colours the render engine draws for weighted points by reading its
 * frame bitmap. Others drive dataset playback through a TimeLine whose sliders and play button
 * follow the chart's index, check that a colour scheme is rejected when its lengths disagree, and
 * remove datasets by name. Work the chart hands to the UI thread only happens when idle() runs the
 * main looper, so tests call it before checking results.
 */
package com.torrerio.mapping.imChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrerio.data.Color;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

	private Activity activity;
	private MapView mapView;
	private ChartView chart;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity);
		activity.setContentView(mapView);
		// Fixing the view to 0..100 gives mapToPixel a known mapping, so the test coordinates such
		// as (30, 30) and (60, 70) land inside the view.
		mapView.getMapControl().getMap().setViewBounds(new Rectangle2D(0, 0, 100, 100));
		chart = new ChartView(activity, mapView);
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so the chart built in setUp is released
		// each time.
		chart.dispose();
	}

	/**
	 * Builds chart points from flat triples of x, y and weight: points(30, 30, 50, 60, 70, 150)
	 * gives (30, 30) weighted 50 and (60, 70) weighted 150.
	 */
	private static ArrayList<ChartPoint> points(double... xyw) {
		ArrayList<ChartPoint> list = new ArrayList<ChartPoint>();
		// The i + 2 bound only accepts whole triples, so seven values give two points and the
		// seventh is dropped.
		for (int i = 0; i + 2 < xyw.length; i += 3) {
			list.add(new ChartPoint(new Point2D(xyw[i], xyw[i + 1]), xyw[i + 2]));
		}
		return list;
	}

	/**
	 * Runs the UI thread's queue, with a frame's time for layout and drawing.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	@Test
	public void pointsAreDrawnInTheirSchemeColours() throws Exception {
		ColorScheme scheme = new ColorScheme();
		scheme.setSegmentValue(new float[] { 0, 100 });
		scheme.setColors(new Color[] { new Color(255, 0, 0), new Color(0, 0, 255) });
		chart.setColorScheme(scheme);
		// The scheme reaches the engine through the UI thread's queue.
		idle();
		chart.addChartDatas(points(30, 30, 50, 60, 70, 150));

		Map map = mapView.getMapControl().getMap();
		// The render engine is reached through its handle so the test can read the bitmap it last
		// drew.
		ShadowIMChartNative.ChartEngine engine = (ShadowIMChartNative.ChartEngine) InternalHandle.lookup(chart.m_SiRenderEngine);
		// The render tick and the projection run on timer and pool threads.
		Point low = null;
		// Polls every 20 ms for at most 30 s, until a frame exists and the pixel under the low
		// point is no longer transparent; on timeout the assertions below report the failure.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			low = map.mapToPixel(new Point2D(30, 30));
			if (engine.frame != null && engine.frame.getPixel(low.getX(), low.getY()) != 0) {
				break;
			}
		}
		Point high = map.mapToPixel(new Point2D(60, 70));
		Bitmap frame = engine.frame;
		// Opaque red for the point weighted 50 and opaque blue for the one weighted 150, matching
		// the scheme's colours for segments 0 and 100.
		assertEquals(0xFFFF0000, frame.getPixel(low.getX(), low.getY()));
		assertEquals(0xFF0000FF, frame.getPixel(high.getX(), high.getY()));
		// Pixel at map (30, 70), where no point lies, so nothing was drawn there.
		assertEquals(0, frame.getPixel(low.getX(), high.getY()));
	}

	/**
	 * Loads a time line for the chart into a new container. Its layout comes from the resource
	 * package the app copies into its files.
	 */
	private FrameLayout loadTimeLine() throws Exception {
		Properties config = new Properties();
		// Properties resource on the test classpath; its android_resource_apk entry gives the path
		// of the packaged resources that are copied below.
		config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
		File jar = new File(activity.getFilesDir(), "config/mapRes/map.jar");
		jar.getParentFile().mkdirs();
		// REPLACE_EXISTING lets the copy succeed when the file is already there.
		Files.copy(Paths.get(config.getProperty("android_resource_apk")), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FrameLayout container = new FrameLayout(activity);
		// A 60 px high container gives the play button a width of 42.
		activity.addContentView(container, new FrameLayout.LayoutParams(400, 60));
		TimeLine timeLine = new TimeLine(container, activity);
		// The chart is attached before load, and the test expects one slider for each dataset once
		// loading is done.
		timeLine.addChart(chart);
		timeLine.load();
		idle();
		return container;
	}

	@Test
	public void playbackStepsThroughDatasetsAndTheTimeLineFollows() throws Exception {
		chart.addChartDataset(points(10, 10, 1), "2001");
		chart.addChartDataset(points(20, 20, 1), "2002");
		chart.addChartDataset(points(30, 30, 1), "2003");
		FrameLayout container = loadTimeLine();
		Button play = (Button) container.findViewById(R.id.btn_timeline_play);
		// Sized from the container once it is laid out: 70 % of its height.
		assertEquals(42, play.getWidth());
		LinearLayout sliders = (LinearLayout) container.findViewById(R.id.btn_timeline_centerView);
		assertEquals(3, sliders.getChildCount());

		// Forward moves from dataset 0 to dataset 1, so the first element is now at x = 20 and
		// slider 1 is selected.
		container.findViewById(R.id.btn_timeline_forward).performClick();
		idle();
		assertEquals(20, chart.mElementsBuf.get(0).getPoint().getX(), 0);
		assertTrue(sliders.getChildAt(1).isSelected());

		// Percent 1 selects the last of the three datasets, x = 30.
		chart.setPlayTimePercent(1f);
		idle();
		assertEquals(30, chart.mElementsBuf.get(0).getPoint().getX(), 0);
		assertTrue(sliders.getChildAt(2).isSelected());

		// Restarts from the first dataset with a short interval; the loop then polls for at most
		// 30 s until the play button is no longer selected.
		chart.setPlayIndex(0);
		chart.setPlayInterval(0.1f);
		chart.startPlay();
		assertTrue(play.isSelected());
		for (long end = System.currentTimeMillis() + 30000; play.isSelected() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
		// Played to the last dataset, then stopped.
		assertFalse(play.isSelected());
		assertEquals(30, chart.mElementsBuf.get(0).getPoint().getX(), 0);
		assertTrue(sliders.getChildAt(2).isSelected());
		assertFalse(sliders.getChildAt(1).isSelected());
	}

	@Test
	public void playWithNoDatasetsHasNoSliderToHighlight() throws Exception {
		FrameLayout container = loadTimeLine();
		// With no datasets, play must not fail, and the centre view has no sliders.
		container.findViewById(R.id.btn_timeline_play).performClick();
		assertEquals(0, ((LinearLayout) container.findViewById(R.id.btn_timeline_centerView)).getChildCount());
	}

	@Test
	public void colourSchemeLengthsMustMatchTheSegments() throws Exception {
		// Two segments with three colours is rejected, as is a single label for two segments;
		// after each rejection the chart still has no scheme.
		ColorScheme scheme = new ColorScheme();
		scheme.setSegmentValue(new float[] { 0, 100 });
		scheme.setColors(new Color[] { new Color(255, 0, 0), new Color(0, 255, 0), new Color(0, 0, 255) });
		try {
			chart.setColorScheme(scheme);
			fail();
		} catch (IllegalStateException e) {
			assertNull(chart.getColorScheme());
		}
		scheme.setColors(new Color[] { new Color(255, 0, 0), new Color(0, 0, 255) });
		scheme.setSegmentLable(new String[] { "low" });
		try {
			chart.setColorScheme(scheme);
			fail();
		} catch (IllegalStateException e) {
			assertNull(chart.getColorScheme());
		}
		scheme.setSegmentLable(new String[] { "low", "high" });
		chart.setColorScheme(scheme);
		assertEquals(2, chart.getColorScheme().getColors().length);
	}

	@Test
	public void removingDatasets() {
		ArrayList<ChartPoint> third = points(30, 30, 1);
		chart.addChartDataset(points(10, 10, 1), "2001");
		chart.addChartDataset(points(20, 20, 1), "2002");
		chart.addChartDataset(third, "2003");
		// An unknown name changes nothing; removing "2002" keeps 2001 and 2003 in order, so index
		// 1 now plays the third dataset (x = 30).
		chart.removeChartData("1999");
		assertEquals(3, chart.getTimeDataCount().size());
		chart.removeChartData("2002");
		assertEquals("[2001, 2003]", chart.getTimeDataCount().toString());
		chart.setPlayIndex(1);
		assertEquals(30, chart.mElementsBuf.get(0).getPoint().getX(), 0);
	}
}
