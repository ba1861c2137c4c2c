package com.torrerio.mapping;

import com.torrerio.data.Point2D;

/**
 * Listener of changes to a map's view: scale, centre, rotation and image size.
 */
public interface MapParameterChangedListener {

	/**
	 * @param newScale the new scale of the map.
	 */
	void scaleChanged(double newScale);

	/**
	 * @param newCenter the new centre of the view bounds.
	 */
	void boundsChanged(Point2D newCenter);

	/**
	 * @param newAngle the new rotation angle of the map, in degrees.
	 */
	void angleChanged(double newAngle);

	/**
	 * @param width the new width of the map window, in pixels.
	 * @param height the new height of the map window, in pixels.
	 */
	void sizeChanged(int width, int height);
}
