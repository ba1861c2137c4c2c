package com.torrerio.mapping;

/**
 * Native entry points shared by every kind of theme; the argument is the theme handle.
 */
class ThemeNative {

	/**
	 * Returns the theme's type code (a ThemeType value).
	 */
	public static native int jni_GetType(long handle);

	/**
	 * Returns the theme as XML, the form that jni_FromXML reads back.
	 */
	public static native String jni_ToXML(long handle);

	public static native boolean jni_FromXML(long handle, String xml);
}
