package com.torrerio.mapping.dyn;

import com.torrerio.data.InternalHandle;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;

/**
 * Reaches the Map members the dynamic layer needs.
 */
abstract class InternalMap extends InternalHandle {
	/**
	 * Private constructor: only the static bridges are used.
	 */
	private InternalMap() {
	}

	static boolean isMapOpened(Map map) {
		return Map.isMapOpen(map);
	}

	/**
	 * Records the view bounds the dynamic bitmap was drawn for, so the map control can fit the
	 * bitmap to the current view.
	 */
	static void setDynPaintBounds(Map map, Rectangle2D bounds) {
		Map.setCacheBounds(map, bounds);
	}

	/**
	 * A map can be drawn on while it exists and is not disposed.
	 */
	static boolean isValid(Map map) {
		// A handle of 0 means the map has been disposed.
		return map != null && getHandle(map) != 0;
	}
}
