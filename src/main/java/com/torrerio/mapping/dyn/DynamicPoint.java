package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.CalloutAlignment;

/**
 * Dynamic point
 * <p>
 * Drawn as a dot of the style's point colour and size, or as the style's background bitmap,
 * placed on the point by its alignment and shifted by its offset in pixels (a positive y offset
 * moves it up).
 * </p>
 * @lib
 */
public class DynamicPoint extends DynamicElement {
	private CalloutAlignment alignment = CalloutAlignment.CENTER;
	private float offsetX = 0;
	private float offsetY = 0;

	public DynamicPoint() {
		super(ElementType.POINT);
	}

	public CalloutAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(CalloutAlignment alignment) {
		// null keeps the current alignment.
		if (alignment != null) {
			this.alignment = alignment;
		}
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * Pixels; a positive y moves the drawing up, against screen y.
	 */
	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public boolean fromGeometry(Geometry geometry) {
		if (!(geometry instanceof GeoPoint)) {
			return false;
		}
		GeoPoint geoPoint = (GeoPoint) geometry;
		// Appends to the points already held rather than replacing them.
		addPoint(new Point2D(geoPoint.getX(), geoPoint.getY()));
		return true;
	}
}
