package com.torrerio.mapping;

import java.util.EventObject;

/**
 * Event of a layer removed from a layer collection or group.
 */
public class LayerRemovedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private Layer layer;
	/**
	 * Read before removal because a disposed layer has handle 0, and getName would then throw.
	 */
	private String caption;
	/**
	 * The layer is no longer there, so this is the position it had.
	 */
	private int index;

	/**
	 * @param source the collection the layer was removed from.
	 * @param layer the removed layer.
	 * @param caption the name the layer had, read before the removal.
	 * @param index its position before the removal.
	 */
	public LayerRemovedEvent(Object source, Layer layer, String caption, int index) {
		super(source);
		this.layer = layer;
		this.caption = caption;
		this.index = index;
	}

	public Layer getLayer() {
		return layer;
	}

	public String getCaption() {
		return caption;
	}

	public int getIndex() {
		return index;
	}
}
