package com.torrerio.mapping;

import android.content.Context;
import android.view.View;

/**
 * A user overlay added to a MapView: it is redrawn on every refresh of the base map. Subclasses
 * draw in onDraw.
 * @lib
 */
public class UserMapView extends View {
	public UserMapView(Context context) {
		super(context);
	}

	/**
	 * Called by MapView after each map refresh.
	 */
	public void refresh() {
		// Only schedules onDraw for a later frame; View.invalidate must run on the UI thread.
		invalidate();
	}
}
