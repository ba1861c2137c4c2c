package com.torrerio.mapping;

import java.util.EventObject;

/**
 * Event of a layer added to a layer collection or group.
 */
public class LayerAddedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private Layer layer;
	/**
	 * -1 when the layer was appended rather than inserted, so a listener must check for -1 before
	 * using it as an index.
	 */
	private int index;

	/**
	 * @param source the collection the layer was added to.
	 * @param layer the added layer.
	 * @param index its position in the collection.
	 */
	public LayerAddedEvent(Object source, Layer layer, int index) {
		super(source);
		this.layer = layer;
		this.index = index;
	}

	/**
	 * A layer appended to the end; the index is -1.
	 */
	public LayerAddedEvent(Object source, Layer layer) {
		this(source, layer, -1);
	}

	public Layer getLayer() {
		return layer;
	}

	public int getIndex() {
		return index;
	}
}
