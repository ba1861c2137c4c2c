/*
 * Robolectric tests for LegendView. The first builds rows with addItem and remove, then checks
 * each row's marker colour by drawing the row into a bitmap and checks that an item click reports
 * its position to the listener. The second checks the legend's width inside a ChartsView, which
 * comes from the text size when no width is set.
 */
package com.torrerio.mapping.imChart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LegendViewTest {

	@Test
	public void itemsAndTheirClick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LegendView legend = new LegendView(activity);
		activity.setContentView(legend);
		legend.addItem("Roads", Color.RED);
		legend.addItem("Rivers", Color.BLUE);
		legend.addItem("Towns", Color.GREEN);
		// Removing position 1 drops "Rivers", so the rows are Roads (red) and Towns (green).
		legend.remove(1);
		final int[] clicked = { -1 };
		legend.setItemClickListener(new OnLegendItemClickListener() {
			@Override
			public void onLegendItemClick(int position) {
				clicked[0] = position;
			}
		});
		// Runs layout so the rows have a size before they are drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals(2, legend.getChildCount());
		// Each row shows its marker in the item's colour.
		assertEquals(Color.RED, markerColor(legend.getChildAt(0)));
		assertEquals(Color.GREEN, markerColor(legend.getChildAt(1)));
		legend.performItemClick(legend.getChildAt(1), 1, 1);
		assertEquals(1, clicked[0]);
	}

	@Test
	public void columnFollowsTheTextSizeUntilAWidthIsSet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChartsView charts = new ChartsView(activity);
		activity.setContentView(charts);
		LegendView legend = charts.getLegendView();
		legend.addItem("Roads", Color.RED);
		// A legend on the right is as wide as its column, 4 times the text size, plus 4.
		legend.setTextSize(20);
		charts.reLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 4 × 20 + 4 = 84 px for the column, plus the legend's own padding.
		assertEquals(84 + legend.getPaddingLeft() + legend.getPaddingRight(), legend.getWidth());
	}

	private static int markerColor(View row) {
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		// Samples 2 px inside the left padding at mid height, where the marker is drawn.
		return bitmap.getPixel(row.getPaddingLeft() + 2, row.getHeight() / 2);
	}
}
