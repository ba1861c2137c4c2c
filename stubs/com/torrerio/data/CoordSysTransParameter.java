// Stand-in for the data module (com.torrerio.data): the parameters of a transformation between
// coordinate systems.
package com.torrerio.data;

/**
 * Transformation parameters. The two systems here (longitude/latitude and non-earth) need none,
 * so it holds no values.
 */
public class CoordSysTransParameter extends InternalHandleDisposable {

	public CoordSysTransParameter() {
		setHandle(register(this), true);
	}

	/**
	 * Refers to the parameters behind handle; ownsHandle says whether disposing this frees them.
	 */
	public CoordSysTransParameter(long handle, boolean ownsHandle) {
		setHandle(handle, ownsHandle);
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}
}
