package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

/**
 * a helper class to visit the hiding methods of class TextStyle.
 */

class TextStyleHelper extends  TextStyle{
	
	/**
	 * create a TextStyle from the given handle.
	 */
	public static final TextStyle createTextStyle(long handle) {
		// Wraps the protected TextStyle handle operations: create from a handle, clear it, change
		// it, or refresh it.
		return TextStyle.createInstance(handle);
	}

	/**
	 * disconnect the handle.
	 */
	public static final void releaseTextStyleHandle(TextStyle instance) {
		TextStyle.clearHandle(instance);
	}

	/**
	 * change the handle of the given text style.
	 */
	public static final void replaceTextStyleHandle(TextStyle instance, long newHandle) {
		TextStyle.changeHandle(instance, newHandle);
	}

	/**
	 * refresh the handle of the given text style.
	 */
	public static final void syncTextStyleHandle(TextStyle instance, long handle) {
		TextStyle.refreshHandle(instance, handle);
	}
}
