/*
 * Holds no state; its single method forwards a long handle to QueryParameter.createInstance and
 * returns the result.
 */
package com.torrerio.mapping;

import com.torrerio.data.QueryParameter;

/**
 * 查询参数工厂类。 将QueryParameter的创建方法封装成public的形式。
 * 
 * 
 */
class QueryParameterFactory extends QueryParameter {

	/**
	 * 从给定句柄创建一个QueryParameter对象。
	 * 
	 * @param handle
	 */
	public static final QueryParameter createQueryParameter(long handle) {
		return QueryParameter.createInstance(handle);
	}
}
