package com.torrerio.mapping;

import android.graphics.Bitmap;

/**
 * The images the edit tracker draws control points and vertices with; a null image is drawn as the
 * default dot.
 */
class MapEditStyle {

	private Bitmap handleStyle;

	private Bitmap handleSelectedStyle;

	private Bitmap rotateHandleStyle;

	private Bitmap centerHandle;

	private Bitmap nodeStyle;

	private Bitmap nodeSelectStyle;

	/**
	 * Takes six images of the same type in a fixed order: handle, selected handle, rotate, centre,
	 * node, selected node. Swapping two still compiles, so the order matters. The references are
	 * stored as given, with no copy.
	 */
	MapEditStyle(Bitmap handleStyle, Bitmap handleSelectedStyle, Bitmap rotateHandleStyle,
			Bitmap centerHandle, Bitmap nodeStyle, Bitmap nodeSelectStyle) {
		this.handleStyle = handleStyle;
		this.handleSelectedStyle = handleSelectedStyle;
		this.rotateHandleStyle = rotateHandleStyle;
		this.centerHandle = centerHandle;
		this.nodeStyle = nodeStyle;
		this.nodeSelectStyle = nodeSelectStyle;
	}

	/** Bounds control point */
	Bitmap getHandleStyle() {
		return handleStyle;
	}

	/** Selected bounds control point */
	Bitmap getHandleSelectedStyle() {
		return handleSelectedStyle;
	}

	/** Rotation control point */
	Bitmap getRotateHandleStyle() {
		return rotateHandleStyle;
	}

	/** Centre (move) control point */
	Bitmap getCenterHandle() {
		return centerHandle;
	}

	/** Vertex */
	Bitmap getNodeStyle() {
		return nodeStyle;
	}

	/** Selected vertex */
	Bitmap getNodeSelectStyle() {
		return nodeSelectStyle;
	}
}
