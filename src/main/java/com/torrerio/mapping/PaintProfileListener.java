package com.torrerio.mapping;

/**
 * Listener for the time a paint takes
 */
public interface PaintProfileListener {
	/**
	 * Called when a paint ends
	 * @param cost the time the paint took, in milliseconds
	 */
	public void paintCost(int cost);
}
