package com.torrerio.mapping;

import android.graphics.Bitmap;

/**
 * 编辑追踪器绘制控制点和节点所用的图片；为 null 的图片按默认的圆点绘制。
 */
class MapEditStyle {

	private Bitmap handleStyle;

	private Bitmap handleSelectedStyle;

	private Bitmap rotateHandleStyle;

	private Bitmap centerHandle;

	private Bitmap nodeStyle;

	private Bitmap nodeSelectStyle;

	MapEditStyle(Bitmap handleStyle, Bitmap handleSelectedStyle, Bitmap rotateHandleStyle,
			Bitmap centerHandle, Bitmap nodeStyle, Bitmap nodeSelectStyle) {
		this.handleStyle = handleStyle;
		this.handleSelectedStyle = handleSelectedStyle;
		this.rotateHandleStyle = rotateHandleStyle;
		this.centerHandle = centerHandle;
		this.nodeStyle = nodeStyle;
		this.nodeSelectStyle = nodeSelectStyle;
	}

	/** 边框控制点 */
	Bitmap getHandleStyle() {
		return handleStyle;
	}

	/** 选中的边框控制点 */
	Bitmap getHandleSelectedStyle() {
		return handleSelectedStyle;
	}

	/** 旋转控制点 */
	Bitmap getRotateHandleStyle() {
		return rotateHandleStyle;
	}

	/** 中心（移动）控制点 */
	Bitmap getCenterHandle() {
		return centerHandle;
	}

	/** 节点 */
	Bitmap getNodeStyle() {
		return nodeStyle;
	}

	/** 选中的节点 */
	Bitmap getNodeSelectStyle() {
		return nodeSelectStyle;
	}
}
