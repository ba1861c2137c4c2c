package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import com.torrerio.data.Point;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;

/**
 * Heat map
 * <p>
 * Draws the density of a set of map points over the map: each point spreads a fading disc of
 * the given pixel radius, and the summed density is coloured from blue (sparse) to red (dense).
 * It is added to a MapView with addView, which binds it to the base map control.
 * </p>
 * @lib
 */
public class HeatMap extends View {
	private MapControl mapControl = null;
	private MapView mapView = null;
	private Point2Ds points = new Point2Ds();
	private int radius = 40;
	private int[] palette = null;

	public HeatMap(Context context) {
		super(context);
	}

	static void addMapControl(final HeatMap heatMap, MapControl mapControl) {
		heatMap.mapControl = mapControl;
		// The points follow the map, so the surface is redrawn after each map refresh.
		mapControl.setRefreshListener(new RefreshListener() {
			@Override
			public void mapRefresh() {
				heatMap.postInvalidate();
			}
		});
	}

	static void addMapView(HeatMap heatMap, MapView mapView) {
		heatMap.mapView = mapView;
	}

	/**
	 * Sets the heat map's points (map coordinates)
	 * @lib
	 */
	public void setPoints(Point2Ds points) {
		this.points = new Point2Ds(points);
		postInvalidate();
	}

	/**
	 * Sets the radius each point spreads over, in pixels
	 * @lib
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Nothing is drawn until both addMapControl and addMapView have run, while there are no
		// points, or before layout gives a size, since createBitmap rejects 0.
		if (mapControl == null || mapView == null || points.getCount() == 0 || width == 0 || height == 0) {
			return;
		}

		// Density pass: overlapping discs build up alpha where points crowd.
		Bitmap density = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas densityCanvas = new Canvas(density);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ArrayList<Point> pixels = mapControl.getMap().convertToPiexl(points);
		for (Point p : pixels) {
			// Each disc fades from alpha 0x50 (80) at its centre to 0 at the radius. Overlaps
			// compound under normal blending: two centres give about 135, so density saturates
			// gradually.
			paint.setShader(new RadialGradient(p.getX(), p.getY(), radius, 0x50000000, 0, Shader.TileMode.CLAMP));
			densityCanvas.drawCircle(p.getX(), p.getY(), radius, paint);
		}

		// Colour pass: each density level takes its colour from the blue-to-red palette.
		if (palette == null) {
			palette = new int[256];
			for (int a = 0; a < 256; a++) {
				float t = a / 255f;
				// Hue runs from 240 (blue) at a = 0 to 0 (red) at a = 255. Output alpha is 2a
				// capped at 255, e.g. density 80 gives hue about 165 at alpha 160. From 128 up the
				// colour is opaque.
				palette[a] = Color.HSVToColor(Math.min(255, a * 2), new float[] { 240f * (1 - t), 1f, 1f });
			}
		}
		int[] argb = new int[width * height];
		density.getPixels(argb, 0, width, 0, 0, width, height);
		for (int i = 0; i < argb.length; i++) {
			// Only the density pixel's alpha picks the colour. Empty pixels map to palette[0],
			// which has alpha 0, so they stay clear.
			argb[i] = palette[Color.alpha(argb[i])];
		}
		density.setPixels(argb, 0, width, 0, 0, width, height);
		canvas.drawBitmap(density, 0, 0, null);
		// A new density bitmap is made on every draw and freed here.
		density.recycle();
	}
}
