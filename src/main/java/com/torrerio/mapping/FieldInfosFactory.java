/*
 * Stateless wrapper that returns FieldInfos.createInstance for a given long handle.
 */
package com.torrerio.mapping;

import com.torrerio.data.FieldInfos;

class FieldInfosFactory extends FieldInfos {

	/**
	 * 从给定句柄创建 FieldInfos 对象。
	 * 
	 * @param handle
	 */
	public static final FieldInfos createFieldInfos(long handle) {
		return FieldInfos.createInstance(handle);
	}
}
