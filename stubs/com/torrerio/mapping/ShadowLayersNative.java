// Engine stand-in: a map's layer collection (EngineLayers) as an ordered list of layers and groups.
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.InternalHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = LayersNative.class, isInAndroidSdk = false)
public class ShadowLayersNative {

	private static EngineLayers ls(long handle) {
		return EngineLayers.get(handle);
	}

	private static List<EngineLayer> list(long handle) {
		return ls(handle).list;
	}

	/**
	 * The collection changed: the map is modified and redraws.
	 */
	private static void changed(long handle) {
		ls(handle).map.changed();
	}

	/**
	 * Puts layer at index (-1 or past the end appends) and returns its handle.
	 */
	private static long insert(long handle, EngineLayer layer, int index) {
		List<EngineLayer> list = list(handle);
		layer.parent = null;
		list.add(index < 0 || index > list.size() ? list.size() : index, layer);
		changed(handle);
		return layer.handle;
	}

	@Implementation
	protected static int jni_GetCount(long handle) {
		return list(handle).size();
	}

	@Implementation
	protected static long jni_GetItemByIndex(long handle, int index) {
		return list(handle).get(index).handle;
	}

	@Implementation
	protected static long jni_GetItemDatasetByIndex(long handle, int index) {
		Dataset dataset = list(handle).get(index).dataset;
		return dataset == null ? 0 : dataset.getHandle();
	}

	@Implementation
	protected static long jni_AddLayer(long handle, long datasetHandle, boolean addToHead) {
		return jni_AddLayerWithTheme(handle, datasetHandle, 0, addToHead);
	}

	@Implementation
	protected static long jni_AddLayerWithTheme(long handle, long datasetHandle, long themeHandle, boolean addToHead) {
		EngineLayer layer = ls(handle).newLayer((Dataset) InternalHandle.lookup(datasetHandle), themeHandle);
		return insert(handle, layer, addToHead ? 0 : -1);
	}

	@Implementation
	protected static long jni_Insert(long handle, long datasetHandle, int index) {
		return insert(handle, ls(handle).newLayer((Dataset) InternalHandle.lookup(datasetHandle), 0), index);
	}

	@Implementation
	protected static long jni_InsertGroup(long handle, String groupName, int index) {
		return insert(handle, ls(handle).newGroup(groupName), index);
	}

	@Implementation
	protected static int jni_RemoveByIndex(long handle, int index) {
		if (index < 0 || index >= list(handle).size()) {
			return 0;
		}
		list(handle).remove(index).delete();
		changed(handle);
		return 1;
	}

	@Implementation
	protected static int jni_RemoveRange(long handle, int startIndex, int count) {
		int removed = 0;
		while (removed < count && startIndex < list(handle).size()) {
			list(handle).remove(startIndex).delete();
			removed++;
		}
		changed(handle);
		return removed;
	}

	@Implementation
	protected static boolean jni_Remove(long handle, long layerHandle, boolean dispose) {
		EngineLayer layer = EngineLayer.get(layerHandle);
		if (layer == null || !list(handle).remove(layer)) {
			return false;
		}
		if (dispose) {
			layer.delete();
		}
		changed(handle);
		return true;
	}

	@Implementation
	protected static boolean jni_AddLayerFromGroup(long handle, long layerHandle, int index) {
		EngineLayer layer = EngineLayer.get(layerHandle);
		if (layer == null) {
			return false;
		}
		if (layer.siblings() != null) {
			layer.siblings().remove(layer);
		}
		layer.owner = ls(handle);
		insert(handle, layer, index);
		return true;
	}

	@Implementation
	protected static boolean jni_Contains(long handle, String name) {
		return jni_IndexOf(handle, name) != -1;
	}

	@Implementation
	protected static int jni_IndexOf(long handle, String name) {
		for (int i = 0; i < list(handle).size(); i++) {
			if (list(handle).get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected static int jni_IndexOfByCaption(long handle, String caption) {
		for (int i = 0; i < list(handle).size(); i++) {
			if (list(handle).get(i).caption.equals(caption)) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected static boolean jni_MoveToTop(long handle, int index) {
		return jni_MoveTo(handle, index, 0);
	}

	@Implementation
	protected static boolean jni_MoveBottom(long handle, int index) {
		return jni_MoveTo(handle, index, list(handle).size() - 1);
	}

	@Implementation
	protected static boolean jni_MoveUp(long handle, int index) {
		return jni_MoveTo(handle, index, index - 1);
	}

	@Implementation
	protected static boolean jni_MoveDown(long handle, int index) {
		return jni_MoveTo(handle, index, index + 1);
	}

	/**
	 * desIndex is the position in the list after the layer is taken out.
	 */
	@Implementation
	protected static boolean jni_MoveTo(long handle, int srcIndex, int desIndex) {
		List<EngineLayer> list = list(handle);
		if (srcIndex < 0 || srcIndex >= list.size() || desIndex < 0 || desIndex >= list.size()) {
			return false;
		}
		list.add(desIndex, list.remove(srcIndex));
		changed(handle);
		return true;
	}

	@Implementation
	protected static void jni_Clear(long handle) {
		ls(handle).clear();
		changed(handle);
	}

	@Implementation
	protected static void jni_StopRenderMap(long handle) {
	}
}
