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
	 * @brief 返回专题图的类型。
	 * @return 专题图的类型。
	 */
	public ThemeType getType() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getType()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return (ThemeType) EnumHelper.fromUgcValue(ThemeType.class, ThemeNative.jni_GetType(getHandle()));
	}

	/**
	 * @brief 以XML格式返回专题图的定义。
	 * @return 专题图的XML字符串。
	 */
	public String toXML() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("toXML()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeNative.jni_ToXML(getHandle());
	}

	/**
	 * @brief 从XML字符串加载专题图的定义。
	 * @param xml 专题图的XML字符串。
	 * @return 加载成功返回 true，否则返回 false。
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
	 * @brief 返回专题图的一个独立副本，副本由调用者释放。
	 * @param theme 要复制的专题图。
	 * @return 与原专题图同类型的副本。
	 */
	public static Theme clone(Theme theme) {
		if (theme == null) {
			String message = BundleMessages.getBundleMessage("theme", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (theme instanceof ThemeUnique) {
			return new ThemeUnique((ThemeUnique) theme);
		} else if (theme instanceof ThemeRange) {
			return new ThemeRange((ThemeRange) theme);
		} else if (theme instanceof ThemeLabel) {
			return new ThemeLabel((ThemeLabel) theme);
		} else if (theme instanceof ThemeGridRange) {
			return new ThemeGridRange((ThemeGridRange) theme);
		}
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
