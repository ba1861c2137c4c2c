// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): what
// the x and y axes of a chart share.
package com.github.mikephil.charting.components;

/**
 * Whether an axis draws its grid lines, its line and its labels.
 */
public abstract class AxisBase extends ComponentBase {
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private boolean drawLabels = true;

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawGridLines(boolean drawGridLines) {
		this.drawGridLines = drawGridLines;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawAxisLine(boolean drawAxisLine) {
		this.drawAxisLine = drawAxisLine;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setDrawLabels(boolean drawLabels) {
		this.drawLabels = drawLabels;
	}
}
