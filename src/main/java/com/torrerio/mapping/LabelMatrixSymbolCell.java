package com.torrerio.mapping;

import com.torrerio.data.InternalHandleDisposable;

/**
 * A cell of a label matrix that draws, for each record, the symbol whose ID is in a field.
 */
public class LabelMatrixSymbolCell extends InternalHandleDisposable {

	/**
	 * Makes a free-standing native cell that this object owns, so dispose deletes it.
	 */
	public LabelMatrixSymbolCell() {
		setHandle(LabelMatrixNative.jni_NewSymbolCell(), true);
	}

	/**
	 * Wraps a cell held by a label matrix, which owns it.
	 * @param themeLabel the label theme that holds the matrix, or null.
	 */
	LabelMatrixSymbolCell(long handle, ThemeLabel themeLabel) {
		// The matrix owns this cell, so the handle is marked not disposable and dispose throws
		// instead of deleting it.
		setHandle(handle, false);
	}

	static LabelMatrixSymbolCell createInstance(long handle) {
		return new LabelMatrixSymbolCell(handle, null);
	}

	/**
	 * @brief Returns the name of the field that holds the symbol ID.
	 */
	public String getSymbolIDField() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getSymbolIDField()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return LabelMatrixNative.jni_GetSymbolCellSymbolIDField(getHandle());
	}

	public void setSymbolIDField(String value) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("setSymbolIDField(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// A null field name reaches native code as an empty string.
		if (value == null) {
			value = "";
		}
		LabelMatrixNative.jni_SetSymbolCellSymbolIDField(getHandle(), value);
	}

	public void dispose() {
		if (!getIsDisposable()) {
			String message = BundleMessages.getBundleMessage("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(message);
		}
		// A second dispose does nothing, because the first one zeroed the handle.
		if (getHandle() != 0) {
			LabelMatrixNative.jni_DeleteCell(getHandle());
			clearHandle();
		}
	}

	/**
	 * Only zeroes the handle; deleting the native cell is left to dispose.
	 */
	@Override
	protected void clearHandle() {
		setHandle(0);
	}
}
