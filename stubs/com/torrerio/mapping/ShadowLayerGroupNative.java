// Engine stand-in: layer groups (EngineLayer with group set) and their ordered children.
package com.torrerio.mapping;

import com.torrerio.data.Dataset;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LayerGroupNative.class, isInAndroidSdk = false)
public class ShadowLayerGroupNative {

	private static EngineLayer g(long handle) {
		return EngineLayer.get(handle);
	}

	@Implementation
	protected static boolean jni_IsLayerGroup(long layerHandle) {
		return g(layerHandle).group;
	}

	@Implementation
	protected static int jni_GetCount(long handle) {
		return g(handle).children.size();
	}

	@Implementation
	protected static long jni_GetItem(long handle, int index) {
		return g(handle).children.get(index).handle;
	}

	@Implementation
	protected static long jni_GetItemDataset(long handle, int index) {
		Dataset dataset = g(handle).children.get(index).dataset;
		return dataset == null ? 0 : dataset.getHandle();
	}

	@Implementation
	protected static boolean jni_Insert(long handle, int index, long layerHandle) {
		EngineLayer group = g(handle), layer = g(layerHandle);
		if (layer == null || index < 0 || index > group.children.size()) {
			return false;
		}
		if (layer.siblings() != null) {
			layer.siblings().remove(layer);
		}
		group.children.add(Math.min(index, group.children.size()), layer);
		layer.parent = group;
		layer.owner = group.owner;
		group.owner.map.changed();
		return true;
	}

	@Implementation
	protected static long jni_InsertGroup(long handle, String groupName, int index) {
		EngineLayer group = g(handle);
		EngineLayer child = group.owner.newGroup(groupName);
		child.parent = group;
		group.children.add(index < 0 || index > group.children.size() ? group.children.size() : index, child);
		group.owner.map.changed();
		return child.handle;
	}

	@Implementation
	protected static boolean jni_Remove(long handle, long layerHandle, boolean dispose) {
		EngineLayer group = g(handle), layer = g(layerHandle);
		if (layer == null || !group.children.remove(layer)) {
			return false;
		}
		layer.parent = null;
		if (dispose) {
			layer.delete();
		}
		group.owner.map.changed();
		return true;
	}
}
