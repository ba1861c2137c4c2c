package com.torrerio.mapping.imChart;

/**
 * Side of a ChartsView on which its legend is placed.
 */
public enum LegendViewPosition {
	/**
	 * TOP and BOTTOM legends span the chart's width; LEFT and RIGHT ones are as wide as the
	 * legend.
	 */
	TOP,
	BOTTOM,
	LEFT,
	RIGHT
}
