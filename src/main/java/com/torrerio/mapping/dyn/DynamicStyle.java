package com.torrerio.mapping.dyn;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathEffect;

/**
 * Dynamic element style
 * <p>
 * Size is the point diameter, the line and outline width, or the text size, in pixels. Angle is
 * in degrees, and angle and scale pivot on the element's anchor or bounds centre. A background
 * bitmap replaces a point's dot and fills lines and polygons as a tiled pattern.
 * </p>
 * @lib
 */
public class DynamicStyle {
	private Bitmap background = null;
	private float size = 10;
	/**
	 * Degrees; 0 leaves the element unrotated.
	 */
	private float angle = 0;
	private float scale = 1;
	private int lineColor = Color.BLUE;
	private int backColor = Color.argb(255, 128, 160, 255);
	private int textColor = Color.BLACK;
	private int pointColor = Color.RED;
	/**
	 * Opaque by default; it overrides the alpha of every colour above.
	 */
	private int alpha = 255;
	private PathEffect pathEffect = null;

	public DynamicStyle() {
	}

	public Bitmap getBackground() {
		return background;
	}

	public void setBackground(Bitmap background) {
		this.background = background;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		// 1 is natural size; not range-checked.
		this.scale = scale;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int color) {
		backColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getPointColor() {
		return pointColor;
	}

	public void setPointColor(int color) {
		pointColor = color;
	}

	/**
	 * 0 (transparent) to 255 (opaque); it replaces the alpha of the colours.
	 */
	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		// Not range-checked; keep it within 0 to 255.
		this.alpha = alpha;
	}

	public PathEffect getPathEffect() {
		return pathEffect;
	}

	public void setPathEffect(PathEffect pathEffect) {
		this.pathEffect = pathEffect;
	}
}
