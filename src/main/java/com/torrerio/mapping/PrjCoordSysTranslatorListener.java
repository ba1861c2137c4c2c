package com.torrerio.mapping;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

/**
 * User translation between the source and target coordinate systems of a dynamic projection
 * (see Map.setPrjCoordSysTransListener).
 */
public interface PrjCoordSysTranslatorListener {

	/**
	 * Translates the points in place.
	 * @param isForward true from the source to the target system, false back.
	 * @param points the 2D points to translate.
	 * @param points3D the 3D points to translate.
	 * @return true if the points were translated.
	 */
	boolean translateCoordSys(boolean isForward, Point2D[] points, Point3D[] points3D);
}
