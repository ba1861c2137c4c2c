// Stand-in for the data module (com.torrerio.data): the spheroid of a datum.
package com.torrerio.data;

/**
 * The WGS 1984 spheroid.
 */
public class GeoSpheroid {

	GeoSpheroid() {
	}

	/**
	 * @return the semi-major axis in metres.
	 */
	public double getAxis() {
		return 6378137.0;
	}
}
