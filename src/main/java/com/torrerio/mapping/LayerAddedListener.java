package com.torrerio.mapping;

import java.util.EventListener;

/**
 * Listener of a layer being added to a layer collection.
 */
public interface LayerAddedListener extends EventListener {

	/**
	 * event.getIndex() is -1 for a layer appended at the end.
	 */
	void layerAdded(LayerAddedEvent event);
}
