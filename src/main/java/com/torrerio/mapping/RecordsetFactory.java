/*
 * Stateless: createRecordset passes the handle and the owning DatasetVector straight to
 * Recordset.createInstance and returns what it builds.
 */
package com.torrerio.mapping;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Recordset;

/**
 * 
 * 记录集工厂类。 将Recordset的创建方法封装成public的形式。
 * 
 * 
 */
class RecordsetFactory extends Recordset {

	/**
	 * 从给定句柄及所属数据集创建一个Recordset对象。
	 * 
	 * @param handle
	 * @return
	 */
	public static final Recordset createRecordset(long handle, DatasetVector dataset) {
		return Recordset.createInstance(handle, dataset);
	}
}
