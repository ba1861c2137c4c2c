package com.torrerio.mapping;

import java.util.EventObject;

/**
 * Geometry selected event
 */
public class GeometrySelectedEvent extends EventObject {

	private Layer layer;

	private int geometryID;

	/**
	 * @param source the map control that raised the event
	 * @param layer the layer of the selected geometry
	 * @param geometryID the ID of the selected geometry
	 */
	public GeometrySelectedEvent(Object source, Layer layer, int geometryID) {
		super(source);
		// Layer and ID are fixed at construction. The event has no setters, so listeners can't
		// alter them.
		this.layer = layer;
		this.geometryID = geometryID;
	}

	public Layer getLayer() {
		return layer;
	}

	public int getGeometryID() {
		return geometryID;
	}
}
