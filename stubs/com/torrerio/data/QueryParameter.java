// Stand-in for the data module (com.torrerio.data): what a query of a vector dataset selects.
package com.torrerio.data;

/**
 * An attribute filter, such as "SmID = 3", "Name = 'x'" or "Pop > 10 AND Area <= 5" (comparisons
 * joined by AND and OR; AND binds first), and the cursor type of the result. An empty filter
 * selects every record.
 */
public class QueryParameter extends InternalHandleDisposable {

	private String attributeFilter = "";

	private CursorType cursorType = CursorType.DYNAMIC;

	public QueryParameter() {
		setHandle(register(this), true);
	}

	public String getAttributeFilter() {
		return attributeFilter;
	}

	public void setAttributeFilter(String attributeFilter) {
		this.attributeFilter = attributeFilter;
	}

	public CursorType getCursorType() {
		return cursorType;
	}

	public void setCursorType(CursorType cursorType) {
		this.cursorType = cursorType;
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
