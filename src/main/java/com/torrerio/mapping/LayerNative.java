package com.torrerio.mapping;

/**
 * Native entry points for Layer; the first argument is the layer handle.
 */
class LayerNative {

	/**
	 * Every entry point needs a live handle, and Layer checks for 0 before each call.
	 */
	public static native String jni_GetName(long handle);

	public static native boolean jni_GetIsVisible(long handle);

	/**
	 * Setters change native state only; Layer sets its own modified flag.
	 */
	public static native void jni_SetIsVisible(long handle, boolean value);

	public static native boolean jni_GetIsSelectable(long handle);

	public static native void jni_SetIsSelectable(long handle, boolean value);

	public static native boolean jni_GetIsEditable(long handle);

	public static native void jni_SetIsEditable(long handle, boolean value);

	/**
	 * Returns the handle of the layer's theme, which the layer owns, or 0 for none.
	 */
	public static native long jni_GetTheme(long handle);

	/**
	 * Returns the handle of the layer's selection, which the layer owns, or 0 for none.
	 */
	public static native long jni_GetSelection(long handle);

	/**
	 * Makes the geometry with this ID the only selected one; -1 clears the selection.
	 */
	public static native void jni_SetSelectedGeoID(long handle, int geometryID);
}
