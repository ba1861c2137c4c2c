package com.torrerio.mapping;

/**
 * the scale type of the scale view
 *
 */
public enum ScaleType {
	/**
	 * Global scale type.
	 */
	Global, 
	
	/**
	 * Chinese scale type.
	 */
	Chinese
}
