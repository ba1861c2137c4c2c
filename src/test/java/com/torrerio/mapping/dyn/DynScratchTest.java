package com.torrerio.mapping.dyn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class DynScratchTest {
	@Test
	public void scratch() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView mapView = new MapView(activity);
		activity.setContentView(mapView);
		Map map = mapView.getMapControl().getMap();
		map.setWorkspace(TestData.workspace());
		final Bitmap surface = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		DynamicView view = new DynamicView(activity, map);
		mapView.addDynamicView(view);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SIZE " + mapView.getWidth() + "x" + mapView.getHeight() + " dyn " + view.getWidth() + "x" + view.getHeight());
		map.setViewBounds(new Rectangle2D(0, 0, 100, 100));
		System.out.println("VB " + map.getViewBounds() + " scale " + map.getScale());
		DynamicPoint p = new DynamicPoint();
		p.addPoint(new Point2D(50, 50));
		view.addElement(p);
		System.out.println("PX " + map.mapToPixel(new Point2D(50, 50)));
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			DynamicPoint q = new DynamicPoint();
			q.addPoint(new Point2D(-1000 - i, -1000));
			view.addElement(q);
		}
		System.out.println("100k in " + (System.currentTimeMillis() - t0));
		view.setCacheEnabled(true);
		view.refresh();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		Bitmap b = mapView.getDynParams().mShowingBmp;
		System.out.println("BMP " + b + " " + Integer.toHexString(b.getPixel(map.mapToPixel(new Point2D(50, 50)).getX(), map.mapToPixel(new Point2D(50, 50)).getY())));
	}
}
