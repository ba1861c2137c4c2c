// Engine stand-in: a layer's selection, the list of selected SmIDs behind the selection handle.
package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = SelectionNative.class, isInAndroidSdk = false)
public class ShadowSelectionNative {

	@Implementation
	protected static void jni_Clear(long handle) {
		((List<?>) InternalHandle.lookup(handle)).clear();
	}
}
