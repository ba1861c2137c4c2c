// Engine stand-in: a layer's name, flags, theme and selection (EngineLayer).
package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LayerNative.class, isInAndroidSdk = false)
public class ShadowLayerNative {

	private static EngineLayer l(long handle) {
		return EngineLayer.get(handle);
	}

	private static void changed(EngineLayer layer) {
		if (layer.owner != null) {
			layer.owner.map.changed();
		}
	}

	@Implementation
	protected static String jni_GetName(long handle) {
		return l(handle).name;
	}

	@Implementation
	protected static boolean jni_GetIsVisible(long handle) {
		return l(handle).visible;
	}

	@Implementation
	protected static void jni_SetIsVisible(long handle, boolean value) {
		l(handle).visible = value;
		changed(l(handle));
	}

	@Implementation
	protected static boolean jni_GetIsSelectable(long handle) {
		return l(handle).selectable;
	}

	@Implementation
	protected static void jni_SetIsSelectable(long handle, boolean value) {
		l(handle).selectable = value;
		changed(l(handle));
	}

	@Implementation
	protected static boolean jni_GetIsEditable(long handle) {
		return l(handle).editable;
	}

	@Implementation
	protected static void jni_SetIsEditable(long handle, boolean value) {
		l(handle).editable = value;
		changed(l(handle));
	}

	@Implementation
	protected static long jni_GetTheme(long handle) {
		return l(handle).theme;
	}

	/**
	 * The selection's handle stands for the layer's list of selected SmIDs.
	 */
	@Implementation
	protected static long jni_GetSelection(long handle) {
		EngineLayer layer = l(handle);
		if (layer.group) {
			return 0;
		}
		if (layer.selectionHandle == 0) {
			layer.selectionHandle = InternalHandle.register(layer.selection);
		}
		return layer.selectionHandle;
	}

	@Implementation
	protected static void jni_SetSelectedGeoID(long handle, int geometryID) {
		EngineLayer layer = l(handle);
		layer.selection.clear();
		if (geometryID != -1) {
			layer.selection.add(geometryID);
		}
		if (layer.owner != null) {
			layer.owner.map.refresh();
		}
	}
}
