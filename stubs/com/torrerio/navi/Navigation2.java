// Stand-in for the navigation module (com.torrerio.navi): the 2D navigation of a map control,
// drawn over the map through Navigation2Helper.
package com.torrerio.navi;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Route analysis and guidance for a map control; draws its route and car.
 */
public class Navigation2 extends NaviBase {

	protected Navigation2() {
	}

	/**
	 * Wraps the engine's navigation behind a handle, for the map control behind mapHandle.
	 */
	protected static Navigation2 createInstance(long handle, Context context, long mapHandle) {
		Navigation2 navigation = new Navigation2();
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
	protected static void onDraw(Navigation2 instance, Canvas canvas, double mapAngle) {
		instance.draw(canvas, mapAngle);
	}
}
