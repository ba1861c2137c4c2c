package com.torrerio.mapping;

/**
 * Options of the navigation panels: whether the panel shows when navigation starts and whether
 * the compass button is shown. Both are on by default.
 * @lib
 */
public class NaviViewOptions {
	private boolean viewVisible = true;
	private boolean compassVisible = true;

	/**
	 * Holds plain values only; no native object stands behind these options.
	 */
	public NaviViewOptions() {
	}

	public boolean isViewVisible() {
		return viewVisible;
	}

	public void setViewVisible(boolean value) {
		viewVisible = value;
	}

	public boolean isCompassVisible() {
		return compassVisible;
	}

	public void setCompassVisible(boolean value) {
		compassVisible = value;
	}
}
