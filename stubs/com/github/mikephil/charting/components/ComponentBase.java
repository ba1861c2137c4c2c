// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): what
// the axes and the legend of a chart share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Whether a chart part is drawn, and its text colour and size (dp).
 */
public abstract class ComponentBase {
	private boolean enabled = true;
	private int textColor = Color.BLACK;
	private float textSize = 10f;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
