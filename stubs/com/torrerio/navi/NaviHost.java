// Stand-in glue for the navigation module (com.torrerio.navi), not part of its API: what a
// navigation asks of the map it belongs to. The engine stand-in's navigation object (the one
// behind the handle a navigation is created with) implements it; without it a navigation neither
// draws nor moves the map.
package com.torrerio.navi;

/**
 * The map a navigation belongs to.
 */
public interface NaviHost {
	/**
	 * Converts a longitude/latitude point to a pixel of the map view.
	 * @return {x, y} in pixels.
	 */
	float[] lonLatToPixel(double lon, double lat);

	/**
	 * Centres the map on a longitude/latitude point, sets the map angle (degrees) and refreshes it.
	 */
	void locate(double lon, double lat, double angle);
}
