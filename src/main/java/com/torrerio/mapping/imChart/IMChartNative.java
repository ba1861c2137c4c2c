package com.torrerio.mapping.imChart;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * Native entry points of the chart render engine behind ChartView; handles come from jni_New and
 * become invalid after jni_Dispose.
 */
class IMChartNative {

	/**
	 * Returns the handle that every other call takes.
	 */
	public static native long jni_New(float dpi);

	/**
	 * Turns a symbol bitmap into a texture of the engine and returns its id.
	 */
	public static native int jni_PrepareFontTexrure(long engine, Bitmap bitmap);

	/**
	 * Loads the colour ramp: one ARGB colour and one texture id (either array may be null) per
	 * segment value.
	 */
	public static native void jni_LoadGradient(long engine, int[] colors, float[] segmentValues, int[] symbolIds);

	/**
	 * The engine draws into this surface.
	 */
	public static native void jni_InitSurface(Surface surface, long engine);

	public static native void jni_OnCreate(long engine);

	public static native void jni_OnDestroy(long engine);

	/**
	 * Width and height in pixels.
	 */
	public static native void jni_OnSize(long engine, int width, int height);

	/**
	 * Pan offset in pixels and pinch zoom (with its centre) to apply to the points drawn last.
	 */
	public static native void jni_CenterOffset(long engine, float dx, float dy, float scale, float zoomCenterX, float zoomCenterY);

	/**
	 * Draws a frame. With newData the engine takes count projected points (x, y, weight); without
	 * it, it redraws the points it has.
	 */
	public static native void jni_Render(long engine, float[] xs, float[] ys, float[] weights, int count, boolean newData);

	/**
	 * After this the handle must not be passed to any call.
	 */
	public static native void jni_Dispose(long engine);
}
