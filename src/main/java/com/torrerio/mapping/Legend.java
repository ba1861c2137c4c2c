package com.torrerio.mapping;

/**
 * The legend of a map (Map.getLegend).
 */
public class Legend {
	private Map map;

	/**
	 * Package-private, so a legend is obtained from its map and never built directly.
	 */
	Legend(Map map) {
		this.map = map;
	}
}
