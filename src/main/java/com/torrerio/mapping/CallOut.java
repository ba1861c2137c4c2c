package com.torrerio.mapping;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A view pinned to a map location. Its content is whatever child views are added to it; MapView
 * lays it out so the corner or edge named by its style sits on the location's pixel.
 * @lib
 */
public class CallOut extends RelativeLayout {
	/**
	 * Map coordinates, not pixels; MapView converts them when laying out. The default is (0,0)
	 * with CENTER.
	 */
	private double locationX = 0;
	private double locationY = 0;
	private CalloutAlignment style = CalloutAlignment.CENTER;

	public CallOut(Context context) {
		super(context);
	}

	/**
	 * Sets the CallOut's location in map coordinates
	 * @lib
	 */
	public void setLocation(double x, double y) {
		locationX = x;
		locationY = y;
	}

	public double getLocationX() {
		return locationX;
	}

	public double getLocationY() {
		return locationY;
	}

	/**
	 * Sets the CallOut's alignment
	 * @lib
	 */
	public void setStyle(CalloutAlignment style) {
		this.style = style;
	}

	public CalloutAlignment getStyle() {
		return style;
	}

	/**
	 * Drops the content views; called by MapView when the callout is removed.
	 */
	public void dispose() {
		// Removes only the children. The callout itself can be filled again afterwards.
		removeAllViews();
	}
}
