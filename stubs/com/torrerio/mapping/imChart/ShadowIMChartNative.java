// Engine stand-in: the chart render engine behind a ChartView. It keeps the colour scheme (colours,
// segment values, symbol textures), the surface and its size, and the pan/zoom of the last frame,
// and draws the projected points in their segment's colour (or symbol) into a frame bitmap, copied
// onto the surface when the host can lock it.
package com.torrerio.mapping.imChart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.Surface;

import com.torrerio.data.InternalHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;

@Implements(value = IMChartNative.class, isInAndroidSdk = false)
public class ShadowIMChartNative {

	/**
	 * The state behind an engine handle. frame is the last frame drawn, null until the surface
	 * exists and has a size.
	 */
	public static class ChartEngine {
		float dpi;
		int[] colors;
		float[] segments;
		int[] symbolIds;
		final ArrayList<Bitmap> textures = new ArrayList<Bitmap>();
		Surface surface;
		boolean created;
		int width;
		int height;
		float dx;
		float dy;
		float scale = 1;
		float zoomX;
		float zoomY;
		float[] xs;
		float[] ys;
		float[] weights;
		int count;
		public Bitmap frame;
	}

	private static ChartEngine get(long engine) {
		Object o = InternalHandle.lookup(engine);
		return o instanceof ChartEngine ? (ChartEngine) o : null;
	}

	@Implementation
	protected static long jni_New(float dpi) {
		ChartEngine e = new ChartEngine();
		e.dpi = dpi;
		return InternalHandle.register(e);
	}

	@Implementation
	protected static int jni_PrepareFontTexrure(long engine, Bitmap bitmap) {
		ChartEngine e = get(engine);
		if (e == null) {
			return -1;
		}
		e.textures.add(bitmap);
		return e.textures.size() - 1;
	}

	@Implementation
	protected static void jni_LoadGradient(long engine, int[] colors, float[] segmentValues, int[] symbolIds) {
		ChartEngine e = get(engine);
		if (e != null) {
			e.colors = colors;
			e.segments = segmentValues;
			e.symbolIds = symbolIds;
		}
	}

	@Implementation
	protected static void jni_InitSurface(Surface surface, long engine) {
		ChartEngine e = get(engine);
		if (e != null) {
			e.surface = surface;
		}
	}

	@Implementation
	protected static void jni_OnCreate(long engine) {
		ChartEngine e = get(engine);
		if (e != null) {
			e.created = true;
		}
	}

	@Implementation
	protected static void jni_OnDestroy(long engine) {
		ChartEngine e = get(engine);
		if (e != null) {
			e.created = false;
		}
	}

	@Implementation
	protected static void jni_OnSize(long engine, int width, int height) {
		ChartEngine e = get(engine);
		if (e != null) {
			e.width = width;
			e.height = height;
		}
	}

	@Implementation
	protected static void jni_CenterOffset(long engine, float dx, float dy, float scale, float zoomCenterX, float zoomCenterY) {
		ChartEngine e = get(engine);
		if (e != null) {
			e.dx = dx;
			e.dy = dy;
			e.scale = scale;
			e.zoomX = zoomCenterX;
			e.zoomY = zoomCenterY;
		}
	}

	/**
	 * With newData the points are kept; every call draws the kept points, moved by the last pan
	 * and zoom. Points with x < 0 were outside the view and are skipped.
	 */
	@Implementation
	protected static void jni_Render(long engine, float[] xs, float[] ys, float[] weights, int count, boolean newData) {
		ChartEngine e = get(engine);
		if (e == null) {
			return;
		}
		if (newData) {
			e.count = xs == null ? 0 : Math.min(count, xs.length);
			e.xs = xs == null ? null : Arrays.copyOf(xs, e.count);
			e.ys = ys == null ? null : Arrays.copyOf(ys, e.count);
			e.weights = weights == null ? null : Arrays.copyOf(weights, e.count);
		}
		if (!e.created || e.width <= 0 || e.height <= 0) {
			return;
		}
		if (e.frame == null || e.frame.getWidth() != e.width || e.frame.getHeight() != e.height) {
			e.frame = Bitmap.createBitmap(e.width, e.height, Bitmap.Config.ARGB_8888);
		}
		draw(e, new Canvas(e.frame));
		if (e.surface != null && e.surface.isValid()) {
			Canvas canvas = e.surface.lockCanvas(null);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(e.frame, 0, 0, null);
			e.surface.unlockCanvasAndPost(canvas);
		}
	}

	private static void draw(ChartEngine e, Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.save();
		canvas.scale(e.scale, e.scale, e.zoomX, e.zoomY);
		canvas.translate(e.dx, e.dy);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = Math.max(2, 8 * e.dpi);
		for (int i = 0; i < e.count; i++) {
			if (e.xs[i] < 0) {
				continue;
			}
			int segment = segmentOf(e, e.weights == null ? 0 : e.weights[i]);
			int symbol = e.symbolIds == null ? -1 : e.symbolIds[segment];
			if (symbol >= 0 && symbol < e.textures.size() && e.textures.get(symbol) != null) {
				Bitmap b = e.textures.get(symbol);
				canvas.drawBitmap(b, e.xs[i] - b.getWidth() / 2f, e.ys[i] - b.getHeight() / 2f, null);
			} else {
				paint.setColor(e.colors == null ? Color.RED : e.colors[segment]);
				canvas.drawCircle(e.xs[i], e.ys[i], radius, paint);
			}
		}
		canvas.restore();
	}

	/**
	 * The last segment whose value the weight reaches; the first for weights below them all.
	 */
	private static int segmentOf(ChartEngine e, float weight) {
		int segment = 0;
		if (e.segments != null) {
			for (int i = 0; i < e.segments.length; i++) {
				if (weight >= e.segments[i]) {
					segment = i;
				}
			}
		}
		return segment;
	}

	@Implementation
	protected static void jni_Dispose(long engine) {
		InternalHandle.unregister(engine);
	}
}
