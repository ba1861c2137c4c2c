package com.torrerio.mapping;

/**
 * Map inertia listener
 */
public interface MapInertiaListener {
	/**
	 * Called when the map's inertial movement starts
	 */
	public void inertiaStart();

	/**
	 * Called when the map's inertial movement ends
	 */
	public void inertiaFinish();
}
