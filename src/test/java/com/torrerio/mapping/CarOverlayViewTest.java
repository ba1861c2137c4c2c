/*
 * Checks that the car overlay paints nothing before guidance starts. Once guidance runs, it must
 * paint an opaque marker at the car's pixel, pointed along the heading and turned upright in
 * car-up mode. A second case wires a bare control whose second and third navigators return null
 * and expects the car still to be drawn. Both cases share three helpers: route plans an eastward
 * trip, draw renders the overlay offscreen, and alpha samples a pixel offset from the car in
 * density-independent units.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.torrerio.data.Point;
import com.torrerio.data.Rectangle2D;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarOverlayViewTest {

	/** A route eastwards along the equator from (10, 0): the car heads 90 degrees. */
	private static void route(Navigation navigation) {
		// Start and destination are both set before routeAnalyst runs, and the tests read the car
		// position and heading only after this.
		navigation.setStartPoint(10, 0);
		navigation.setDestinationPoint(10.01, 0);
		navigation.routeAnalyst();
	}

	private static Bitmap draw(View overlay) {
		// ARGB_8888 keeps an alpha channel, so pixels the overlay leaves untouched read back with
		// alpha 0 and painted ones can be told apart.
		Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The alpha of the pixel at (dx, dy) dp from the car. */
	private static int alpha(Bitmap bitmap, Point car, float dx, float dy, float density) {
		// Offsets are scaled by density and truncated, so dx = 30 at density 1.5 samples 45 pixels
		// right of the car; a point outside the 400 by 600 bitmap makes getPixel throw.
		return Color.alpha(bitmap.getPixel(car.getX() + (int) (dx * density), car.getY() + (int) (dy * density)));
	}

	@Test
	public void drawsTheCarAtTheNavigationsPositionAndAngle() throws Exception {
		MapView mapView = NaviViewTest.mapView();
		MapControl control = mapView.getMapControl();
		Navigation navigation = control.getNavigation();
		NaviViewTest.idle();
		CarOverlayView overlay = NaviViewTest.find(mapView, CarOverlayView.class);
		float density = overlay.getResources().getDisplayMetrics().density;
		// The bounds span 0.02 degrees around (10, 0), so the start at (10, 0) sits at the view's
		// centre and the destination at its right edge.
		control.getMap().setViewBounds(new Rectangle2D(9.99, -0.01, 10.01, 0.01));
		route(navigation);
		// The car's pixel is taken before guidance and reused after startGuide, so starting
		// guidance must not move where the car projects.
		Point car = control.getMap().mapToPixel(navigation.getCarPosition());
		assertEquals(0, alpha(draw(overlay), car, 0, 0, density));

		navigation.startGuide();
		NaviViewTest.idle();
		Bitmap bitmap = draw(overlay);
		assertEquals(255, alpha(bitmap, car, 0, 0, density));
		// Thirty dp ahead of the car, in the direction it points, must still be clear, which
		// bounds the marker's length.
		assertEquals(0, alpha(bitmap, car, 30, 0, density));
		// Pointing east, the triangle's base runs down the left side.
		assertEquals(255, alpha(bitmap, car, -15, -15, density));

		// Car up: the map turns to the heading, so the car points up the screen.
		assertTrue(navigation.setCarUpFront(true));
		navigation.locateMap();
		// The car's pixel is recomputed because locateMap in car-up mode can rotate and recentre
		// the map under it.
		car = control.getMap().mapToPixel(navigation.getCarPosition());
		bitmap = draw(overlay);
		assertEquals(255, alpha(bitmap, car, 0, 0, density));
		// With the car pointing up, the upper-left sample that was covered before must now be
		// empty.
		assertEquals(0, alpha(bitmap, car, -15, -15, density));
	}

	@Test
	public void carIsDrawnWhenTheOtherNavigationsAreMissing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The anonymous subclass makes both extra navigators null, so the overlay must draw from
		// the main navigation alone.
		MapControl control = new MapControl(activity) {
			@Override
			public Navigation2 getNavigation2() {
				return null;
			}

			@Override
			public Navigation3 getNavigation3() {
				return null;
			}
		};
		control.getMap().setViewBounds(new Rectangle2D(9.99, -0.01, 10.01, 0.01));
		// The overlay is built on its own and tied to the control with setMapControl, rather than
		// found inside a shown map view.
		CarOverlayView overlay = new CarOverlayView(activity);
		overlay.setMapControl(control);
		Navigation navigation = control.getNavigation();
		route(navigation);
		navigation.startGuide();
		Point car = control.getMap().mapToPixel(navigation.getCarPosition());
		// No idle call separates startGuide from drawing here, so the car must appear without
		// waiting on queued work.
		assertEquals(255, alpha(draw(overlay), car, 0, 0, overlay.getResources().getDisplayMetrics().density));
	}
}
