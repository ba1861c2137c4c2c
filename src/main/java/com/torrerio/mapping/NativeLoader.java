package com.torrerio.mapping;

/**
 * Loads the native engine library once, before the first native call of a map control.
 */
class NativeLoader {

	private static boolean loaded = false;

	/**
	 * Synchronized so that concurrent first calls load the library only once.
	 */
	static synchronized void load() {
		if (!loaded) {
			System.loadLibrary("torreriomapping");
			loaded = true;
		}
	}
}
