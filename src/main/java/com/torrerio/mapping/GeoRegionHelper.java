package com.torrerio.mapping;

import com.torrerio.data.GeoRegion;

/**
 * another helper class to visit the hiding methods of class GeoRegion.
 */
class GeoRegionHelper extends GeoRegion {

	/**
	 * disconnect the handle.
	 */
	public static final void releaseRegionHandle(GeoRegion instance) {
		// Detaches the native handle from the Java object.
		GeoRegion.clearHandle(instance);
	}
}
