package com.torrerio.mapping.collector;

import android.content.Context;

import com.torrerio.data.InternalHandle;

/**
 * 地图控件的采集器，由 MapControl.getCollector() 取得，包装引擎中的采集器对象。
 */
public class Collector extends InternalHandle {

	/** 采集器所在的上下文和地图控件的引擎句柄 */
	private Context context;

	private long mapControlHandle;

	protected Collector() {
	}

	/**
	 * 包装引擎的采集器句柄；句柄为 0 时返回 null。
	 */
	protected static Collector createInstance(long handle, Context context, long mapControlHandle) {
		if (handle == 0) {
			return null;
		}
		Collector collector = new Collector();
		collector.setHandle(handle);
		collector.context = context;
		collector.mapControlHandle = mapControlHandle;
		return collector;
	}
}
