// Stand-in for the data module (com.torrerio.data): the geographic coordinate system under a
// coordinate system.
package com.torrerio.data;

/**
 * A geographic coordinate system, on the WGS 1984 datum.
 */
public class GeoCoordSys {

	private final GeoDatum geoDatum = new GeoDatum();

	GeoCoordSys() {
	}

	public GeoDatum getGeoDatum() {
		return geoDatum;
	}
}
