package com.torrerio.mapping;

/**
 * Native entry points for LabelMatrix and its cells. The first argument is the matrix handle, or
 * the cell handle for the cell methods. Cells stored into a matrix are copied.
 */
class LabelMatrixNative {

	public static native long jni_New();

	public static native long jni_Clone(long handle);

	public static native void jni_Delete(long handle);

	public static native void jni_SetSize(long handle, int columnCount, int rowCount);

	public static native int jni_GetColumnCount(long handle);

	public static native int jni_GetRowCount(long handle);

	/**
	 * Returns the handle of the cell, or 0 for an empty cell.
	 */
	public static native long jni_GetLabel(long handle, int column, int row);

	/**
	 * Returns the kind of the cell: 0 or 3 a label theme, 1 a symbol cell, 2 an image cell.
	 */
	public static native int jni_GetThemeLabelType(long handle, int column, int row);

	/**
	 * Empties the cell, so jni_GetLabel then returns 0 for it.
	 */
	public static native void jni_SetLabelNull(long handle, int column, int row);

	/**
	 * Stores a copy of the label theme in the cell; returns the copy's handle.
	 */
	public static native long jni_SetThemeLabel(long handle, int column, int row, long themeLabelHandle);

	/**
	 * Stores a copy of the cell and returns the copy's handle, which the matrix owns. The caller's
	 * cell stays the caller's to delete.
	 */
	public static native long jni_SetLabelMatrixImageCell(long handle, int column, int row, long cellHandle);

	public static native long jni_SetLabelMatrixSymbolCell(long handle, int column, int row, long cellHandle);

	public static native long jni_NewImageCell();

	public static native long jni_NewSymbolCell();

	/**
	 * LabelMatrixImageCell calls this only from dispose, and only for a cell it created itself.
	 */
	public static native void jni_DeleteCell(long cellHandle);

	public static native String jni_GetImageCellPathField(long cellHandle);

	public static native void jni_SetImageCellPathField(long cellHandle, String value);

	public static native String jni_GetSymbolCellSymbolIDField(long cellHandle);

	public static native void jni_SetSymbolCellSymbolIDField(long cellHandle, String value);
}
