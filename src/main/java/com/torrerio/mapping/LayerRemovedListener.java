package com.torrerio.mapping;

import java.util.EventListener;

/**
 * Listener of a layer being removed from a layer collection.
 */
public interface LayerRemovedListener extends EventListener {

	/**
	 * A disposed layer's getName throws, so read its name with event.getCaption instead.
	 */
	void layerRemoved(LayerRemovedEvent event);
}
