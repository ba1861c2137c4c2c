package com.torrerio.mapping;

import com.torrerio.data.InternalHandleDisposable;

/**
 * How a map shows points that overlap (Map.getOverlapDisplayedOptions). The map's options are
 * owned by the map.
 */
public class MapOverlapDisplayedOptions extends InternalHandleDisposable {

	/**
	 * @param isDisposable whether this object owns the handle.
	 */
	MapOverlapDisplayedOptions(long handle, boolean isDisposable) {
		setHandle(handle, isDisposable);
	}

	public void dispose() {
		// A wrapper of options owned by the map refuses to dispose; only one that owns its handle
		// clears it.
		if (!getIsDisposable()) {
			String message = BundleMessages.getBundleMessage("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(message);
		}
		clearHandle();
	}
}
