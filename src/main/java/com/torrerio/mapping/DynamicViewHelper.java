/*
 * Stateless pass-throughs to DynamicView's static methods: one forwards a multi-touch event and
 * returns its boolean result, the others attach a MapControl or a MapView to a DynamicView.
 */
package com.torrerio.mapping;

import android.view.MotionEvent;

import com.torrerio.mapping.dyn.DynamicView;

/**
 * a helper class to visit the hiding methods of class DynamicView.
 */
class DynamicViewHelper {
	public static boolean dispatchMultiTouch(DynamicView instance, MotionEvent event) {
		return DynamicView.onMultiTouch(instance, event);
	}

	public static void attachMapControl(DynamicView dynamicView, MapControl mapControl) {
		DynamicView.addMapControl(dynamicView, mapControl);
	}

	public static void attachMapView(DynamicView dynamicView, MapView mapView) {
		DynamicView.addMapView(dynamicView, mapView);
	}
}
