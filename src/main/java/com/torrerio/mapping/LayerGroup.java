package com.torrerio.mapping;

import java.util.ArrayList;

/**
 * A group of layers in a map. Its children are layers and groups, kept in the same order as the
 * native group.
 */
public class LayerGroup extends Layer {
	/**
	 * Mirrors the native children index for index; each change goes to native code first and is
	 * applied here only when it succeeds.
	 */
	private ArrayList<Layer> children = new ArrayList<Layer>();

	/**
	 * Wraps a native group and its children.
	 * @param parentGroup the group that holds this one, or null at the top level.
	 */
	LayerGroup(long handle, LayerGroup parentGroup, Layers layers, Map map) {
		// Dataset handle 0, because a group has no dataset.
		super(handle, 0, layers, map);
		setParentGroup(parentGroup);
		// Builds wrappers for the whole subtree at once, recursing into child groups.
		int count = LayerGroupNative.jni_GetCount(handle);
		for (int i = 0; i < count; i++) {
			long layerHandle = LayerGroupNative.jni_GetItem(handle, i);
			if (LayerGroupNative.jni_IsLayerGroup(layerHandle)) {
				children.add(new LayerGroup(layerHandle, this, layers, map));
			} else {
				Layer layer = new Layer(layerHandle, LayerGroupNative.jni_GetItemDataset(handle, i), layers, map);
				// The Layer constructor sets no parent, so plain children get it here; child
				// groups get it through their own constructor.
				layer.setParentGroup(this);
				children.add(layer);
			}
		}
	}

	/**
	 * Repoints the whole subtree; nested groups recurse so their own children follow.
	 */
	void setMap(Map map) {
		this.map = map;
		for (Layer layer : children) {
			if (layer instanceof LayerGroup) {
				((LayerGroup) layer).setMap(map);
			} else {
				layer.map = map;
			}
		}
	}

	/**
	 * @brief Returns the number of layers in the group.
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return children.size();
	}

	/**
	 * @brief Returns the layer at the given index in the group.
	 */
	public Layer get(int index) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("get(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (index < 0 || index >= children.size()) {
			String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(message);
		}
		return children.get(index);
	}

	/**
	 * @brief Returns the layer's index in the group, or -1 when it is not in the group.
	 */
	public int indexOf(Layer layer) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("indexOf(Layer layer)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return children.indexOf(layer);
	}

	/**
	 * @brief Adds the layer at the end of the group.
	 */
	public boolean add(Layer layer) {
		// getCount also throws when this group is disposed.
		return insert(getCount(), layer);
	}

	/**
	 * @brief Inserts the layer at the given position in the group; the layer first leaves the group
	 * or map layers it was in.
	 * @param index the position; for a layer already in this group, the position after it is taken
	 * out.
	 * @param layer the layer to insert.
	 */
	public boolean insert(int index, Layer layer) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("insert(int index, Layer layer)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (layer == null) {
			String message = BundleMessages.getBundleMessage("layer", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (InternalHandleHelper.getHandle(layer) == 0) {
			String message = BundleMessages.getBundleMessage("layer", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Checked against the size before the layer is detached.
		if (index < 0 || index > children.size()) {
			String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(message);
		}
		// The layer is detached first, without being disposed, so that it can be attached here.
		if (layer.getParentGroup() != null) {
			layer.getParentGroup().removeLayer(layer, false);
		} else if (m_layers != null && m_layers.getLayerList().contains(layer)) {
			m_layers.removeLayer(layer, false);
		}
		// Detaching a layer from this same group shrinks children, so the checked index may be one
		// past the end. For example, with 3 children, insert(3, own child) leaves 2, and the layer
		// goes in at 2.
		index = Math.min(index, children.size());
		// If the native insert fails, the layer stays out of the group or layers it was detached
		// from.
		boolean result = LayerGroupNative.jni_Insert(getHandle(), index, InternalHandleHelper.getHandle(layer));
		if (result) {
			children.add(index, layer);
			layer.setParentGroup(this);
		}
		return result;
	}

	/**
	 * @brief Inserts a new layer group at the given position in the group.
	 * @return the new layer group.
	 */
	public LayerGroup insertGroup(int index, String groupName) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("insertGroup(int index, String groupName)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (index < 0 || index > children.size()) {
			String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(message);
		}
		if (groupName == null) {
			groupName = "";
		}
		// The native call takes the name before the index, the reverse of this method.
		long handle = LayerGroupNative.jni_InsertGroup(getHandle(), groupName, index);
		// 0 means no group was made; null is returned and children is unchanged.
		if (handle == 0) {
			return null;
		}
		LayerGroup group = new LayerGroup(handle, this, m_layers, map);
		children.add(index, group);
		return group;
	}

	/**
	 * @brief Removes the layer from the group.
	 * @param dispose whether the layer is disposed as well; with false it can join another group or
	 * map.
	 * @return true when removed; false when the layer is not in the group.
	 */
	public boolean removeLayer(Layer layer, boolean dispose) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("removeLayer(Layer layer, boolean dispose)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only direct children count; a layer inside a nested group gives false here.
		if (children.indexOf(layer) < 0) {
			return false;
		}
		boolean result = LayerGroupNative.jni_Remove(getHandle(), InternalHandleHelper.getHandle(layer), dispose);
		if (result) {
			children.remove(layer);
			layer.setParentGroup(null);
			// Only a disposed layer, and for a group its whole subtree, loses its handle; a kept
			// layer can be inserted elsewhere.
			if (dispose) {
				layer.clearHandle();
			}
		}
		return result;
	}

	/**
	 * @brief Ungroups: the group's layers move, in order, to the group's position, then the group is
	 * removed.
	 */
	public void ungroup() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("ungroup()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerGroup parent = getParentGroup();
		// The position of this group in its parent, or in the map's top-level layers.
		int index = parent != null ? parent.indexOf(this) : m_layers.getLayerList().indexOf(this);
		// Each pass moves the first remaining child, and insert takes it out of children, until
		// none is left. Child i goes to index + 1 + i, so the order is kept. For example, for a
		// group at 2 holding A and B, A goes to 3 and B to 4; once the group is removed, they sit
		// at 2 and 3.
		for (int i = 0; children.size() > 0; i++) {
			if (parent != null) {
				parent.insert(index + 1 + i, children.get(0));
			} else {
				m_layers.insert(index + 1 + i, children.get(0));
			}
		}
		// The group, now empty, is removed and disposed.
		if (parent != null) {
			parent.removeLayer(this, true);
		} else {
			m_layers.removeLayer(this, true);
		}
	}

	/**
	 * Clears the handles of the children too.
	 */
	@Override
	protected void clearHandle() {
		// Children are cleared depth first through nested groups before this group's own theme and
		// selection are cleared in super.
		for (Layer layer : children) {
			layer.clearHandle();
		}
		children.clear();
		super.clearHandle();
	}
}
