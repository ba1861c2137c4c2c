package com.torrerio.mapping;

import com.torrerio.data.PrjCoordSys;

/**
 * 坐标系工厂类，将PrjCoordSys对象的创建方法封装成可见类型
 * 
 * 
 */
class PrjCoordSysFactory extends PrjCoordSys {

	/**
	 * 从给定句柄创建投影坐标系对象。
	 * 
	 * @param handle 坐标系句柄。
	 * @param isNewHandle 传给 PrjCoordSys.createInstance 的标志。
	 * @return 创建并得到的投影坐标系对象。
	 */
	public static final PrjCoordSys createPrjCoordSys(long handle, boolean isNewHandle) {
		// Forwards isNewHandle unchanged to PrjCoordSys.createInstance.
		return PrjCoordSys.createInstance(handle, isNewHandle);
	}

}
