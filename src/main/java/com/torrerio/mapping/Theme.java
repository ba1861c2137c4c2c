package com.torrerio.mapping;

import com.torrerio.data.InternalHandleDisposable;

/**
 * Base class of the themes. Each theme wraps a native theme object; its type is the native
 * theme's type.
 */
public abstract class Theme extends InternalHandleDisposable {

	protected Theme() {
	}

	/**
	 * @brief Returns the theme's type.
	 * @return the theme's type.
	 */
	public ThemeType getType() {
		// A handle of 0 means the theme was disposed or detached by clearHandle; each public
		// method checks for it first.
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getType()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The native type code is mapped back to ThemeType through its engine value.
		return (ThemeType) EnumHelper.fromUgcValue(ThemeType.class, ThemeNative.jni_GetType(getHandle()));
	}

	/**
	 * @brief Returns the theme's definition as XML.
	 * @return the theme's XML string.
	 */
	public String toXML() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("toXML()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeNative.jni_ToXML(getHandle());
	}

	/**
	 * @brief Loads the theme's definition from an XML string.
	 * @param xml the theme's XML string.
	 * @return true when loaded, false otherwise.
	 */
	public boolean fromXML(String xml) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("fromXML(String xml)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeNative.jni_FromXML(getHandle(), xml);
	}

	/**
	 * Detaches the theme from its native object; the themes also release their item wrappers.
	 */
	@Override
	protected void clearHandle() {
		setHandle(0);
	}

	/**
	 * @brief Returns an independent copy of the theme, which the caller disposes.
	 * @param theme the theme to copy.
	 * @return a copy of the same type as the theme.
	 */
	public static Theme clone(Theme theme) {
		if (theme == null) {
			String message = BundleMessages.getBundleMessage("theme", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Each branch calls that class's copy constructor, so the copy keeps the concrete type of
		// the theme.
		if (theme instanceof ThemeUnique) {
			return new ThemeUnique((ThemeUnique) theme);
		} else if (theme instanceof ThemeRange) {
			return new ThemeRange((ThemeRange) theme);
		} else if (theme instanceof ThemeLabel) {
			return new ThemeLabel((ThemeLabel) theme);
		} else if (theme instanceof ThemeGridRange) {
			return new ThemeGridRange((ThemeGridRange) theme);
		}
		// Reached for any Theme subclass not listed above.
		String message = BundleMessages.getBundleMessage("theme", "Global_ArgumentTypeInvalid", "mapping_resources");
		throw new IllegalArgumentException(message);
	}

	/**
	 * Wraps a native theme owned by something else (a layer or a label matrix) in the class of its
	 * native type. Returns null for a 0 handle or a type that has no Java class.
	 * @param layer the layer that holds the theme, or null.
	 */
	static Theme createInstance(long handle, Layer layer) {
		if (handle == 0) {
			return null;
		}
		// The native type, not the caller, picks the wrapper class; false means the wrapper does
		// not own the native theme, which stays with its holder.
		ThemeType type = (ThemeType) EnumHelper.fromUgcValue(ThemeType.class, ThemeNative.jni_GetType(handle));
		if (ThemeType.UNIQUE.equals(type)) {
			return new ThemeUnique(handle, false);
		} else if (ThemeType.RANGE.equals(type)) {
			return new ThemeRange(handle, false);
		} else if (ThemeType.LABEL.equals(type)) {
			return new ThemeLabel(handle, false);
		} else if (ThemeType.GRIDRANGE.equals(type)) {
			return new ThemeGridRange(handle, false);
		}
		return null;
	}
}
