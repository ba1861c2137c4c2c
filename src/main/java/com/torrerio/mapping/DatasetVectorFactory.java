package com.torrerio.mapping;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;

/**
 * Extends DatasetVector only to call its protected factory from this package.
 */
class DatasetVectorFactory extends DatasetVector {

	/**
	 * 创建 DatasetVector 对象
	 * 
	 * @param handle 新创建 DatasetVector 所对应的数据集指针。
	 * @param parentDatasource 新创建的数据集所在的 Datasource。
	 */
	public static DatasetVector createDatasetVector(long handle, Datasource parentDatasource) {
		return DatasetVector.createInstance(handle, parentDatasource);
	}
}
