package com.torrerio.mapping;

/**
 * Listener of layers being added to or removed from a map's layers (see
 * Layers.setLayersStateListener).
 */
public interface LayersStateListener {

	/**
	 * Called after a layer has been added to the layers.
	 */
	void layerAdded(Layer layer);

	/**
	 * Called before a removed layer's handle is cleared, while it can still be read.
	 */
	void layerRemoved(Layer layer);
}
