package com.torrerio.mapping;

/**
 * Listener called after a geometry is added
 */
public interface GeometryAddedListener {
	/**
	 * Called after a geometry is added
	 */
	public void geometryAdded(GeometryEvent event);
}
