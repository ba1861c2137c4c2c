package com.torrerio.mapping;

/**
 * Native entry points for ThemeGridRange. The theme stores its break values; n break values bound
 * n - 1 ranges. Colours are passed as RGB ints (Color.getRGB).
 */
class ThemeGridRangeNative {

	/**
	 * Item indexes run from 0 to jni_GetCount - 2; break value indexes from 0 to jni_GetCount - 1.
	 */
	public static native long jni_New();

	public static native long jni_Clone(long handle);

	public static native void jni_Delete(long handle);

	/**
	 * Returns the number of break values.
	 */
	public static native int jni_GetCount(long handle);

	public static native double jni_GetValueAt(long handle, int index);

	public static native void jni_SetValueAt(long handle, int index, double value);

	/**
	 * Fills the break values, so size the array by jni_GetCount.
	 */
	public static native void jni_GetValues(long handle, double[] values);

	public static native int jni_GetRangeMode(long handle);

	/**
	 * Adds a segment before the first one, bounded by start and end.
	 */
	public static native boolean jni_AddToHead(long handle, String caption, boolean visible, int color, double start, double end);

	public static native boolean jni_AddToTail(long handle, String caption, boolean visible, int color, double start, double end);

	/**
	 * Splits the segment at index in two at splitValue. This adds one break value, so the segment
	 * count also grows by one.
	 */
	public static native boolean jni_Split(long handle, int index, double splitValue, int color1, String caption1, int color2, String caption2);

	/**
	 * Merges count segments from index into one, which gets the colour and caption. The inner
	 * break values are removed: merging 3 segments drops 2.
	 */
	public static native boolean jni_Merge(long handle, int index, int count, int color, String caption);

	public static native void jni_Clear(long handle);

	public static native void jni_ReverseColor(long handle);

	/**
	 * Builds a new theme from the cell values of the grid dataset; returns its handle, or 0 on
	 * failure.
	 */
	public static native long jni_MakeDefault(long datasetHandle, int rangeMode, double rangeParameter, int colorGradientType);

	public static native void jni_SetSpecialValue1(long handle, int value);

	public static native int jni_GetSpecialValue1(long handle);

	public static native void jni_SetSpecialValueTransparent1(long handle, boolean value);

	public static native boolean jni_IsSpecialValueTransparent1(long handle);

	public static native String jni_GetItemCaption(long handle, int index);

	public static native void jni_SetItemCaption(long handle, int index, String value);

	public static native boolean jni_GetItemVisible(long handle, int index);

	public static native void jni_SetItemVisible(long handle, int index, boolean value);

	public static native int jni_GetItemColor(long handle, int index);

	public static native void jni_SetItemColor(long handle, int index, int color);
}
