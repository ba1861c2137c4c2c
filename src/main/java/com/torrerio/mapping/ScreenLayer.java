package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;

/**
 * The screen layer of a map: drawn over the map in screen coordinates. It belongs to the map
 * (Map.getScreenLayer).
 */
public class ScreenLayer extends InternalHandle {
	private Map map;

	private ScreenLayer(long handle, Map map) {
		setHandle(handle);
		// Holding the map keeps it reachable while this layer is in use.
		this.map = map;
	}

	static ScreenLayer createInstance(long handle, Map map) {
		return new ScreenLayer(handle, map);
	}
}
