package com.torrerio.mapping;

/**
 * Native entry points for Layers. The first argument of each is the layer collection handle;
 * indexes are native positions, which Layers keeps equal to those of its Java list.
 */
class LayersNative {

	public static native int jni_GetCount(long handle);

	public static native long jni_GetItemByIndex(long handle, int index);

	/**
	 * Returns the dataset handle of the layer at index, 0 for a group.
	 */
	public static native long jni_GetItemDatasetByIndex(long handle, int index);

	/**
	 * addToHead picks the head of the list over its end.
	 */
	public static native long jni_AddLayer(long handle, long datasetHandle, boolean addToHead);

	/**
	 * Adds a layer that takes over the theme; returns the layer handle, 0 on failure.
	 */
	public static native long jni_AddLayerWithTheme(long handle, long datasetHandle, long themeHandle, boolean addToHead);

	public static native long jni_Insert(long handle, long datasetHandle, int index);

	/**
	 * Inserts a new empty group; -1 or an index out of range appends.
	 */
	public static native long jni_InsertGroup(long handle, String groupName, int index);

	/**
	 * Returns 1 if the layer was removed, 0 otherwise.
	 */
	public static native int jni_RemoveByIndex(long handle, int index);

	/**
	 * Removes count layers starting at startIndex; Layers must drop the same range from its list
	 * to keep the indexes equal.
	 */
	public static native int jni_RemoveRange(long handle, int startIndex, int count);

	/**
	 * With dispose false the layer is only detached, so it can join a group.
	 */
	public static native boolean jni_Remove(long handle, long layerHandle, boolean dispose);

	/**
	 * Attaches an existing layer (taken out of a group) at index; -1 appends.
	 */
	public static native boolean jni_AddLayerFromGroup(long handle, long layerHandle, int index);

	/**
	 * Looks up a layer by the name Layer.getName returns.
	 */
	public static native boolean jni_Contains(long handle, String name);

	public static native int jni_IndexOf(long handle, String name);

	/**
	 * Looks up by caption rather than by name.
	 */
	public static native int jni_IndexOfByCaption(long handle, String caption);

	/**
	 * The move calls reorder the native layers only; Layers must reorder its list the same way to
	 * keep indexes equal.
	 */
	public static native boolean jni_MoveToTop(long handle, int index);

	public static native boolean jni_MoveBottom(long handle, int index);

	public static native boolean jni_MoveUp(long handle, int index);

	public static native boolean jni_MoveDown(long handle, int index);

	public static native boolean jni_MoveTo(long handle, int srcIndex, int desIndex);

	public static native void jni_Clear(long handle);

	public static native void jni_StopRenderMap(long handle);
}
