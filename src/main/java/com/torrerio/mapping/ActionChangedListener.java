package com.torrerio.mapping;

/**
 * Listener for changes of the map control's action
 */
public interface ActionChangedListener {
	/**
	 * Called when the action changes
	 * @param oldAction the action before the change
	 * @param newAction the action after the change
	 */
	public void actionChanged(Action oldAction, Action newAction);
}
