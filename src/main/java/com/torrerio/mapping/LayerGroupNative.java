package com.torrerio.mapping;

/**
 * Native entry points for LayerGroup; the first argument is a layer or group handle. Indexes are
 * positions among the group's children.
 */
class LayerGroupNative {

	/**
	 * LayerGroup uses this to choose between a group wrapper and a layer wrapper for each child.
	 */
	public static native boolean jni_IsLayerGroup(long layerHandle);

	public static native int jni_GetCount(long handle);

	public static native long jni_GetItem(long handle, int index);

	/**
	 * Returns the dataset handle of the child at index, 0 for a group.
	 */
	public static native long jni_GetItemDataset(long handle, int index);

	/**
	 * Attaches a layer that belongs to no collection or group at index.
	 */
	public static native boolean jni_Insert(long handle, int index, long layerHandle);

	/**
	 * Returns the new group's handle, or 0 when none was made; the name comes before the index.
	 */
	public static native long jni_InsertGroup(long handle, String groupName, int index);

	/**
	 * With dispose false the layer survives removal and can be inserted elsewhere.
	 */
	public static native boolean jni_Remove(long handle, long layerHandle, boolean dispose);
}
