package com.torrerio.mapping;

import android.content.Context;

import com.torrerio.mapping.collector.Collector;

/**
 * Exposes the protected Collector factory to this package.
 */
class CollectorFactory extends Collector {
	public static Collector createCollector(long handle, Context context, long mapControlHandle) {
		// Subclassing gives this package access to Collector's protected static createInstance.
		return Collector.createInstance(handle, context, mapControlHandle);
	}
}
