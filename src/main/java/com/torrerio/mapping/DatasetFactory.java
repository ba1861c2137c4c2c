package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;

/**
 * Extends Dataset only to reach its protected creation methods from this package.
 */
class DatasetFactory extends Dataset {

	/**
	 * 从数据集指针创建 Dataset 对象。<br>
	 * 不同的类型依靠数据集类型区分。
	 * 
	 * @param handle 新创建 Dataset 所对应的数据集指针。
	 * @param type 新创建数据集的类型。
	 * @param parentDatasource 新创建的数据集所在的 Datasource。
	 * @return 根据数据集类型得到的一个 Dataset 对象。
	 */
	public static final Dataset createDataset(long handle, DatasetType type, Datasource parentDatasource) {
		// The concrete subclass returned depends on type.
		return Dataset.createInstance(handle, type, parentDatasource);
	}

	public static final boolean isVectorDataset(Dataset dataset) {
		return Dataset.isVector(dataset);
	}
}
