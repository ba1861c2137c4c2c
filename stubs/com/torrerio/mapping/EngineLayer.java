// Engine stand-in: the state behind a layer or layer group handle.
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a map (or a group of layers), as the engine keeps it.
 */
public class EngineLayer {

	public long handle;

	/**
	 * The dataset drawn; null for a group.
	 */
	public Dataset dataset;

	/**
	 * The theme handle the layer shows, 0 for none.
	 */
	public long theme;

	public String name;

	public String caption;

	/**
	 * The layer's own style (from an SLD file), used for records that no theme and no geometry
	 * style colours; null for the default style.
	 */
	public GeoStyle style;

	public boolean visible = true;

	public boolean selectable = true;

	public boolean editable = false;

	public boolean group;

	/**
	 * A group's children in drawing order (index 0 on top).
	 */
	public List<EngineLayer> children = new ArrayList<EngineLayer>();

	/**
	 * The SmIDs of the selected geometries.
	 */
	public List<Integer> selection = new ArrayList<Integer>();

	/**
	 * The handle of the selection (it stands for the selection list), made on first request.
	 */
	public long selectionHandle;

	/**
	 * The map's layer collection the layer belongs to, at the top or inside a group.
	 */
	public EngineLayers owner;

	/**
	 * The group holding the layer, null at the top level or when detached.
	 */
	public EngineLayer parent;

	public EngineLayer(Dataset dataset, String name, boolean group) {
		this.dataset = dataset;
		this.name = name;
		this.caption = name;
		this.group = group;
		handle = InternalHandle.register(this);
	}

	public static EngineLayer get(long handle) {
		Object o = InternalHandle.lookup(handle);
		return o instanceof EngineLayer ? (EngineLayer) o : null;
	}

	/**
	 * The list holding this layer: its group's children or its collection's list.
	 */
	public List<EngineLayer> siblings() {
		if (parent != null) {
			return parent.children;
		}
		return owner == null ? null : owner.list;
	}

	/**
	 * Frees the layer and, for a group, its children.
	 */
	public void delete() {
		for (EngineLayer child : children) {
			child.delete();
		}
		children.clear();
		InternalHandle.unregister(handle);
		if (selectionHandle != 0) {
			InternalHandle.unregister(selectionHandle);
		}
	}
}
