package com.torrerio.mapping.imChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
		mapView.getMapControl().getMap().setViewBounds(new Rectangle2D(0, 0, 100, 100));
		chart = new ChartView(activity, mapView);
	}

	@After
	public void tearDown() {
		chart.dispose();
	}

	private static ArrayList<ChartPoint> points(double... xyw) {
		ArrayList<ChartPoint> list = new ArrayList<ChartPoint>();
		for (int i = 0; i + 2 < xyw.length; i += 3) {
			list.add(new ChartPoint(new Point2D(xyw[i], xyw[i + 1]), xyw[i + 2]));
		}
		return list;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
		ShadowIMChartNative.ChartEngine engine = (ShadowIMChartNative.ChartEngine) InternalHandle.lookup(chart.m_SiRenderEngine);
		// The render tick and the projection run on timer and pool threads.
		Point low = null;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			low = map.mapToPixel(new Point2D(30, 30));
			if (engine.frame != null && engine.frame.getPixel(low.getX(), low.getY()) != 0) {
				break;
			}
		}
		Point high = map.mapToPixel(new Point2D(60, 70));
		Bitmap frame = engine.frame;
		assertEquals(0xFFFF0000, frame.getPixel(low.getX(), low.getY()));
		assertEquals(0xFF0000FF, frame.getPixel(high.getX(), high.getY()));
		assertEquals(0, frame.getPixel(low.getX(), high.getY()));
		// The legend lists the scheme's segments.
		assertEquals(2, chart.getLegend() == null ? 0 : ((LegendView) chart.getChildAt(chart.getChildCount() - 1)).getCount());
	}
}
