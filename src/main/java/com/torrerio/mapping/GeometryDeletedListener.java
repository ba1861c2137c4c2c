package com.torrerio.mapping;

/**
 * Listener called after a geometry is deleted
 */
public interface GeometryDeletedListener {
	/**
	 * Called after a geometry is deleted
	 */
	public void geometryDeleted(GeometryEvent event);
}
