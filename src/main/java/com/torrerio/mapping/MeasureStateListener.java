package com.torrerio.mapping;

/**
 * 测量状态接口
 * @lib
 */
public interface MeasureStateListener {
	/**
	 * 测量过程中发生自相交
	 *@lib
	 */
	public void isSelfIntersect();
}
