// Stand-in for the data module (com.torrerio.data): the joins of a dataset with other tables.
package com.torrerio.data;

/**
 * The tables joined to a dataset for a query or a theme; empty means no join.
 */
public class JoinItems extends InternalHandleDisposable {

	public JoinItems() {
		setHandle(register(this), true);
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}
}
