/*
 * Exposes Toolkit's dataset lookup to the package and adds float and double extreme constants plus
 * a dp-to-pixel conversion.
 */
package com.torrerio.mapping;

import android.content.Context;

import com.torrerio.data.Dataset;
import com.torrerio.data.Toolkit;
import com.torrerio.data.Workspace;

class ToolkitHelper extends Toolkit {
	protected static Dataset getManagedDataset(Workspace instance, long handle) {
		return Toolkit.toManageDataset(instance, handle);
	}

	static float maxFloat = java.lang.Float.MAX_VALUE;
	/**
	 * Negated MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double, not the
	 * most negative.
	 */
	static double minDouble = -java.lang.Double.MAX_VALUE;
	static float minFloat = -java.lang.Float.MAX_VALUE;
	static double maxDouble = java.lang.Double.MAX_VALUE;

	/**
	 * int dpToPx（）方法是dp到px的单位 快捷转换 把float值通过 float density = metrics.density; 密度
	 * （int）(floatValue * density + 0.5f); 直接转换为int值
	 * 
	 */
	public static int dpToPx(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest integer, e.g. 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
