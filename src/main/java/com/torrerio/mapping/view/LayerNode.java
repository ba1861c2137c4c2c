package com.torrerio.mapping.view;

import com.torrerio.data.DatasetType;
import com.torrerio.mapping.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer (or layer group) in the layer list tree, with its expansion state and the drawable ids
 * the row shows; -1 means no icon. The visible, selectable and editable flags are read from the
 * layer itself.
 */
class LayerNode {

	private Layer layer;
	private LayerNode parent = null;
	/**
	 * Returned as the list itself; whoever builds the tree adds to it and sets each child's
	 * parent.
	 */
	private List<LayerNode> children = new ArrayList<LayerNode>();
	private boolean expanded = false;
	/**
	 * Starts as a leaf; this flag is not derived from children, so it must be set when children
	 * are added.
	 */
	private boolean leaf = true;
	/** Null for a group. */
	private DatasetType datasetType = null;

	/**
	 * Drawable resource ids; -1 means no icon.
	 */
	private int expansionIcon = -1;
	private int visibleIcon = -1;
	private int swipeVisibleIcon = -1;
	private int selectableIcon = -1;
	private int swipeSelectableIcon = -1;
	private int editIcon = -1;
	private int swipeEditIcon = -1;
	private int typeIcon = -1;

	LayerNode(Layer layer) {
		this.layer = layer;
	}

	Layer getLayer() {
		return layer;
	}

	String getName() {
		return layer.getName();
	}

	LayerNode getParent() {
		return parent;
	}

	void setParent(LayerNode parent) {
		this.parent = parent;
	}

	List<LayerNode> getChildren() {
		return children;
	}

	boolean isExpanded() {
		return expanded;
	}

	void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	boolean isLeaf() {
		return leaf;
	}

	void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	DatasetType getDatasetType() {
		return datasetType;
	}

	void setDatasetType(DatasetType datasetType) {
		this.datasetType = datasetType;
	}

	/**
	 * Tree level: 0 for a root node.
	 */
	int getDepth() {
		int depth = 0;
		// Counts the parents up to the root; a cycle in the parent links would never end.
		for (LayerNode p = parent; p != null; p = p.parent) {
			depth++;
		}
		return depth;
	}

	/**
	 * Whether the node is shown in the list: every group above it is expanded.
	 */
	boolean isVisible() {
		// The node's own expanded flag does not count, only its ancestors'.
		for (LayerNode p = parent; p != null; p = p.parent) {
			if (!p.expanded) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Root nodes are always listed.
	 */
	boolean isFixed() {
		return parent == null;
	}

	/** Whether the layer is shown on the map. */
	boolean isChecked() {
		// Read from the layer on every call, so it always matches the map.
		return layer.isVisible();
	}

	boolean isSelectable() {
		return layer.isSelectable();
	}

	boolean isEditable() {
		return layer.isEditable();
	}

	int getExpansionIcon() {
		return expansionIcon;
	}

	void setExpansionIcon(int expansionIcon) {
		this.expansionIcon = expansionIcon;
	}

	int getVisibleIcon() {
		return visibleIcon;
	}

	void setVisibleIcon(int visibleIcon) {
		this.visibleIcon = visibleIcon;
	}

	int getSwipeVisibleIcon() {
		return swipeVisibleIcon;
	}

	void setSwipeVisibleIcon(int swipeVisibleIcon) {
		this.swipeVisibleIcon = swipeVisibleIcon;
	}

	int getSelectableIcon() {
		return selectableIcon;
	}

	void setSelectableIcon(int selectableIcon) {
		this.selectableIcon = selectableIcon;
	}

	int getSwipeSelectableIcon() {
		return swipeSelectableIcon;
	}

	void setSwipeSelectableIcon(int swipeSelectableIcon) {
		this.swipeSelectableIcon = swipeSelectableIcon;
	}

	int getEditIcon() {
		return editIcon;
	}

	void setEditIcon(int editIcon) {
		this.editIcon = editIcon;
	}

	int getSwipeEditIcon() {
		return swipeEditIcon;
	}

	void setSwipeEditIcon(int swipeEditIcon) {
		this.swipeEditIcon = swipeEditIcon;
	}

	int getTypeIcon() {
		return typeIcon;
	}

	void setTypeIcon(int typeIcon) {
		this.typeIcon = typeIcon;
	}
}
