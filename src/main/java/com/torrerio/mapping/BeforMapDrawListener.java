package com.torrerio.mapping;

/**
 * Listener called before the map is drawn
 */
public interface BeforMapDrawListener {
	/**
	 * Called before the engine draws the map, with the values the engine gives
	 */
	public void beforMapDrawCallback(int first, int second, int third, int fourth, int fifth);
}
