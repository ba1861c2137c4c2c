/*
 * Lazily created single instance that gets its native handle once, then adds SLD-styled datasets
 * to a Layers collection and reloads it.
 */
package com.torrerio.mapping;

import com.torrerio.data.Datasource;

import java.io.File;

class SldManager {
	static SldManager instance = null;
	protected long handle;

	long getHandle() {
		return handle;
	}

	private SldManager() {
		handle = SldManagerNative.jni_GetSldLayer();
	}

	public static SldManager getInstance() {
		if (null == instance) {
			instance = new SldManager();
		}

		return instance;
	}

	/**
	 * Returns silently when layers or datasource is null, or when sldPath does not name an
	 * existing regular file; a null sldPath makes new File throw NullPointerException.
	 */
	public void addDataset(Layers layers, Datasource datasource, String sldPath) {
		if (null == layers) {
			return;
		}

		if (null == datasource) {
			return;
		}

		File file = new File(sldPath);
		if (!file.exists() || !file.isFile()) {
			return;
		}
		SldManagerNative.jni_AddDataset(getHandle(), layers.getHandle(), sldPath, datasource.getHandle());
		// Reloads the layers so the ones added through the native call become visible.
		layers.reloadLayers();

	}
}
