// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): one line
// of a line chart and how it is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/**
 * The entries of one line, its label and its look. Widths and radii are in dp.
 */
public class LineDataSet {
	private final List<Entry> entries;
	private final String label;
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
	private int color = 0xFF8CEAFF;
	private float lineWidth = 1f;
	private int circleColor = 0xFF8CEAFF;
	private float circleRadius = 4f;
	private boolean drawCircleHole = true;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	public void setAxisDependency(YAxis.AxisDependency axisDependency) {
		this.axisDependency = axisDependency;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(float circleRadius) {
		this.circleRadius = circleRadius;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public void setDrawCircleHole(boolean drawCircleHole) {
		this.drawCircleHole = drawCircleHole;
	}
}
