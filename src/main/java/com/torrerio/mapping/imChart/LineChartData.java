/*
 * Holds one series for LineChart: values added in order, plus line width, node radius and node
 * color, which LineChart.addData copies into a chart data set when the series is added.
 */
package com.torrerio.mapping.imChart;

import android.graphics.Color;

public class LineChartData extends ChartData {

	float mLineWidth = 2f;
	float mNodeRadius = 3f;
	int mNodeColor = Color.WHITE;
	
	public void addValue(double val) {
		mValues.add(val);
	}

	/**
	 * Returns false for an index outside the list or for a removed null value.
	 */
	public boolean removeValue(int index) {
		boolean removed = false;
		
		if (index > -1 && index < mValues.size()) {
			Double val = mValues.remove(index);
			if (val != null) {
				removed = true;
			}
		}
		return removed;
	}
	
	public void clearValues() {
		mValues.clear();
	}

	/**
	 * 设置线条宽度
	 * @param width
	 */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	/**
	 * 设置节点半径
	 * @param radius
	 */
	public void setNodeRadius(float radius) {
		mNodeRadius = radius;
	}

	/**
	 * 设置节点填充颜色
	 * @param color
	 */
	public void setNodeColor(int color) {
		mNodeColor = color;
	}
}
