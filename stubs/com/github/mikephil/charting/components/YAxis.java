// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): a y axis
// of a chart.
package com.github.mikephil.charting.components;

/**
 * A y axis: it spans the values of the data sets that depend on it.
 */
public class YAxis extends AxisBase {

	/**
	 * The y axis a data set is plotted against.
	 */
	public enum AxisDependency {
		LEFT, RIGHT
	}
}
