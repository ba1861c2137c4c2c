package com.torrerio.mapping.dyn;

import android.graphics.Bitmap;

import com.torrerio.mapping.MapControl;

/**
 * Reaches the MapControl members the dynamic layer needs.
 */
class InternalMapControl {
	/**
	 * Static forwarding only; never instantiated.
	 */
	private InternalMapControl() {
	}

	/**
	 * Hands a dynamic bitmap to the map control, which draws it over the map in the given slot
	 * (0 to 4).
	 */
	static void showDynBitmap(MapControl mapControl, Bitmap bitmap, int slot) {
		MapControl.setDynBitmap(mapControl, bitmap, slot);
	}
}
