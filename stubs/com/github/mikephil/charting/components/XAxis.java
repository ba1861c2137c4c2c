// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): the x
// axis of a chart.
package com.github.mikephil.charting.components;

/**
 * The x axis: its labels are the chart's x values.
 */
public class XAxis extends AxisBase {

	/**
	 * Where the x axis and its labels are drawn.
	 */
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private int spaceBetweenLabels = 4;
	private XAxisPosition position = XAxisPosition.TOP;
	private boolean avoidFirstLastClipping = false;

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}

	/**
	 * @param spaceCharacters the number of labels skipped after each drawn label.
	 */
	public void setSpaceBetweenLabels(int spaceCharacters) {
		this.spaceBetweenLabels = spaceCharacters;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return avoidFirstLastClipping;
	}

	/**
	 * Keeps the first and last labels inside the chart.
	 */
	public void setAvoidFirstLastClipping(boolean enabled) {
		this.avoidFirstLastClipping = enabled;
	}
}
