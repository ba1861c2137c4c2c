package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;

/**
 * The selected geometries of a layer. It belongs to the layer (Layer.getSelection).
 */
public class Selection extends InternalHandle {

	Selection(long handle) {
		setHandle(handle);
	}

	/**
	 * @brief Clears the selection.
	 */
	public void clear() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		SelectionNative.jni_Clear(getHandle());
	}

	@Override
	protected void clearHandle() {
		// Only forgets the handle; the native selection belongs to the layer and is not freed
		// here.
		setHandle(0);
	}
}
