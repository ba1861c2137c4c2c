// Engine stand-in: a Robolectric shadow of NativeLoader. The engine's library can't be had; its
// native methods are answered by the other Shadow*Native classes, so loading does nothing.
package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeLoader.class, isInAndroidSdk = false)
public class ShadowNativeLoader {

	@Implementation
	protected static void load() {
	}
}
