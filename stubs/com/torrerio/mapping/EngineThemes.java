// Engine stand-in: how the engine draws a themed layer's records. Filled in with the themes' shadows.
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;
import com.torrerio.data.Recordset;

public class EngineThemes {

	/**
	 * The style the theme behind themeHandle gives the recordset's current record, or null to use
	 * the layer's own style.
	 */
	public static GeoStyle styleFor(long themeHandle, Recordset record) {
		return null;
	}
}
