package com.torrerio.mapping;

import java.util.ArrayList;

/**
 * Geometry selection listener
 */
public interface GeometrySelectedListener {
	/**
	 * Called when one geometry is selected
	 */
	public void geometrySelected(GeometrySelectedEvent event);

	/**
	 * Called when several geometries are selected at once
	 */
	public void geometryMultiSelected(ArrayList<GeometrySelectedEvent> events);
}
