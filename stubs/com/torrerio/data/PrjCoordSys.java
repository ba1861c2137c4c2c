// Stand-in for the data module (com.torrerio.data): a coordinate system.
package com.torrerio.data;

/**
 * A coordinate system: its type and the geographic system (datum, spheroid) under it. New ones are
 * longitude/latitude.
 */
public class PrjCoordSys extends InternalHandle {

	private PrjCoordSysType type = PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE;

	private final GeoCoordSys geoCoordSys = new GeoCoordSys();

	public PrjCoordSys() {
		setHandle(register(this));
	}

	public PrjCoordSysType getType() {
		return type;
	}

	public void setType(PrjCoordSysType type) {
		this.type = type;
	}

	public GeoCoordSys getGeoCoordSys() {
		return geoCoordSys;
	}

	/**
	 * The coordinate system behind handle. Whether the caller owns it (isNewHandle) changes
	 * nothing here.
	 */
	protected static PrjCoordSys createInstance(long handle, boolean isNewHandle) {
		return (PrjCoordSys) lookup(handle);
	}
}
