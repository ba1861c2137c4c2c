// Engine stand-in: answers CancelFlagBridge, the cancel flags of vetoable events (EngineControl.newFlag).
package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CancelFlagBridge.class, isInAndroidSdk = false)
public class ShadowCancelFlagBridge {

	@Implementation
	protected static boolean getFlag(long flagHandle) {
		return EngineControl.getFlag(flagHandle);
	}

	@Implementation
	protected static void setFlag(long flagHandle, boolean value) {
		EngineControl.setFlag(flagHandle, value);
	}
}
