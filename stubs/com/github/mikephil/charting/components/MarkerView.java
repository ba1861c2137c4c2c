// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): a view
// a chart draws at its highlighted value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A layout drawn above the highlighted value (the chart here is given none).
 */
public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}
}
