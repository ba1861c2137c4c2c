package com.torrerio.mapping;

import java.util.EventListener;

/**
 * Listener of a layer group being removed from a layer collection.
 */
public interface LayerGroupRemovedListener extends EventListener {

	/**
	 * The event's parent group is null for a group removed from the map's top level.
	 */
	void layerGroupRemoved(LayerGroupRemovedEvent event);
}
