package com.torrerio.mapping;

import com.torrerio.data.Point;

/**
 * 测量监听接口
 * @lib
 */
public interface MeasureListener {
	/**
	 * 测量长度
	 * @param length:测量长度结果
	 * @param point:移动的点
	 * @lib
	 */
	public void lengthMeasured(double length, Point point);
	
	/**
	 * 测量面积
	 * @param area:测量面积结果
	 * @param point:移动的点
	 * @lib
	 */
	public void areaMeasured(double area, Point point);
	
	/**
	 * 测量角度
	 * @param angle:测量角度结果
	 * @param point:移动的点
	 * @lib
	 */
	public void angleMeasured(double angle, Point point);
}
