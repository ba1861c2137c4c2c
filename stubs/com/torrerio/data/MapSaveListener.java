// Stand-in for the data module (com.torrerio.data): what a workspace calls on each map when it saves.
package com.torrerio.data;

/**
 * Told by a workspace when it saves.
 */
public interface MapSaveListener {

	/**
	 * Saves the map if needed.
	 * 
	 * @return the name the map was saved under, or null when it was not saved.
	 */
	String saveMap();
}
