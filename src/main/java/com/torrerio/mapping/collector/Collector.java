package com.torrerio.mapping.collector;

import android.content.Context;

import com.torrerio.data.InternalHandle;

/**
 * The map control's collector, got through MapControl.getCollector(); it wraps the engine's
 * collector object.
 */
public class Collector extends InternalHandle {

	/** The collector's context and the map control's engine handle */
	private Context context;

	private long mapControlHandle;

	/**
	 * Outside subclasses, instances come only from createInstance, which sets the handle.
	 */
	protected Collector() {
	}

	/**
	 * Wraps the engine's collector handle; null for a handle of 0.
	 */
	protected static Collector createInstance(long handle, Context context, long mapControlHandle) {
		// A handle of 0 means the engine has no collector; callers get null and must check for it.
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
