package com.torrerio.mapping;

import java.util.EventObject;

/**
 * Event of a layer group added to a layer collection or group.
 */
public class LayerGroupAddedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private LayerGroup layerGroup;
	/**
	 * Null at the map's top level, which is how a listener tells a nested group from a top-level
	 * one.
	 */
	private LayerGroup parentGroup;
	/**
	 * The position among the siblings in the collection or group the group was added to.
	 */
	private int index;

	/**
	 * @param source the collection the group was added to.
	 * @param layerGroup the added group.
	 * @param parentGroup the group that holds it, or null at the top level of the map.
	 * @param index its position in the collection.
	 */
	public LayerGroupAddedEvent(Object source, LayerGroup layerGroup, LayerGroup parentGroup, int index) {
		super(source);
		this.layerGroup = layerGroup;
		this.parentGroup = parentGroup;
		this.index = index;
	}

	public LayerGroup getLayerGroup() {
		return layerGroup;
	}

	public LayerGroup getParentGroup() {
		return parentGroup;
	}

	public int getIndex() {
		return index;
	}
}
