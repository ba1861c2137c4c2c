package com.torrerio.mapping.dyn;

import com.torrerio.mapping.dyn.DynamicElement.ElementType;

/**
 * Translate animation
 * <p>
 * Moves an element by an offset in map units over the duration. Lines and polygons are drawn
 * shifted while the animation runs and take the offset into their points when it ends, is paused
 * or stopped; other elements move their points frame by frame.
 * </p>
 * @lib
 */
public class TranslateAnimator extends DynamicAnimator {
	private final double offsetX;
	private final double offsetY;
	/**
	 * Part of the offset already moved into the element's points; subtracting it keeps any share
	 * from being applied twice.
	 */
	private double appliedX = 0;
	private double appliedY = 0;

	/**
	 * @param translateX
	 *            the offset along x, in map units
	 * @param translateY
	 *            the offset along y, in map units
	 * @param duration
	 *            the duration in milliseconds
	 */
	public TranslateAnimator(double translateX, double translateY, int duration) {
		super(duration);
		offsetX = translateX;
		offsetY = translateY;
	}

	@Override
	public int getAnimationType() {
		return 3;
	}

	/**
	 * The current offset along x that the element's points do not hold yet, in map units.
	 */
	public double getTranslateX() {
		// Offset 100: at fraction 0.3 this gives 30; once 30 is applied, fraction 0.5 gives 20
		// more.
		return offsetX * getFraction() - appliedX;
	}

	/**
	 * The current offset along y that the element's points do not hold yet, in map units.
	 */
	public double getTranslateY() {
		return offsetY * getFraction() - appliedY;
	}

	@Override
	void apply(DynamicElement element) {
		ElementType type = element.getType();
		// While running these are only drawn shifted; the remaining offset is applied in one step
		// once animation stops.
		if ((type == ElementType.LINE || type == ElementType.POLYGON) && isAnimating()) {
			return;
		}
		double dx = getTranslateX();
		double dy = getTranslateY();
		if (dx != 0 || dy != 0) {
			element.translate(dx, dy);
			appliedX += dx;
			appliedY += dy;
		}
	}
}
