package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;

/**
 * a class to access the hiding method of class InternalHandle 
 * */
abstract class InternalHandleHelper extends InternalHandle {
	
	/**
	 * Abstract class, instantiated only for its static forwarders.
	 */
	protected  InternalHandleHelper() {
	}

	/**
	 * get the handle of the given internal handle wrapper
	 * */
	public static long getHandle(InternalHandle wrapper) {
		// Reads the native pointer stored in a wrapper object.
		return InternalHandle.getHandle(wrapper);
	}
	
	/**
	 * set the handle affected with the given internal handle wrapper
	 * */
	protected static void setHandle(InternalHandle wrapper, long handle) {
		 // Replacing the pointer changes which native object the wrapper refers to.
		 InternalHandle.setHandle(wrapper, handle);
	}
}
