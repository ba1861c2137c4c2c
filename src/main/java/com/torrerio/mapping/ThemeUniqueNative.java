package com.torrerio.mapping;

/**
 * Native entry points for ThemeUnique. The first argument is the theme handle; style arguments
 * are GeoStyle handles, which the theme copies.
 */
class ThemeUniqueNative {

	public static native long jni_New();

	public static native long jni_Clone(long handle);

	public static native void jni_Delete(long handle);

	public static native void jni_Reset(long handle);

	/**
	 * Returns the number of items.
	 */
	public static native int jni_GetCount(long handle);

	public static native String jni_GetUniqueExpression(long handle);

	public static native void jni_SetUniqueExpression(long handle, String value);

	/**
	 * Returns the handle of the default style, which the theme owns.
	 */
	public static native long jni_GetDefaultStyle(long handle);

	/**
	 * The theme copies the style, so the caller keeps its handle. The getter's handle stays owned
	 * by the theme.
	 */
	public static native void jni_SetDefaultStyle(long handle, long styleHandle);

	public static native boolean jni_GetIsDefaultStyleVisible(long handle);

	public static native void jni_SetIsDefaultStyleVisible(long handle, boolean value);

	/**
	 * Appends an item; returns its index, or -1 on failure.
	 */
	public static native int jni_Add(long handle, String unique, boolean visible, String caption, long styleHandle);

	/**
	 * Inserts at index; the items at index and after move up by one.
	 */
	public static native boolean jni_Insert(long handle, int index, String unique, boolean visible, String caption, long styleHandle);

	/**
	 * The items after index move down by one.
	 */
	public static native boolean jni_Remove(long handle, int index);

	public static native void jni_Clear(long handle);

	/**
	 * Looks up an item by its unique value.
	 */
	public static native int jni_IndexOf(long handle, String unique);

	public static native void jni_ReverseStyle(long handle);

	/**
	 * Builds a new theme with one item per distinct value of the expression; returns its handle,
	 * or 0 on failure.
	 */
	public static native long jni_MakeDefault(long datasetHandle, String expression, long joinItemsHandle, int colorGradientType);

	/**
	 * Writes a four-colour index (1 to 4) into the field of every region of the dataset.
	 */
	public static native boolean jni_MakeFourColor(long datasetHandle, String colorField);

	public static native String jni_GetOffsetX(long handle);

	public static native void jni_SetOffsetX(long handle, String value);

	public static native String jni_GetOffsetY(long handle);

	public static native void jni_SetOffsetY(long handle, String value);

	public static native boolean jni_GetOffsetFixed(long handle);

	public static native void jni_SetOffsetFixed(long handle, boolean value);

	/**
	 * Index runs from 0 to jni_GetCount - 1. Here the count is the number of items, not break
	 * values.
	 */
	public static native String jni_GetItemUnique(long handle, int index);

	public static native void jni_SetItemUnique(long handle, int index, String value);

	public static native String jni_GetItemCaption(long handle, int index);

	public static native void jni_SetItemCaption(long handle, int index, String value);

	public static native boolean jni_GetItemVisible(long handle, int index);

	public static native void jni_SetItemVisible(long handle, int index, boolean value);

	/**
	 * Returns the handle of the item's style, which the theme owns.
	 */
	public static native long jni_GetItemStyle(long handle, int index);

	public static native void jni_SetItemStyle(long handle, int index, long styleHandle);
}
