/*
 * A Robolectric test of the link between a LineChart and a map. A MapView above a 300 px chart
 * shows a Countries layer, and three series are tied to its features by geo IDs 1 to 3. A legend
 * click on a series selects its feature in the layer, puts the feature on the tracking layer in
 * the series colour and pans the map to it. A highlight coming from the map side (setHighLigtItem)
 * changes the highlighted series but leaves the layer's selection alone and clears the tracking
 * layer. A series whose geo ID is missing from the layer shows nothing.
 */
package com.torrerio.mapping.imChart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;

import com.torrerio.data.Point2D;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.EngineLayer;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.TestData;
import com.torrerio.mapping.TrackingLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LineChartTest {

	@Test
	public void highlightsLinkTheSeriesAndTheirGeometries() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		MapView mapView = new MapView(activity);
		// Height 0 with weight 1 lets the map take whatever the 300 px chart leaves.
		root.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LineChart chart = new LineChart(activity);
		root.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
		activity.setContentView(root);

		Workspace workspace = TestData.workspace();
		Map map = mapView.getMapControl().getMap();
		map.setWorkspace(workspace);
		Layer countries = map.getLayers().add(TestData.dataset(workspace, "Countries"), true);
		map.viewEntire();
		chart.setMapControl(mapView.getMapControl());
		chart.setLayer(countries);
		String[] names = { "South", "East", "North" };
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			LineChartData data = new LineChartData();
			data.setName(names[i]);
			data.setColor(colors[i]);
			// Legend row i maps to feature i + 1; for example East has geo ID 2, the colour green
			// and the values 10 and 15 for 2001 and 2002.
			data.setGeoID(i + 1);
			data.addValue(10 * i);
			data.addValue(10 * i + 5);
			chart.addData(data);
		}
		chart.addXLabel("2001");
		chart.addXLabel("2002");
		// Lets the chart and its legend rows lay out, so getChildAt finds the rows.
		idle();
		TrackingLayer tracking = map.getTrackingLayer();
		// The engine layer for Countries exposes the list of selected feature IDs.
		EngineLayer engineLayer = EngineLayer.get(countries.getHandle());

		// A legend click highlights its series, which selects its region, shows it in the series
		// colour and moves the map to it.
		LegendView legend = chart.getLegendView();
		legend.performItemClick(legend.getChildAt(1), 1, 1);
		idle();
		assertEquals(Arrays.asList(2), engineLayer.selection);
		assertEquals(1, tracking.getCount());
		assertEquals(Color.GREEN, tracking.get(0).getStyle().getFillForeColor().getRGB());
		// The map pans on the control's timer thread (waits 30 s at most).
		for (int i = 0; i < 3000 && map.getCenter().getX() != 75; i++) {
			Thread.sleep(10);
			idle();
		}
		Point2D center = map.getCenter();
		assertEquals(75, center.getX(), 1e-6);
		assertEquals(25, center.getY(), 1e-6);

		// A selection on the map highlights its series without selecting again.
		chart.setHighLigtItem(3);
		idle();
		assertEquals(0, tracking.getCount());
		assertEquals(Arrays.asList(2), engineLayer.selection);

		legend.performItemClick(legend.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList(1), engineLayer.selection);
		assertEquals(Color.RED, tracking.get(0).getStyle().getFillForeColor().getRGB());

		// A map selection of the series already highlighted leaves the next legend click working.
		chart.setHighLigtItem(1);
		// The click follows without idling, and it must still select feature 3.
		legend.performItemClick(legend.getChildAt(2), 2, 2);
		assertEquals(Arrays.asList(3), engineLayer.selection);

		// A series whose feature is not in the layer shows no feature.
		LineChartData missing = new LineChartData();
		missing.setName("West");
		missing.setGeoID(99);
		missing.addValue(1);
		missing.addValue(2);
		chart.addData(missing);
		idle();
		// Row 3 is West, whose ID 99 matches no feature, so the tracking layer stays empty.
		legend.performItemClick(legend.getChildAt(3), 3, 3);
		assertEquals(0, tracking.getCount());
	}

	private static void idle() {
		// 100 ms of main-looper time, enough for layout and the posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
