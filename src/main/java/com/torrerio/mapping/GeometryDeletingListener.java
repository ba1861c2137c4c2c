package com.torrerio.mapping;

/**
 * Listener called before a geometry is deleted
 */
public interface GeometryDeletingListener {
	/**
	 * Called before a geometry is deleted
	 */
	public void geometryDeleting(GeometryEvent event);
}
