package com.torrerio.mapping;

/**
 * Map refresh listener
 */
public interface RefreshListener {
	/**
	 * Called when a map refresh is done
	 */
	public void mapRefresh();
}
