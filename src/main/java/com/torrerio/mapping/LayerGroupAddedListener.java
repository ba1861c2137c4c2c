package com.torrerio.mapping;

import java.util.EventListener;

/**
 * Listener of a layer group being added to a layer collection.
 */
public interface LayerGroupAddedListener extends EventListener {

	/**
	 * The event's parent group is null when the group was added at the map's top level.
	 */
	void layerGroupAdded(LayerGroupAddedEvent event);
}
