package com.torrerio.mapping;

/**
 * The mode of scale view
 *
 */
public enum ScaleMode {
	/**
	 * Scale shown as a level.
	 */
	Level,
	
	/**
	 * Scale shown as a map ratio.
	 */
	MapScale,

	/**
	 * Scale shown as a ground length.
	 */
	RealLength,	 	
}
