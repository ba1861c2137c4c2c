package com.torrerio.mapping;

/**
 * 编辑状态监听器
 */
public interface EditStatusListener {
	/**
	 * 几何对象编辑完成、写入数据集之前调用
	 */
	public void beforeFinishGeometryEdited(FinishEditedEvent event);

	/**
	 * 几何对象编辑完成后调用
	 */
	public void finishGeometryEdited(FinishEditedEvent event);
}
