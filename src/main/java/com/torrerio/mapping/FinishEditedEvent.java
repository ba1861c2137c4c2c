package com.torrerio.mapping;

import java.util.EventObject;

/**
 * Edit finished event
 */
public class FinishEditedEvent extends EventObject {

	private Layer layer;

	private int[] ids;

	private int count;

	/**
	 * @param source the map control that raised the event
	 * @param layer the edit layer
	 * @param ids the IDs of the edited geometries
	 * @param count the number of edited geometries
	 */
	public FinishEditedEvent(Object source, Layer layer, int[] ids, int count) {
		super(source);
		this.layer = layer;
		// The array is kept as passed, not copied, so the caller and the listeners share it.
		this.ids = ids;
		this.count = count;
	}

	public Layer getLayer() {
		return layer;
	}

	public int[] getIDs() {
		return ids;
	}

	public int getCount() {
		return count;
	}
}
