package com.torrerio.mapping;

/**
 * Listener told when the engine has finished loading a map (see Map.setMapLoadedListener).
 */
public interface MapLoadedListener {

	/**
	 * Called once the map's content has loaded.
	 */
	void onMapLoaded();
}
