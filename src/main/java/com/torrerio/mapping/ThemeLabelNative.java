/*
 * Declares the native calls behind the label theme. ThemeLabelItem reaches the theme's segments
 * through them by passing the theme handle and the item's position in the theme's item list.
 * Segment bounds are kept as one shared list of break values, so the end of segment i and the
 * start of segment i + 1 are the same stored value. Caption, visibility and text style are read
 * and written per item by that index, and the handle-returning getters give styles that the theme
 * keeps owning.
 */
package com.torrerio.mapping;

/**
 * Native entry points for ThemeLabel. The theme stores its break values; n break values bound
 * n - 1 items. Item styles are TextStyle handles, the back and leader line styles GeoStyle
 * handles; style arguments are copied.
 */
class ThemeLabelNative {

	/**
	 * The handle returned here is the first argument of every other call in this class except
	 * jni_MakeDefault, which takes a dataset handle instead.
	 */
	public static native long jni_New();

	public static native long jni_Clone(long handle);

	/**
	 * ThemeLabelItem objects bound to the theme go through the theme's handle on every getter and
	 * setter until ThemeLabelItem.releaseHandle detaches them.
	 */
	public static native void jni_Delete(long handle);

	public static native void jni_Reset(long handle);

	/**
	 * Returns the number of break values.
	 */
	public static native int jni_GetValueCount(long handle);

	/**
	 * The index runs over break values, not items. ThemeLabelItem reads item i's start at i and
	 * its end at i + 1, so with the four values 0, 10, 20, 30 there are three items, item 2 covers
	 * 20 to 30, and the valid value indexes are 0 to 3.
	 */
	public static native double jni_GetValueAt(long handle, int index);

	/**
	 * Writing break value i moves both the end of item i - 1 and the start of item i. In the
	 * example above, setting item 1's start to 15 also makes item 0 cover 0 to 15.
	 */
	public static native void jni_SetValueAt(long handle, int index, double value);

	/**
	 * Fills the break values, as ThemeLabel.indexOf reads them.
	 */
	public static native void jni_GetValues(long handle, double[] values);

	/**
	 * Fills the handles of the item styles, in item order.
	 */
	public static native void jni_GetStylesHandle(long handle, long[] styleHandles);

	/**
	 * Takes a style handle rather than a TextStyle; ThemeLabelItem gets such handles through
	 * InternalHandleHelper.getHandle.
	 */
	public static native boolean jni_AddToHead(long handle, String caption, boolean visible, long styleHandle, double start, double end);

	public static native boolean jni_AddToTail(long handle, String caption, boolean visible, long styleHandle, double start, double end);

	/**
	 * Split and merge change how many items the theme holds, so item positions and the style
	 * handles filled by jni_GetStylesHandle no longer match the earlier ones.
	 * ThemeLabelItem.setStyleHandle exists to rebind a cached style wrapper after such a move.
	 */
	public static native boolean jni_Split(long handle, int index, double splitValue, long leftStyleHandle, String leftCaption, long rightStyleHandle, String rightCaption);

	public static native boolean jni_Merge(long handle, int index, int count, long styleHandle, String caption);

	public static native void jni_Clear(long handle);

	public static native void jni_ReverseStyle(long handle);

	/**
	 * Builds a new theme from the values of the range expression; returns its handle, or 0 on
	 * failure.
	 */
	public static native long jni_MakeDefault(long datasetHandle, String rangeExpression, long joinItemsHandle, int rangeMode, double rangeParameter, int colorGradientType);

	public static native int jni_GetRangeMode(long handle);

	public static native double jni_GetCustomInterval(long handle);

	public static native String jni_GetRangeExpression(long handle);

	public static native void jni_SetRangeExpression(long handle, String value);

	public static native String jni_GetLabelExpression(long handle);

	public static native void jni_SetLabelExpression(long handle, String value);

	public static native boolean jni_GetIsTextExpression(long handle);

	public static native void jni_SetIsTextExpression(long handle, boolean value);

	public static native long jni_GetBackStyle(long handle);

	public static native void jni_SetBackStyle(long handle, long styleHandle);

	public static native int jni_GetBackShape(long handle);

	public static native void jni_SetBackShape(long handle, int value);

	public static native long jni_GetLeaderLineStyle(long handle);

	public static native void jni_SetLeaderLineStyle(long handle, long styleHandle);

	public static native boolean jni_GetIsLeaderLineDisplayed(long handle);

	public static native void jni_SetIsLeaderLineDisplayed(long handle, boolean value);

	public static native long jni_GetUniformStyle(long handle);

	public static native void jni_SetUniformStyle(long handle, long styleHandle);

	public static native boolean jni_GetUniformMixedSytle(long handle);

	public static native void jni_SetUniformMixedSytle(long handle, boolean value);

	public static native long jni_GetThemeLabelLabelMatrix(long handle);

	/**
	 * Copies the matrix into the theme (0 removes it); returns the handle of the theme's copy.
	 */
	public static native long jni_SetThemeLabelLabelMatrix(long handle, long matrixHandle);

	public static native void jni_SetThemeLabelType(long handle, int value);

	public static native int jni_GetMaxLabelLength(long handle);

	public static native void jni_SetMaxLabelLength(long handle, int value);

	public static native int jni_GetOverLengthMode(long handle);

