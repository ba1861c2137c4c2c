package com.torrerio.mapping;

/**
 * Native entry points for Selection; the argument is the selection handle.
 */
class SelectionNative {

	/**
	 * Selection.clear checks that the handle is not 0 before calling.
	 */
	public static native void jni_Clear(long handle);
}
