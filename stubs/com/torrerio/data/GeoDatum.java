// Stand-in for the data module (com.torrerio.data): the datum of a geographic coordinate system.
package com.torrerio.data;

/**
 * A datum, on the WGS 1984 spheroid.
 */
public class GeoDatum {

	private final GeoSpheroid geoSpheroid = new GeoSpheroid();

	GeoDatum() {
	}

	public GeoSpheroid getGeoSpheroid() {
		return geoSpheroid;
	}
}
