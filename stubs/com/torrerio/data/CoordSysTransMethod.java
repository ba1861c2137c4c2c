// Stand-in for the data module (com.torrerio.data): the methods of transformation between coordinate systems.
package com.torrerio.data;

/**
 * The methods of transformation between coordinate systems; value and engine code are the same number.
 */
public final class CoordSysTransMethod extends Enum {

	private CoordSysTransMethod(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final CoordSysTransMethod MTH_GEOCENTRIC_TRANSLATION = new CoordSysTransMethod(1, 1);
}
