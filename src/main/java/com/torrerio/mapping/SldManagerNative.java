package com.torrerio.mapping;

/**
 * Native entry points for SldManager.
 */
class SldManagerNative {

	/**
	 * Returns the handle of the engine's styled-layer description loader.
	 */
	public static native long jni_GetSldLayer();

	/**
	 * Reads the SLD file and adds a layer to the collection for each of its named layers whose
	 * dataset is in the datasource.
	 */
	public static native boolean jni_AddDataset(long sldHandle, long layersHandle, String sldPath, long datasourceHandle);
}
