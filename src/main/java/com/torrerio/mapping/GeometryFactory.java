/*
 * Abstract, so it is never instantiated; its one method returns Geometry.internalCreateInstance2
 * for a handle and its owning Workspace.
 */
package com.torrerio.mapping;

import com.torrerio.data.Geometry;
import com.torrerio.data.Workspace;

/**
 * 
 * 要素类工厂类。 将Geometry的创建方法封装成public的形式。
 * 
 * 
 */
abstract class GeometryFactory extends Geometry {

	public static final Geometry createGeometry(long handle, Workspace belongWorkspace) {
		return Geometry.internalCreateInstance2(handle, belongWorkspace);
	}
}
