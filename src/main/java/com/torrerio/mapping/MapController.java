package com.torrerio.mapping;

/**
 * UI state shared by the engine and the surface view.
 */
class MapController {

	/**
	 * The engine's UI state code: 12288 means touches are not passed to the engine, 16384 means
	 * no inertia.
	 */
	static class MapUIState {
		/**
		 * 0 is the default state, which is neither of the two codes above.
		 */
		int value = 0;
	}
}
