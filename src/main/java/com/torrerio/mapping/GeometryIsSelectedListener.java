package com.torrerio.mapping;

/**
 * Listener for the result of a selection
 */
public interface GeometryIsSelectedListener {
	/**
	 * Called when a selection ends
	 * @param isSelected whether a geometry was selected
	 */
	public void geometryIsSelected(boolean isSelected);
}
