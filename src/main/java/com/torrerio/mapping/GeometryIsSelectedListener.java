package com.torrerio.mapping;

/**
 * 选择操作结果监听器
 */
public interface GeometryIsSelectedListener {
	/**
	 * 选择操作结束时调用
	 * @param isSelected 是否选中了几何对象
	 */
	public void geometryIsSelected(boolean isSelected);
}
