/*
 * Stateless wrapper that returns FieldInfo.createInstance for a given long handle.
 */
package com.torrerio.mapping;

import com.torrerio.data.FieldInfo;

class FieldInfoFactory extends FieldInfo {

	/**
	 * 创建一个 FieldInfo 对象。
	 * 
	 * @param handle
	 */
	public static final FieldInfo createFieldInfo(long handle) {
		return FieldInfo.createInstance(handle);
	}
}