	public static native void jni_SetOverLengthMode(long handle, int value);

	public static native boolean jni_GetIsFlowEnabled(long handle);

	public static native void jni_SetIsFlowEnabled(long handle, boolean value);

	public static native boolean jni_GetIsSmallGeometryLabeled(long handle);

	public static native void jni_SetSmallGeometryLabeled(long handle, boolean value);

	public static native int jni_GetAlongLineDirection(long handle);

	public static native void jni_SetAlongLineDirection(long handle, int value);

	public static native boolean jni_GetIsAlongLine(long handle);

	public static native void jni_SetIsAlongLine(long handle, boolean value);

	public static native double jni_GetAlongLineSpaceRatio(long handle);

	public static native void jni_SetAlongLineSpaceRatio(long handle, double value);

	public static native boolean jni_GetIsAngleFixed(long handle);

	public static native void jni_SetIsAngleFixed(long handle, boolean value);

	public static native boolean jni_GetIsOverlapAvoid(long handle);

	public static native void jni_SetIsOverlapAvoid(long handle, boolean value);

	public static native boolean jni_IsAllDirectionOverlap(long handle);

	public static native void jni_SetAllDirectionOverlaped(long handle, boolean value);

	public static native boolean jni_GetRepeatIntervalFixed(long handle);

	public static native void jni_SetRepeatIntervalFixed(long handle, boolean value);

	public static native double jni_GetLabelRepeatInterval(long handle);

	public static native void jni_SetLabelRepeatInterval(long handle, double value);

	public static native boolean jni_IsRepeatedLableAvoided(long handle);

	public static native void jni_SetRepeatedLableAvoided(long handle, boolean value);

	public static native String jni_GetOffsetX(long handle);

	public static native void jni_SetOffsetX(long handle, String value);

	public static native String jni_GetOffsetY(long handle);

	public static native void jni_SetOffsetY(long handle, String value);

	public static native boolean jni_isOffsetFixed(long handle);

	public static native void jni_setOffsetFixed(long handle, boolean value);

	/**
	 * Returns the numeric format, "0.Nf" for N decimals, or "" when unset.
	 */
	public static native String jni_GetNumericPrecision(long handle);

	public static native void jni_SetNumericPrecision(long handle, String value);

	public static native int jni_GetMaxTextHeight(long handle);

	public static native void jni_SetMaxTextHeight(long handle, int value);

	public static native int jni_GetMinTextHeight(long handle);

	public static native void jni_SetMinTextHeight(long handle, int value);

	public static native int jni_GetMaxTextWidth(long handle);

	public static native void jni_SetMaxTextWidth(long handle, int value);

	public static native int jni_GetMinTextWidth(long handle);

	public static native void jni_SetMinTextWidth(long handle, int value);

	/**
	 * Fills {width, height}.
	 */
	public static native void jni_GetTextExtentInflation(long handle, double[] size);

	/**
	 * Width and height go in as two arguments but come back from jni_GetTextExtentInflation packed
	 * into one array, width first, so the caller there must supply an array of at least two
	 * doubles.
	 */
	public static native void jni_SetTextExtentInflation(long handle, double width, double height);

	public static native String jni_GetItemCaption(long handle, int index);

	/**
	 * ThemeLabelItem.setCaption turns a null caption into an empty string before calling this, so
	 * captions written through items are never null.
	 */
	public static native void jni_SetItemCaption(long handle, int index, String value);

	public static native boolean jni_GetItemVisible(long handle, int index);

	public static native void jni_SetItemVisible(long handle, int index, boolean value);

	/**
	 * Returns the handle of the item's text style, which the theme owns.
	 */
	public static native long jni_GetItemStyle(long handle, int index);

	/**
	 * ThemeLabelItem.setStyle passes the handle of the caller's TextStyle here and keeps no
	 * wrapper of it. The wrapper that ThemeLabelItem.getStyle caches is built from
	 * jni_GetItemStyle instead, and it stays bound to the theme's own style.
	 */
	public static native void jni_SetItemStyle(long handle, int index, long styleHandle);

	/**
	 * Returns the handle of the default style of the uniform mixed style, which the theme owns.
	 */
	public static native long jni_GetMixedDefaultStyle(long handle);

	/**
	 * Because style arguments are copied, a later jni_GetMixedDefaultStyle returns the theme's own
	 * style rather than the handle passed here.
	 */
	public static native void jni_SetMixedDefaultStyle(long handle, long styleHandle);

	public static native String jni_GetMixedSeparator(long handle);

	public static native void jni_SetMixedSeparator(long handle, String value);

	public static native boolean jni_GetMixedSeparatorEnabled(long handle);

	public static native void jni_SetMixedSeparatorEnabled(long handle, boolean value);

	public static native int[] jni_GetMixedSplitIndexes(long handle);

	public static native void jni_SetMixedSplitIndexes(long handle, int[] value);

	/**
	 * Returns the handles of the segment styles of the uniform mixed style, which the theme owns.
	 */
	public static native long[] jni_GetMixedStyles(long handle);

	/**
	 * As with the default style, the handles later read back from jni_GetMixedStyles are the
	 * theme's copies, not the handles passed in this array.
	 */
	public static native void jni_SetMixedStyles(long handle, long[] styleHandles);
}
