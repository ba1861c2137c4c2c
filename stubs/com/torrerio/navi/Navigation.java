// Stand-in for the navigation module (com.torrerio.navi): the classic navigation of a map control.
// The library creates it through NavigationFactory and draws its car itself (CarOverlayView).
package com.torrerio.navi;

import android.content.Context;

import com.torrerio.data.Point2D;

/**
 * Route analysis and guidance for a map control.
 */
public class Navigation extends NaviBase {

	protected Navigation() {
	}

	/**
	 * Wraps the engine's navigation behind a handle.
	 */
	protected static Navigation createInstance(long handle, Context context) {
		Navigation navigation = new Navigation();
		navigation.handle = handle;
		navigation.context = context;
		return navigation;
	}

	/**
	 * @return the totals of the analysed route, or null.
	 */
	public NaviPath getNaviPath() {
		return naviPath();
	}

	public boolean isGuiding() {
		return guiding;
	}

	/**
	 * @return the car position in longitude/latitude.
	 */
	public Point2D getCarPosition() {
		return new Point2D(carX(), carY());
	}

	/**
	 * @return the car heading, in degrees clockwise from north.
	 */
	public double getCarAngle() {
		return heading();
	}

	/**
	 * Told the size of the map view. The stand-in asks its map for pixels, so it keeps nothing.
	 */
	public void setViewSize(int width, int height) {
	}
}
