// Stand-in for the data module (com.torrerio.data): a workspace, in memory.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * Holds the datasources and the saved maps. Maps that belong to it listen for its saves.
 */
public class Workspace extends InternalHandleDisposable {

	private final Datasources datasources = new Datasources(this);

	private final Maps maps = new Maps();

	private final ArrayList<MapSaveListener> mapSaveListeners = new ArrayList<MapSaveListener>();

	public Workspace() {
		setHandle(register(this), true);
	}

	public Datasources getDatasources() {
		return datasources;
	}

	public Maps getMaps() {
		return maps;
	}

	public void addMapSaveListener(MapSaveListener listener) {
		mapSaveListeners.add(listener);
	}

	public void removeMapSaveListener(MapSaveListener listener) {
		mapSaveListeners.remove(listener);
	}

	/**
	 * Saves the workspace: every map of it saves itself if it was modified.
	 */
	public boolean save() {
		for (MapSaveListener listener : new ArrayList<MapSaveListener>(mapSaveListeners)) {
			listener.saveMap();
		}
		return true;
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}
}
