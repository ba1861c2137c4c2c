package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.InternalHandle;

/**
 * A layer of a map: one dataset drawn in the map, with its display flags, theme and selection.
 * Layers are made and owned by the map's Layers (or by a LayerGroup); removing a layer clears its
 * handle.
 */
public class Layer extends InternalHandle {
	/**
	 * Package-private so LayerGroup.setMap can point a group's whole subtree at another map.
	 */
	Map map;
	/**
	 * The map's layer collection this layer belongs to, at the top level or through its groups.
	 */
	Layers m_layers;
	/**
	 * 0 for a group, and getDataset then returns null.
	 */
	private long datasetHandle;
	private Dataset dataset = null;
	private Theme theme = null;
	private Selection selection = null;
	private LayerGroup parentGroup = null;
	/**
	 * Set by changes made through this object since the map was last saved.
	 */
	private boolean modified = false;

	/**
	 * @param handle the native layer.
	 * @param datasetHandle its dataset, 0 for a group.
	 */
	Layer(long handle, long datasetHandle, Layers layers, Map map) {
		setHandle(handle);
		this.datasetHandle = datasetHandle;
		this.m_layers = layers;
		this.map = map;
	}

	/**
	 * @brief 返回图层的名称，即"数据集名@数据源别名"。
	 */
	public String getName() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getName()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetName(getHandle());
	}

	/**
	 * @brief Returns the layer's dataset; a layer group returns null.
	 */
	public Dataset getDataset() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getDataset()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The dataset is looked up once through the map's workspace and cached until clearHandle;
		// a group, with datasetHandle 0, always gets null.
		if (dataset == null && datasetHandle != 0) {
			dataset = ToolkitHelper.getManagedDataset(map.getWorkspace(), datasetHandle);
		}
		return dataset;
	}

	/**
	 * @brief Returns whether the layer is visible.
	 */
	public boolean isVisible() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("isVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetIsVisible(getHandle());
	}

	/**
	 * @brief Sets whether the layer is visible.
	 */
	public void setVisible(boolean value) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("setVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetIsVisible(getHandle(), value);
		// Each setter marks the layer as differing from the saved map until clearModified is
		// called.
		modified = true;
	}

	/**
	 * @brief Returns whether the layer's objects can be selected.
	 */
	public boolean isSelectable() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("isSelectable()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetIsSelectable(getHandle());
	}

	/**
	 * @brief Sets whether the layer's objects can be selected.
	 */
	public void setSelectable(boolean value) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("setSelectable(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetIsSelectable(getHandle(), value);
		modified = true;
	}

	/**
	 * @brief Returns whether the layer is editable.
	 */
	public boolean isEditable() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("isEditable()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetIsEditable(getHandle());
	}

	/**
	 * @brief Sets whether the layer is editable.
	 */
	public void setEditable(boolean value) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("setEditable(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetIsEditable(getHandle(), value);
		modified = true;
	}

	/**
	 * @brief Returns the layer's theme; a plain layer returns null.
	 */
	public Theme getTheme() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getTheme()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The theme wrapper is made once and kept until clearHandle, with this layer as its owner.
		if (theme == null) {
			theme = Theme.createInstance(LayerNative.jni_GetTheme(getHandle()), this);
		}
		return theme;
	}

	/**
	 * @brief Returns the layer's selection.
	 */
	public Selection getSelection() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getSelection()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// A 0 handle leaves selection null, so the native selection is asked for again on the next
		// call.
		if (selection == null) {
			long handle = LayerNative.jni_GetSelection(getHandle());
			if (handle != 0) {
				selection = new Selection(handle);
			}
		}
		return selection;
	}

	/**
	 * @brief Selects the layer's geometry of the given ID; -1 clears the selection.
	 * @param geometryID the geometry's ID.
	 */
	public void setSelectedGeoID(int geometryID) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("setSelectedGeoID(int geometryID)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Selecting does not set the modified flag.
		LayerNative.jni_SetSelectedGeoID(getHandle(), geometryID);
	}

	/**
	 * @brief Returns the layer group the layer is in, or null when it is in none.
	 */
	public LayerGroup getParentGroup() {
		return parentGroup;
	}

	/**
	 * Null means the layer is at the top level of the map's layers.
	 */
	void setParentGroup(LayerGroup group) {
		parentGroup = group;
	}

	/**
	 * Called by Layers when it has made this layer for a newly added dataset: the layer is not
	 * saved with the map yet.
	 */
	void onAdded() {
		modified = true;
	}

	boolean isModified() {
		return modified;
	}

	void clearModified() {
		modified = false;
	}

	/**
	 * The layer has left the map: its theme and selection wrappers are detached with it.
	 */
	@Override
	protected void clearHandle() {
		// Theme and selection belong to the native layer, so their wrappers are cleared with it
		// before the layer's own handle is zeroed.
		if (theme != null) {
			theme.clearHandle();
			theme = null;
		}
		if (selection != null) {
			selection.clearHandle();
			selection = null;
		}
		dataset = null;
		setHandle(0);
	}
}
