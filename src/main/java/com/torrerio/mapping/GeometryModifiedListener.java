package com.torrerio.mapping;

/**
 * Listener called after a geometry is modified
 */
public interface GeometryModifiedListener {
	/**
	 * Called after a geometry is modified
	 */
	public void geometryModified(GeometryEvent event);
}
