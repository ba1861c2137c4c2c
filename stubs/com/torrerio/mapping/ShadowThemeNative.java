// Engine stand-in: what every theme answers (its type, and its definition as XML), from the themes
// kept in EngineThemes.
package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ThemeNative.class, isInAndroidSdk = false)
public class ShadowThemeNative {

	@Implementation
	protected static int jni_GetType(long handle) {
		EngineThemes.ThemeData theme = EngineThemes.get(handle);
		return theme == null ? 0 : theme.type;
	}

	@Implementation
	protected static String jni_ToXML(long handle) {
		return EngineThemes.toXML(handle);
	}

	@Implementation
	protected static boolean jni_FromXML(long handle, String xml) {
		return xml != null && EngineThemes.get(handle).fromXML(xml);
	}
}
