// Engine stand-in: the navigation objects behind the handles of jni_GetNavigation, jni_GetNavigationEx
// and jni_GetNavigation3; through them a navigation (com.torrerio.navi) reaches its control's map.
package com.torrerio.mapping;

import com.torrerio.data.InternalHandle;
import com.torrerio.navi.NaviHost;

/**
 * A control's navigation as the engine keeps it: it converts and moves the control's map.
 */
public class EngineNavigation implements NaviHost {

	public long handle;

	public EngineControl control;

	public EngineNavigation(EngineControl control) {
		this.control = control;
		handle = InternalHandle.register(this);
	}

	/**
	 * The pixel of the map view at a longitude/latitude point (the map's coordinates).
	 */
	@Override
	public float[] lonLatToPixel(double lon, double lat) {
		double[] p = EngineMap.get(control.getMap()).mapToPixel(lon, lat);
		return new float[] { (float) p[0], (float) p[1] };
	}

	@Override
	public void locate(double lon, double lat, double angle) {
		EngineMap map = EngineMap.get(control.getMap());
		map.setCenter(lon, lat);
		map.angle = angle;
		map.refresh();
	}
}
