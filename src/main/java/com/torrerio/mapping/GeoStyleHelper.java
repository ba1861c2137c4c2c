/*
 * Stateless pass-throughs on GeoStyle: build one from a handle, or clear, change or refresh the
 * handle an existing GeoStyle holds. Each call forwards its arguments unchanged and keeps nothing.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

/**
 * a helper class to visit the hiding methods of class GeoStyle.
 */
class GeoStyleHelper extends GeoStyle {

	public static final GeoStyle createGeoStyle(long handle) {
		return GeoStyle.createInstance(handle);
	}

	public static final void releaseStyleHandle(GeoStyle instance) {
		GeoStyle.clearHandle(instance);
	}

	public static final void replaceStyleHandle(GeoStyle instance, long newHandle) {
		GeoStyle.changeHandle(instance, newHandle);
	}

	public static final void syncStyleHandle(GeoStyle instance, long handle) {
		GeoStyle.refreshHandle(instance, handle);
	}
}
