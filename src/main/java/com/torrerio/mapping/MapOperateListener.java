package com.torrerio.mapping;

/**
 * Listener of a map being opened or closed (see Map.setMapOperateListener).
 */
public interface MapOperateListener {

	/**
	 * Called after Map.open has run.
	 */
	void mapOpened();

	/**
	 * Called after the map has been closed.
	 */
	void mapClosed();
}
