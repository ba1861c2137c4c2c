package com.torrerio.mapping;

/**
 * Native entry points for ThemeRange. The theme stores its break values; n break values bound
 * n - 1 segments. Style arguments are GeoStyle handles, which the theme copies.
 */
class ThemeRangeNative {

	public static native long jni_New();

	public static native long jni_Clone(long handle);

	public static native void jni_Delete(long handle);

	/**
	 * Returns the number of break values.
	 */
	public static native int jni_GetCount(long handle);

	/**
	 * Returns the number of break values (the same as jni_GetCount).
	 */
	public static native int jni_GetValueCount(long handle);

	/**
	 * Index runs from 0 to jni_GetCount - 1. Segment i spans values i and i + 1.
	 */
	public static native double jni_GetValueAt(long handle, int index);

	public static native void jni_SetValueAt(long handle, int index, double value);

	/**
	 * Size the array by jni_GetCount.
	 */
	public static native void jni_GetValues(long handle, double[] values);

	/**
	 * Fills the handles of the segment styles, in segment order.
	 */
	public static native void jni_GetStylesHandle(long handle, long[] styleHandles);

	/**
	 * Rounds the value to the theme's precision.
	 */
	public static native double jni_FormatThemeRangeValue(long handle, double value);

	/**
	 * There is no setter here; the method is fixed when jni_MakeDefault builds the theme.
	 */
	public static native int jni_GetRangeMethod(long handle);

	public static native String jni_GetRangeExpression(long handle);

	public static native void jni_SetRangeExpression(long handle, String value);

	public static native double jni_GetPrecision(long handle);

	public static native void jni_SetPrecision(long handle, double value);

	public static native double jni_GetCustomInterval(long handle);

	/**
	 * Adds a segment before the first one, bounded by start and end; the theme copies the style.
	 */
	public static native boolean jni_AddToHead(long handle, String caption, boolean visible, long styleHandle, double start, double end);

	public static native boolean jni_AddToTail(long handle, String caption, boolean visible, long styleHandle, double start, double end);

	/**
	 * Splits the segment at index at splitValue. This adds one break value, so n - 1 segments
	 * become n.
	 */
	public static native boolean jni_Split(long handle, int index, double splitValue, long leftStyleHandle, String leftCaption, long rightStyleHandle, String rightCaption);

	/**
	 * Merges count segments from index into one. The break values drop by count - 1: merging 3 of
	 * 5 segments leaves 3.
	 */
	public static native boolean jni_Merge(long handle, int index, int count, long styleHandle, String caption);

	public static native void jni_Clear(long handle);

	public static native void jni_ReverseStyle(long handle);

	/**
	 * Builds a new theme from the values of the expression; returns its handle, or 0 on failure.
	 */
	public static native long jni_MakeDefault(long datasetHandle, String expression, long joinItemsHandle, int rangeMode, double rangeParameter, int colorGradientType, double precision);

	public static native String jni_GetOffsetX(long handle);

	public static native void jni_SetOffsetX(long handle, String value);

	public static native String jni_GetOffsetY(long handle);

	public static native void jni_SetOffsetY(long handle, String value);

	public static native boolean jni_GetOffsetFixed(long handle);

	public static native void jni_SetOffsetFixed(long handle, boolean value);

	public static native String jni_GetItemCaption(long handle, int index);

	public static native void jni_SetItemCaption(long handle, int index, String value);

	public static native boolean jni_GetItemVisible(long handle, int index);

	public static native void jni_SetItemVisible(long handle, int index, boolean value);

	/**
	 * Returns the handle of the segment's style, which the theme owns.
	 */
	public static native long jni_GetItemStyle(long handle, int index);

	/**
	 * The theme copies the style, so the caller keeps its handle.
	 */
	public static native void jni_SetItemStyle(long handle, int index, long styleHandle);
}
