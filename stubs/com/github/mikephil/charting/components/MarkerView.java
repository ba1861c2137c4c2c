// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): a view
// a chart draws at its highlighted value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A layout drawn above the highlighted value; subclasses fill it in refreshContent.
 */
public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	/**
	 * Called before the marker is drawn for a highlighted entry.
	 */
	public abstract void refreshContent(Entry e, Highlight highlight);
}
