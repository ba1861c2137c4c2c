package com.torrerio.mapping.dyn;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

/**
 * Dynamic circle
 * <p>
 * A circle of a radius in map units around its point; filled with the style's back colour and
 * outlined in its line colour, or drawn as the background bitmap centred on the point.
 * </p>
 * @lib
 */
public class DynamicCircle extends DynamicElement {
	/**
	 * In map units, like the point.
	 */
	private double radius = 0;

	public DynamicCircle() {
		super(ElementType.GEOCIRCLE);
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	/**
	 * The square around the circle, so its centre is the circle's point.
	 */
	@Override
	public Rectangle2D getBounds() {
		// No centre yet gives an empty rectangle; this override also puts the name position on the
		// centre.
		if (getGeoPoints().getCount() == 0) {
			return new Rectangle2D();
		}
		Point2D c = getGeoPoints().getItem(0);
		// Spans the radius on each side; unlike the base class, nothing is cached.
		return new Rectangle2D(new Point2D(c.getX() - radius, c.getY() - radius),
				new Point2D(c.getX() + radius, c.getY() + radius));
	}

	/**
	 * Circles have no geometry counterpart.
	 */
	@Override
	public boolean fromGeometry(Geometry geometry) {
		return false;
	}
}
