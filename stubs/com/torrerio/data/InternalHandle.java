// Stand-in for the data module (com.torrerio.data): the handle every data object carries, and the
// table from handle to object that the engine stand-in shares.
package com.torrerio.data;

import java.util.HashMap;

/**
 * Base of the objects that are known by a handle. A handle is a positive long; 0 means none, or
 * disposed. The static table maps each handle to the object behind it.
 */
public abstract class InternalHandle {

	private static final HashMap<Long, Object> table = new HashMap<Long, Object>();

	private static long lastHandle = 0;

	private long handle = 0;

	protected InternalHandle() {
	}

	/**
	 * Gives o a new positive handle and keeps it in the table.
	 */
	public static synchronized long register(Object o) {
		lastHandle++;
		table.put(lastHandle, o);
		return lastHandle;
	}

	/**
	 * The object behind a handle, or null (also for 0).
	 */
	public static synchronized Object lookup(long handle) {
		return table.get(handle);
	}

	public static synchronized void unregister(long handle) {
		table.remove(handle);
	}

	public long getHandle() {
		return handle;
	}

	protected void setHandle(long handle) {
		this.handle = handle;
	}

	/**
	 * Detaches this object from its handle; the object behind the handle stays in the table.
	 */
	protected void clearHandle() {
		handle = 0;
	}

	public static long getHandle(InternalHandle obj) {
		return obj.getHandle();
	}

	protected static void setHandle(InternalHandle obj, long handle) {
		obj.setHandle(handle);
	}
}
