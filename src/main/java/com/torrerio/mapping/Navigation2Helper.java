package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Canvas;

import com.torrerio.navi.Navigation2;

/**
 * a helper class to visit the hiding methods of class Navigation2.
 */
class Navigation2Helper extends Navigation2 {
	
	/**
	 * Creates navigators tied to a map handle and draws them at the map angle.
	 */
	public static Navigation2 createNavigation2(long handle,Context context,long mapHandle){
		return Navigation2.createInstance(handle,context,mapHandle);
	}
	
	protected static void drawNavigation2(Navigation2 instance,Canvas canvas,double mapAngle ){
		Navigation2.onDraw(instance, canvas, mapAngle);
	}
}
