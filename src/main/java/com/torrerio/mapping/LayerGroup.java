package com.torrerio.mapping;

import java.util.ArrayList;

/**
 * A group of layers in a map. Its children are layers and groups, kept in the same order as the
 * native group.
 */
public class LayerGroup extends Layer {
	private ArrayList<Layer> children = new ArrayList<Layer>();

	/**
	 * Wraps a native group and its children.
	 * @param parentGroup the group that holds this one, or null at the top level.
	 */
	LayerGroup(long handle, LayerGroup parentGroup, Layers layers, Map map) {
		super(handle, 0, layers, map);
		setParentGroup(parentGroup);
		int count = LayerGroupNative.jni_GetCount(handle);
		for (int i = 0; i < count; i++) {
			long layerHandle = LayerGroupNative.jni_GetItem(handle, i);
			if (LayerGroupNative.jni_IsLayerGroup(layerHandle)) {
				children.add(new LayerGroup(layerHandle, this, layers, map));
			} else {
				Layer layer = new Layer(layerHandle, LayerGroupNative.jni_GetItemDataset(handle, i), layers, map);
				layer.setParentGroup(this);
				children.add(layer);
			}
		}
	}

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
	 * @brief 返回图层组中图层的个数。
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return children.size();
	}

	/**
	 * @brief 返回图层组中指定索引的图层。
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
	 * @brief 返回图层在图层组中的索引，不在组中时返回 -1。
	 */
	public int indexOf(Layer layer) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("indexOf(Layer layer)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return children.indexOf(layer);
	}

	/**
	 * @brief 将图层添加到图层组的末尾。
	 */
	public boolean add(Layer layer) {
		return insert(getCount(), layer);
	}

	/**
	 * @brief 将图层插入到图层组的指定位置，图层先从原来所在的图层组或地图图层集合中移出。
	 * @param index 插入的位置；图层原在本组中时为移出后的位置。
	 * @param layer 要插入的图层。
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
		index = Math.min(index, children.size());
		boolean result = LayerGroupNative.jni_Insert(getHandle(), index, InternalHandleHelper.getHandle(layer));
		if (result) {
			children.add(index, layer);
			layer.setParentGroup(this);
		}
		return result;
	}

	/**
	 * @brief 在图层组的指定位置插入一个新的图层组。
	 * @return 新的图层组。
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
		long handle = LayerGroupNative.jni_InsertGroup(getHandle(), groupName, index);
		if (handle == 0) {
			return null;
		}
		LayerGroup group = new LayerGroup(handle, this, m_layers, map);
		children.add(index, group);
		return group;
	}

	/**
	 * @brief 从图层组中移除图层。
	 * @param dispose 是否同时释放图层；为 false 时图层可以再加入其他图层组或地图。
	 * @return 移除成功返回 true；图层不在组中时返回 false。
	 */
	public boolean removeLayer(Layer layer, boolean dispose) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("removeLayer(Layer layer, boolean dispose)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (children.indexOf(layer) < 0) {
			return false;
		}
		boolean result = LayerGroupNative.jni_Remove(getHandle(), InternalHandleHelper.getHandle(layer), dispose);
		if (result) {
			children.remove(layer);
			layer.setParentGroup(null);
			if (dispose) {
				layer.clearHandle();
			}
		}
		return result;
	}

	/**
	 * @brief 解散图层组：组中的图层按原顺序移到图层组所在的位置，然后移除图层组。
	 */
	public void ungroup() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("ungroup()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerGroup parent = getParentGroup();
		int index = parent != null ? parent.indexOf(this) : m_layers.getLayerList().indexOf(this);
		for (int i = 0; children.size() > 0; i++) {
			if (parent != null) {
				parent.insert(index + 1 + i, children.get(0));
			} else {
				m_layers.insert(index + 1 + i, children.get(0));
			}
		}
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
		for (Layer layer : children) {
			layer.clearHandle();
		}
		children.clear();
		super.clearHandle();
	}
}
