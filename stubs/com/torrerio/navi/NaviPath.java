// Stand-in for the navigation module (com.torrerio.navi): the totals of an analysed route.
package com.torrerio.navi;

/**
 * Length and driving time of a route.
 */
public class NaviPath {
	private final double length;
	private final double time;

	NaviPath(double length, double time) {
		this.length = length;
		this.time = time;
	}

	/**
	 * @return the route length, in metres.
	 */
	public double getLength() {
		return length;
	}

	/**
	 * @return the driving time, in minutes.
	 */
	public double getTime() {
		return time;
	}
}
