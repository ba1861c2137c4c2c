// Engine stand-in: label matrices (a grid of cells, each a copy of a label theme, an image cell or a
// symbol cell) and their image and symbol cells.
package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LabelMatrixNative.class, isInAndroidSdk = false)
public class ShadowLabelMatrixNative {

	private static EngineThemes.MatrixData m(long handle) {
		return EngineThemes.MatrixData.get(handle);
	}

	@Implementation
	protected static long jni_New() {
		return new EngineThemes.MatrixData().handle;
	}

	@Implementation
	protected static long jni_Clone(long handle) {
		return m(handle).copy().handle;
	}

	@Implementation
	protected static void jni_Delete(long handle) {
		m(handle).delete();
	}

	@Implementation
	protected static void jni_SetSize(long handle, int columnCount, int rowCount) {
		m(handle).setSize(columnCount, rowCount);
	}

	@Implementation
	protected static int jni_GetColumnCount(long handle) {
		return m(handle).columns;
	}

	@Implementation
	protected static int jni_GetRowCount(long handle) {
		return m(handle).rows;
	}

	@Implementation
	protected static long jni_GetLabel(long handle, int column, int row) {
		EngineThemes.MatrixData matrix = m(handle);
		return matrix.contains(column, row) ? matrix.cells[column][row] : 0;
	}

	@Implementation
	protected static int jni_GetThemeLabelType(long handle, int column, int row) {
		return m(handle).kind(column, row);
	}

	@Implementation
	protected static void jni_SetLabelNull(long handle, int column, int row) {
		m(handle).set(column, row, 0);
	}

	@Implementation
	protected static long jni_SetThemeLabel(long handle, int column, int row, long themeLabelHandle) {
		return m(handle).set(column, row, themeLabelHandle);
	}

	@Implementation
	protected static long jni_SetLabelMatrixImageCell(long handle, int column, int row, long cellHandle) {
		return m(handle).set(column, row, cellHandle);
	}

	@Implementation
	protected static long jni_SetLabelMatrixSymbolCell(long handle, int column, int row, long cellHandle) {
		return m(handle).set(column, row, cellHandle);
	}

	@Implementation
	protected static long jni_NewImageCell() {
		return new EngineThemes.CellData(2).handle;
	}

	@Implementation
	protected static long jni_NewSymbolCell() {
		return new EngineThemes.CellData(1).handle;
	}

	@Implementation
	protected static void jni_DeleteCell(long cellHandle) {
		EngineThemes.MatrixData.deleteCell(cellHandle);
	}

	@Implementation
	protected static String jni_GetImageCellPathField(long cellHandle) {
		return EngineThemes.CellData.get(cellHandle).field;
	}

	@Implementation
	protected static void jni_SetImageCellPathField(long cellHandle, String value) {
		EngineThemes.CellData.get(cellHandle).field = value;
	}

	@Implementation
	protected static String jni_GetSymbolCellSymbolIDField(long cellHandle) {
		return EngineThemes.CellData.get(cellHandle).field;
	}

	@Implementation
	protected static void jni_SetSymbolCellSymbolIDField(long cellHandle, String value) {
		EngineThemes.CellData.get(cellHandle).field = value;
	}
}
