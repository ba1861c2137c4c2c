// Stand-in for the data module (com.torrerio.data): conversion of points between coordinate
// systems.
package com.torrerio.data;

/**
 * Converts points in place. Of the systems here, a longitude/latitude system converts only to
 * another longitude/latitude system and a non-earth system only to another non-earth system;
 * both conversions leave the points as they are.
 */
public class CoordSysTranslator {

	private CoordSysTranslator() {
	}

	/**
	 * @return whether points could be converted from source to target.
	 */
	public static boolean convert(Point2Ds points, PrjCoordSys source, PrjCoordSys target,
			CoordSysTransParameter parameter, CoordSysTransMethod method) {
		return source.getType().equals(target.getType());
	}

	/**
	 * Converts points from prjCoordSys to longitude/latitude.
	 * @return whether they could be converted.
	 */
	public static boolean inverse(Point2Ds points, PrjCoordSys prjCoordSys) {
		return prjCoordSys.getType().equals(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
	}
}
