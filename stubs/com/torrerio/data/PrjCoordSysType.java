// Stand-in for the data module (com.torrerio.data): the types of coordinate system.
package com.torrerio.data;

/**
 * The types of coordinate system; value and engine code are the same number.
 */
public final class PrjCoordSysType extends Enum {

	private PrjCoordSysType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final PrjCoordSysType PCS_NON_EARTH = new PrjCoordSysType(0, 0);

	public static final PrjCoordSysType PCS_EARTH_LONGITUDE_LATITUDE = new PrjCoordSysType(1, 1);
}
