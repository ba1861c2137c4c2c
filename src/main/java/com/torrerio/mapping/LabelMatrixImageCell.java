package com.torrerio.mapping;

import com.torrerio.data.InternalHandleDisposable;

/**
 * A cell of a label matrix that draws, for each record, the image whose path is in a field.
 */
public class LabelMatrixImageCell extends InternalHandleDisposable {

	public LabelMatrixImageCell() {
		// Owns a new native cell, which dispose() deletes.
		setHandle(LabelMatrixNative.jni_NewImageCell(), true);
	}

	/**
	 * Wraps a cell held by a label matrix, which owns it.
	 * @param themeLabel the label theme that holds the matrix, or null.
	 */
	LabelMatrixImageCell(long handle, ThemeLabel themeLabel) {
		// Not disposable, because the matrix owns the handle and dispose() throws. The themeLabel
		// argument is not kept.
		setHandle(handle, false);
	}

	static LabelMatrixImageCell createInstance(long handle) {
		return new LabelMatrixImageCell(handle, null);
	}

	/**
	 * @brief Returns the name of the field that holds the image path.
	 */
	public String getPathField() {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("getPathField()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return LabelMatrixNative.jni_GetImageCellPathField(getHandle());
	}

	public void setPathField(String value) {
		if (getHandle() == 0) {
			String message = BundleMessages.getBundleMessage("setPathField(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			// null reaches native code as an empty string.
			value = "";
		}
		LabelMatrixNative.jni_SetImageCellPathField(getHandle(), value);
	}

	public void dispose() {
		if (!getIsDisposable()) {
			String message = BundleMessages.getBundleMessage("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(message);
		}
		// A second dispose does nothing, because the handle is already 0.
		if (getHandle() != 0) {
			LabelMatrixNative.jni_DeleteCell(getHandle());
			clearHandle();
		}
	}

	@Override
	protected void clearHandle() {
		// Only zeroes the handle; freeing happens in dispose().
		setHandle(0);
	}
}
