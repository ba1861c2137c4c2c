// Engine stand-in: the state behind a map's layer collection handle.
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.InternalHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of a map, in drawing order: index 0 is the top layer.
 */
public class EngineLayers {

	public long handle;

	public EngineMap map;

	public List<EngineLayer> list = new ArrayList<EngineLayer>();

	public EngineLayers(EngineMap map) {
		this.map = map;
		handle = InternalHandle.register(this);
	}

	public static EngineLayers get(long handle) {
		Object o = InternalHandle.lookup(handle);
		return o instanceof EngineLayers ? (EngineLayers) o : null;
	}

	/**
	 * A new layer of this collection over dataset, named "dataset@datasource" ("#n" appended when
	 * that name is taken); it is not in any list yet.
	 */
	public EngineLayer newLayer(Dataset dataset, long theme) {
		String name = dataset.getName() + "@" + dataset.getDatasource().getAlias();
		String unique = name;
		for (int n = 1; find(unique) != null; n++) {
			unique = name + "#" + n;
		}
		EngineLayer layer = new EngineLayer(dataset, unique, false);
		layer.theme = theme;
		layer.owner = this;
		return layer;
	}

	/**
	 * A new group of this collection; it is not in any list yet.
	 */
	public EngineLayer newGroup(String name) {
		EngineLayer group = new EngineLayer(null, name, true);
		group.owner = this;
		return group;
	}

	/**
	 * The layer of that name, at the top or in a group, or null.
	 */
	public EngineLayer find(String name) {
		return find(list, name);
	}

	private static EngineLayer find(List<EngineLayer> layers, String name) {
		for (EngineLayer layer : layers) {
			if (layer.name.equals(name)) {
				return layer;
			}
			EngineLayer found = find(layer.children, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Every layer with a dataset, groups opened, in drawing order.
	 */
	public List<EngineLayer> all() {
		List<EngineLayer> result = new ArrayList<EngineLayer>();
		collect(list, result);
		return result;
	}

	private static void collect(List<EngineLayer> layers, List<EngineLayer> result) {
		for (EngineLayer layer : layers) {
			if (layer.group) {
				collect(layer.children, result);
			} else {
				result.add(layer);
			}
		}
	}

	/**
	 * Removes and frees every layer.
	 */
	public void clear() {
		for (EngineLayer layer : list) {
			layer.delete();
		}
		list.clear();
	}
}
