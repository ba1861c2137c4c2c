package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Canvas;

import com.torrerio.navi.Navigation3;

/**
 * a helper class to visit the hiding methods of class Navigation3.
 */
class Navigation3Helper extends Navigation3 {
	/**
	 * Same pattern as Navigation2Helper for Navigation3.
	 */
	public static Navigation3 createNavigation3(long handle,Context context,long mapHandle){
		return Navigation3.createInstance(handle,context,mapHandle);
	}
	
	protected static void drawNavigation3(Navigation3 instance,Canvas canvas,double mapAngle ){
		Navigation3.onDraw(instance, canvas, mapAngle);
	}
}
