// Stand-in for the navigation module (com.torrerio.navi): the guidance figures passed to
// NaviListener.onNaviInfoUpdate.
package com.torrerio.navi;

/**
 * Guidance figures at the car's current position.
 */
public class NaviInfo {
	/** Name of the road the car is on; "" when unknown. */
	public String CurRoadName = "";
	/** Name of the road after the next manoeuvre; "" when unknown. */
	public String NextRoadName = "";
	/** Distance to the next manoeuvre, in metres. */
	public int SegRemainDis;
	/** Distance to the destination, in metres. */
	public int RouteRemainDis;
	/** Time to the destination, in minutes. */
	public double RouteRemainTime;
	/** Turn icon of the next manoeuvre (0-19). */
	public int IconType;
	/** Heading of the car, in degrees clockwise from north. */
	public double Direction;
}
