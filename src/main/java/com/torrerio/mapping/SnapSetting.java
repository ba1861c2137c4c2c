package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;

/**
 * 捕捉设置。由地图控件从引擎取得（MapControl.getSnapSetting），修改后通过
 * MapControl.setSnapSetting 交给引擎。
 */
public class SnapSetting extends InternalHandle {

	protected SnapSetting() {
	}

	/**
	 * 返回句柄背后的 SnapSetting，或包装该句柄；句柄为 0 时返回 null。
	 */
	protected static SnapSetting creatInstance(long handle) {
		if (handle == 0) {
			return null;
		}
		Object o = lookup(handle);
		if (o instanceof SnapSetting) {
			return (SnapSetting) o;
		}
		SnapSetting setting = new SnapSetting();
		setting.setHandle(handle);
		return setting;
	}
}
