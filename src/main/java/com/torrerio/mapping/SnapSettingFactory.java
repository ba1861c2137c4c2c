package com.torrerio.mapping;

class SnapSettingFactory extends SnapSetting {

	/**
	 * 从给定句柄创建一个 SnapSetting 对象。
	 * @param handle
	 */
	public static final SnapSetting createSnapSetting(long handle) {
		// Forwards to SnapSetting.creatInstance, a method name spelled as it stands.
		return SnapSetting.creatInstance(handle);
	}
}
