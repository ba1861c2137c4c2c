/*
 * Tests how ScaleView draws for a MapView: by default it prints the map's scale as "1 : N", Level
 * mode names a round ground step and sizes the bar to it, and RealLength measures the ground under
 * one screen centimetre. draw() paints onto a canvas that keeps only the last text and the width
 * of the last nine-patch bar, and showCentimetreAs sets bounds around the origin on the equator so
 * that one screen centimetre covers a chosen ground length.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;

import com.torrerio.data.GeoLine;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Rectangle2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleViewTest {

	/**
	 * Metres a degree of longitude at the equator, on the stand-in's spheroid.
	 */
	private static final double DEGREE = Math.toRadians(1) * 6378137.0;

	private MapView mapView;

	private Map map;

	private ScaleView scaleView;

	private float pixelsPerCm;

	/**
	 * The text drawn last and the width of the bar drawn last.
	 */
	private String text;

	private int barWidth;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity);
		activity.setContentView(mapView);
		shadowOf(Looper.getMainLooper()).idle();
		map = mapView.getMapControl().getMap();
		scaleView = new ScaleView(activity);
		scaleView.setMapView(mapView);
		// Pixels per centimetre are the horizontal dpi divided by 2.54 cm per inch.
		pixelsPerCm = (float) (activity.getResources().getDisplayMetrics().xdpi / 2.54);
	}

	private void draw() {
		// Both are reset first, so a draw that paints nothing leaves text null and barWidth -1.
		text = null;
		barWidth = -1;
		Bitmap bitmap = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
		scaleView.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String s, float x, float y, Paint paint) {
				text = s;
			}

			@Override
			public void drawPatch(NinePatch patch, Rect dst, Paint paint) {
				barWidth = dst.width();
			}
		});
	}

	/**
	 * Shows the equator so that one screen centimetre covers the given ground length.
	 */
	private void showCentimetreAs(double metres) {
		// r is degrees per pixel: metres per centimetre divided by pixels per centimetre times
		// metres per degree.
		double r = metres / (pixelsPerCm * DEGREE);
		double w = r * mapView.getMapControl().getMapWidth() / 2;
		double h = r * mapView.getMapControl().getMapHeight() / 2;
		// Half the map's pixel size times r gives half the extent in degrees, and the bounds are
		// centred on (0, 0) so that the equator value of DEGREE applies.
		map.setViewBounds(new Rectangle2D(-w, -h, w, h));
	}

	@Test
	public void mapScaleShowsTheMapsScale() {
		map.setScale(1.0 / 50000);
		draw();
		assertEquals("1 : 50000", text);
	}

	@Test
	public void mapScaleInChineseUnitsCountsTenThousands() {
		scaleView.setScaleType(ScaleType.Chinese);
		map.setScale(1.0 / 250000);
		draw();
		// Chinese units count ten-thousands above a threshold (250000 gives 25 and the
		// ten-thousand sign), while 5000 stays plain.
		assertEquals("1 : 25万", text);
		map.setScale(1.0 / 5000);
		draw();
		assertEquals("1 : 5000", text);
		map.setScale(4);
		draw();
		// A scale of 4 draws as its inverse with three decimals, 1/4 = 0.250.
		assertEquals("1 : 0.250", text);
	}

	@Test
	public void levelNamesTheStepOfTheGroundUnderACentimetreAndSizesTheBarToIt() {
		scaleView.setScaleMode(ScaleMode.Level);
		showCentimetreAs(70000);
		draw();
		assertEquals("50km", text);
		// At 70 km per centimetre the step is 50 km, so the bar is 50/70 of a centimetre wide,
		// within 0.06 cm.
		assertEquals(pixelsPerCm * 50 / 70, barWidth, pixelsPerCm * 0.06);
		scaleView.setScaleType(ScaleType.Chinese);
		draw();
		assertEquals("50公里", text);

		showCentimetreAs(5);
		draw();
		// Below the smallest step the label becomes "less than 10 m", and above the largest "more
		// than 2000 km".
		assertEquals("< 10米", text);
		scaleView.setScaleType(ScaleType.Global);
		showCentimetreAs(3e6);
		draw();
		assertEquals("> 2000km", text);
	}

	@Test
	public void realLengthIsTheGroundLengthOfAScreenCentimetre() {
		scaleView.setScaleMode(ScaleMode.RealLength);
		showCentimetreAs(70000);
		// The handles taken before and after drawing bracket every handle given out during draw;
		// none of them may still look up as a GeoLine.
		long first = new GeoLine().getHandle();
		draw();
		assertTrue(text, text.startsWith("1 : "));
		// 70 km is 7,000,000 cm, so one screen centimetre reads as 1 : 7000000, within 2%.
		assertEquals(7000000, Double.parseDouble(text.substring(4)), 7000000 * 0.02);
		// The line measured for the label is freed again.
		long last = new GeoLine().getHandle();
		for (long handle = first + 1; handle < last; handle++) {
			assertFalse(InternalHandle.lookup(handle) instanceof GeoLine);
		}
	}

	@Test
	public void aClosedMapShowsNoScale() {
		map.close();
		draw();
		// With the map closed, no text is drawn and the field keeps the null set by draw.
		assertEquals(null, text);
	}
}
