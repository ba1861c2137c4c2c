package com.torrerio.mapping;

/**
 * The cancel flag of a vetoable engine event (deleting, modifying, is-selected): a boolean in
 * the engine's memory, passed to the callbacks as a handle and read back after the listeners ran.
 */
class CancelFlagBridge {

	/**
	 * Reads the engine's flag after the listeners have run.
	 */
	static native boolean getFlag(long flagHandle);

	/**
	 * Writes the listeners' decision back into the engine's boolean.
	 */
	static native void setFlag(long flagHandle, boolean value);
}
