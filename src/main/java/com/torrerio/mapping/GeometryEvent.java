package com.torrerio.mapping;

import java.util.EventObject;

/**
 * Event of a geometry added, modified or deleted. A listener can cancel a modification or deletion
 * through setCancel(true) in the event sent before it.
 */
public class GeometryEvent extends EventObject {

	private int id;

	/**
	 * Starts with the value the sender gives. A listener may change it, and the sender reads
	 * getCancel after the listeners run.
	 */
	private boolean cancel;

	private Layer layer;

	/**
	 * @param source the map control that raised the event
	 * @param id the geometry's ID
	 * @param cancel whether the operation has been cancelled
	 * @param layer the layer of the geometry, or null when it is not found
	 */
	public GeometryEvent(Object source, int id, boolean cancel, Layer layer) {
		super(source);
		this.id = id;
		this.cancel = cancel;
		this.layer = layer;
	}

	public int getID() {
		return id;
	}

	public Layer getLayer() {
		return layer;
	}

	public boolean getCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
