package com.torrerio.mapping;

/**
 * Listener for screen orientation changes
 */
public interface ConfigurationChangedListener {
	/**
	 * Called when the screen turns to landscape
	 */
	public void toHorizontalScreen();

	/**
	 * Called when the screen turns to portrait
	 */
	public void toVerticalScreen();
}
