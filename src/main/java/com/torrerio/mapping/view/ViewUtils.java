package com.torrerio.mapping.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layouts and drawables of the layer list, taken from the context's resources.
 */
class ViewUtils {

	/**
	 * Inflates a layout without attaching it to root.
	 */
	static View inflate(Context context, int layoutId, ViewGroup root) {
		// With attachToRoot false, root only provides layout params; the caller adds the view.
		return LayoutInflater.from(context).inflate(layoutId, root, false);
	}

	static Resources resourcesOf(Context context) {
		return context.getResources();
	}
}
