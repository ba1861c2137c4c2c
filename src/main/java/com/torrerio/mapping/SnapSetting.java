package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;

/**
 * Snap settings. The map control gets them from the engine (MapControl.getSnapSetting); once
 * changed, MapControl.setSnapSetting hands them back to the engine.
 */
public class SnapSetting extends InternalHandle {

	protected SnapSetting() {
	}

	/**
	 * The SnapSetting behind the handle, or a wrapper of the handle; null for a handle of 0.
	 */
	protected static SnapSetting creatInstance(long handle) {
		if (handle == 0) {
			return null;
		}
		// Returns the existing SnapSetting for this handle when lookup finds one, so repeated
		// calls give the same object.
		Object o = lookup(handle);
		if (o instanceof SnapSetting) {
			return (SnapSetting) o;
		}
		SnapSetting setting = new SnapSetting();
		setting.setHandle(handle);
		return setting;
	}
}
