package com.torrerio.mapping;

/**
 * Listener called before a geometry is modified
 */
public interface GeometryModifyingListener {
	/**
	 * Called before a geometry is modified
	 */
	public void geometryModifying(GeometryEvent event);
}
