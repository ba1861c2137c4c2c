// Stand-in for the data module (com.torrerio.data): a handle object that may own what its handle
// stands for, and then frees it on dispose.
package com.torrerio.data;

/**
 * An object that owns its handle (disposable) or only refers to one owned elsewhere.
 */
public abstract class InternalHandleDisposable extends InternalHandle {

	private boolean isDisposable = true;

	protected InternalHandleDisposable() {
	}

	protected void setHandle(long handle, boolean isDisposable) {
		setHandle(handle);
		this.isDisposable = isDisposable;
	}

	/**
	 * Whether the object owns its handle; a disposed object's handle is 0, so disposing it again
	 * frees nothing.
	 */
	protected boolean getIsDisposable() {
		return isDisposable;
	}

	protected static void setIsDisposable(InternalHandleDisposable obj, boolean isDisposable) {
		obj.isDisposable = isDisposable;
	}

	/**
	 * Frees what the object owns; afterwards its handle is 0.
	 */
	public abstract void dispose();
}
