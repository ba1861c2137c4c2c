/*
 * Static pass-throughs that let a DynamicView move or read its place in its MapView's order of
 * dynamic views; each forwards to a MapView static and returns that result unchanged.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.mapping.MapView;

/**
 * Reaches the MapView z-order members of its dynamic views.
 */
class InternalMapView {
	private InternalMapView() {
	}

	static boolean moveUp(MapView mapView, DynamicView view) {
		return MapView.moveDynamicViewUp(mapView, view);
	}

	static boolean moveDown(MapView mapView, DynamicView view) {
		return MapView.moveDynamicViewDown(mapView, view);
	}

	static boolean moveTop(MapView mapView, DynamicView view) {
		return MapView.moveDynamicViewTop(mapView, view);
	}

	static boolean moveBottom(MapView mapView, DynamicView view) {
		return MapView.moveDynamicViewBottom(mapView, view);
	}

	/**
	 * The index is forwarded as given, with no range check in this method.
	 */
	static boolean moveTo(MapView mapView, DynamicView view, int index) {
		return MapView.moveDynamicViewTo(mapView, view, index);
	}

	static int getIndex(MapView mapView, DynamicView view) {
		return MapView.indexOf(mapView, view);
	}
}
