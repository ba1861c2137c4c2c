// Stand-in for the data module (com.torrerio.data): what a query of a vector dataset selects.
package com.torrerio.data;

/**
 * An attribute filter, such as "SmID = 3", "Name = 'x'" or "Pop > 10 AND Area <= 5" (comparisons
 * joined by AND and OR; AND binds first). An empty filter selects every record; the cursor type is
 * not kept.
 */
public class QueryParameter extends InternalHandleDisposable {

	private String attributeFilter = "";

	public QueryParameter() {
		setHandle(register(this), true);
	}

	public String getAttributeFilter() {
		return attributeFilter;
	}

	public void setAttributeFilter(String attributeFilter) {
		this.attributeFilter = attributeFilter;
	}

	public void setCursorType(CursorType cursorType) {
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}

	/**
	 * The query parameter behind handle.
	 */
	protected static QueryParameter createInstance(long handle) {
		return (QueryParameter) lookup(handle);
	}
}
