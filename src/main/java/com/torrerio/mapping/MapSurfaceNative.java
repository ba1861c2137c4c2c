/*
 * Declares the static JNI bindings of MapSurfaceView: painting into an Android Bitmap, and touch
 * input in pixel coordinates, split into single-finger calls and two-pointer calls that carry both
 * pointers' positions.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * Native entry points of MapSurfaceView; nh is the native control, vh the native view.
 */
class MapSurfaceNative {

	public static native int jni_GetUserAction(long nh);

	/**
	 * Draws the native view into the given Bitmap at width by height pixels, using the supplied
	 * Paint.
	 */
	public static native void jni_Paint(long nh, long vh, Bitmap bitmap, int width, int height, Paint paint);

	public static native long jni_GetMap(long nh);

	public static native void jni_onTouchDown(long nh, long vh, int x, int y);

	public static native void jni_onTouchMove(long nh, long vh, int x, int y);

	public static native void jni_onTouchUp(long nh, long vh, int x, int y);

	public static native void jni_onPointerTouchDown(long nh, long vh, int x0, int y0, int x1, int y1);

	public static native void jni_onPointerTouchMove(long nh, long vh, int x0, int y0, int x1, int y1);

	public static native void jni_onPointerTouchUp(long nh, long vh, int x0, int y0, int x1, int y1, int actionIndex);
}
