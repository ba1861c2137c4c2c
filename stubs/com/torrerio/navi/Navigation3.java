// Stand-in for the navigation module (com.torrerio.navi): the 3D navigation of a map control,
// drawn over the map through Navigation3Helper. The stand-in guides and draws like Navigation2.
package com.torrerio.navi;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Route analysis and guidance for a map control; draws its route and car.
 */
public class Navigation3 extends NaviBase {

	protected Navigation3() {
	}

	/**
	 * Wraps the engine's navigation behind a handle, for the map control behind mapHandle.
	 */
	protected static Navigation3 createInstance(long handle, Context context, long mapHandle) {
		Navigation3 navigation = new Navigation3();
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

	/**
	 * Draws the route and, while guiding, the car; mapAngle is the map's angle in degrees.
	 */
	protected static void onDraw(Navigation3 instance, Canvas canvas, double mapAngle) {
		instance.draw(canvas, mapAngle);
	}
}
