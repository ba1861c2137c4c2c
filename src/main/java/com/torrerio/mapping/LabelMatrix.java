/*
 * Wraps a native label matrix handle and keeps a Java-side cache, `cells`, indexed [column][row],
 * holding one wrapper object per non-empty native cell. The constructors and `initFromHandle`
 * build that cache by asking the native matrix for each cell's label pointer and type code, and
 * the type code picks the wrapper class. `set` writes to the native matrix first, then replaces
 * the cached wrapper with a new one built around the pointer the native call returns. Wrappers
 * that are replaced are detached by clearing their handles, not disposed. `clearHandle` cascades
 * to every cached wrapper and drops the cache, and `dispose` deletes the native matrix only for an
 * instance created as disposable.
 */
package com.torrerio.mapping;

public class LabelMatrix extends com.torrerio.mapping.InternalHandleDisposableHelper {
	/**
	 * Cached wrappers indexed [column][row]. A null slot means the native cell reported a zero
	 * label pointer, had a type code no branch matched, or was emptied by `set` with a null value.
	 * `clearHandle` sets the whole array to null, so reads after that depend on the handle checks
	 * that run before any method touches `cells`.
	 */
	private Object[][] cells;

	/**
	 * Owner handed to each cached wrapper as its parent. It stays null for matrices made by the
	 * public constructors, which sends `set` into its createInstance branch instead of the
	 * owner-aware constructors.
	 */
	ThemeLabel themeLabel;

	public LabelMatrix() {
		super();
		// The new native matrix is owned by this object (disposable = true). The cache is sized
		// from whatever dimensions the fresh matrix reports, and its slots start null instead of
		// being read back from native cells.
		long handle = LabelMatrixNative.jni_New();
		setHandle(handle, true);
		cells = new Object[getColumnCount()][getRowCount()];
	}

	public LabelMatrix(int columnCount, int rowCount) {
		super();
		// Both dimensions must be at least 1. For example, (3, 0) throws here, before `jni_New`
		// runs, so no native matrix is allocated for a rejected size.
		if(columnCount<1||rowCount<1) {
			String msg = BundleMessages.getBundleMessage("LabelMatrix(int columnCount, int rowCount)",
					"Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		long handle = LabelMatrixNative.jni_New();
		setHandle(handle, true);
		// `setSize` resizes the native matrix and rebuilds the cache from it, so this constructor
		// does not allocate `cells` itself. `setSize` also restores the disposable flag set on the
		// previous line.
		setSize(columnCount, rowCount);

	}

	public LabelMatrix(LabelMatrix labelMatrix) {
		// A source whose handle is already zero cannot be cloned and throws
		// `Handle_ObjectHasBeenDisposed`.
		if(labelMatrix.getHandle() == 0) {
			String msg = BundleMessages.getBundleMessage("LabelMatrix(LabelMatrix labelMatrix)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		// The copy owns the cloned native matrix; its cell cache is built from it.
		initFromHandle(LabelMatrixNative.jni_Clone(labelMatrix.getHandle()), null);
		// `initFromHandle` attaches the clone as non-disposable. This line reattaches the same
		// handle with disposable = true so that `dispose` deletes the clone.
		setHandle(getHandle(), true);
	}

	/**
	 * Wraps an existing native matrix without owning it, because of `setHandle(handle, false)`, so
	 * `dispose` on such an instance throws `UnsupportedOperationException`. Every cell is read
	 * back from native code and wrapped with the given owner as parent.
	 */
	LabelMatrix(long handle,ThemeLabel themeLabel) {
		setHandle(handle, false);
		this.themeLabel=themeLabel;
		int columnCount = getColumnCount();
		int rowCount = getRowCount();


		cells = new Object[columnCount][rowCount];
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < rowCount; j++) {
				// A zero label pointer marks an empty native cell, and its slot stays null.
				long nativeLabel = LabelMatrixNative.jni_GetLabel(handle, i, j);
				if (nativeLabel == 0) {
					cells[i][j] = null;
				} else {
					// type 0 or 3: theme label, 2: image cell, 1: symbol cell
					int type = LabelMatrixNative.jni_GetThemeLabelType(handle, i, j);
					if (type == 0 || type == 3) {

						// Theme-label cells get their owner through `setParent` after creation,
						// while image and symbol cells receive it through their constructors. A
						// type code that matches none of the branches leaves the slot null even
						// though the label pointer is nonzero.
						cells[i][j] = (ThemeLabel) Theme.createInstance(nativeLabel, null);
						((ThemeLabel)cells[i][j]).setParent(this.themeLabel);
					} else if (type == 2) {
						cells[i][j] = new LabelMatrixImageCell(nativeLabel,this.themeLabel);
					}else if(type ==1){
						cells[i][j] = new LabelMatrixSymbolCell(nativeLabel,this.themeLabel);
					}


				}
			}
		}
	}

	/**
	 * Every cached wrapper has its handle cleared, and the cache is rebuilt from the resized
	 * native matrix.
	 */
	public void setSize(int columnCount, int rowCount) {
		if(getHandle() == 0) {
			String msg = BundleMessages.getBundleMessage("setSize(int columnCount, int rowCount)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		if(columnCount<1||rowCount<1) {
			String msg = BundleMessages.getBundleMessage("setSize(int columnCount, int rowCount)",
					"Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		// The cache follows what the native matrix keeps after resizing.
		long handle = getHandle();
		// Ownership and parent are saved before `clearHandle`, because `clearHandle` zeroes the
		// handle and resets `themeLabel` to null.
		boolean isDisposable = getIsDisposable();
		ThemeLabel parent = themeLabel;
		// Clearing first detaches every wrapper in the old cache, so none of them keeps a handle
		// into the matrix while it is resized.
		clearHandle();
		LabelMatrixNative.jni_SetSize(handle, columnCount, rowCount);
		// `initFromHandle` reattaches the handle as non-disposable and rebuilds `cells` at the new
		// size. The next line must follow it to restore the saved flag; swapping the two lines
		// would drop ownership.
		initFromHandle(handle, parent);
		setHandle(handle, isDisposable);
	}

	public int getColumnCount() {
		if(getHandle() == 0) {
			String msg = BundleMessages.getBundleMessage("getColumnCount()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		// The count comes from the native matrix on every call, not from the cached array's
		// length.
		return LabelMatrixNative.jni_GetColumnCount(getHandle());
	}

	public int getRowCount() {
		if(getHandle() == 0) {
			String msg = BundleMessages.getBundleMessage("getRowCount()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		return LabelMatrixNative.jni_GetRowCount(getHandle());
	}

	/**
	 * Returns the cached wrapper, not a fresh native read. Bounds are checked against the native
	 * counts. For example, a 2×3 matrix accepts columns 0–1 and rows 0–2, so `get(2, 0)` throws
	 * with `Global_IndexOutOfBounds` and `get(-1, 0)` throws with `Global_ArgumentTypeInvalid`.
	 */
	public Object get(int column, int row) {

		if(getHandle() == 0) {
			String msg = BundleMessages.getBundleMessage("get(int column, int row)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		if(column<0||row<0) {
			String msg = BundleMessages.getBundleMessage("get(int column, int row)",
					"Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		if(column>=getColumnCount()||row>=getRowCount()) {
			String msg = BundleMessages.getBundleMessage("get(int column, int row)",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		return cells[column][row];
	}

	/**
	 * The value's runtime class picks the native setter: image cell, symbol cell or theme label.
	 * Only negative indices are rejected with the bundle message. An index past the cache
	 * dimensions reaches the `cells` array directly and fails with Java's array bounds exception.
	 */
	public void set(int column, int row, Object value) {
		if(getHandle() == 0) {
			String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		if(column<0||row<0) {
			String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
					"Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Emptying a cell detaches the old wrapper first. If that wrapper's handle is already
		// zero, the call throws before any native change is made.
		if (value == null) {
			if (cells[column][row] != null) {
				if(cells[column][row] instanceof LabelMatrixImageCell){
					LabelMatrixImageCell cell =(LabelMatrixImageCell)cells[column][row];
					if (InternalHandleHelper.getHandle(cell) == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					cell.clearHandle();
				}
				if(cells[column][row] instanceof LabelMatrixSymbolCell){
					LabelMatrixSymbolCell cell =(LabelMatrixSymbolCell)cells[column][row];
					if (InternalHandleHelper.getHandle(cell) == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					cell.clearHandle();
				}
				if(cells[column][row] instanceof ThemeLabel){
					ThemeLabel cell =(ThemeLabel)cells[column][row];
					if (InternalHandleHelper.getHandle(cell) == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					cell.clearHandle();
				}
			}
			// The native slot is nulled before the cache slot, so the cache is only updated after
			// the native call returns.
			LabelMatrixNative.jni_SetLabelNull(getHandle(), column, row);
			cells[column][row] = null;
		}else{
			// Without an owner, new wrappers come from the classes' `createInstance` factories.
			// With an owner, the else branch builds them with the owner as parent.
			if(themeLabel==null){
				if(value instanceof LabelMatrixImageCell){
					// Only the incoming value's handle is used. It is passed to native code, and
					// the value object itself is not stored; the cache receives a new wrapper
					// around the pointer returned by `jni_SetLabelMatrixImageCell`.
					long labelMatrixImageCellPtr =InternalHandleHelper.getHandle((LabelMatrixImageCell)value);
					if (labelMatrixImageCellPtr == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}

					// The replaced cell's wrapper has its handle cleared and its slot emptied
					// before the native setter runs. A caller still holding that wrapper therefore
					// sees a zero handle from then on.
					if (cells[column][row] != null) {
						if(cells[column][row] instanceof LabelMatrixImageCell){
							LabelMatrixImageCell cell =(LabelMatrixImageCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof LabelMatrixSymbolCell){
							LabelMatrixSymbolCell cell =(LabelMatrixSymbolCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof ThemeLabel){
							ThemeLabel cell =(ThemeLabel)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						cells[column][row] =null;
					}
					long nativeLabel = LabelMatrixNative.jni_SetLabelMatrixImageCell(getHandle(),column,row,labelMatrixImageCellPtr);

					cells[column][row] = LabelMatrixImageCell.createInstance(nativeLabel);
				}
				// These `instanceof` checks are separate `if` statements, not `else if`. A value
				// of a class matched by none of the three leaves both the native matrix and the
				// cache unchanged.
				if(value instanceof LabelMatrixSymbolCell){
					long labelMatrixSymbolCellPtr =InternalHandleHelper.getHandle((LabelMatrixSymbolCell)value);
					if (labelMatrixSymbolCellPtr == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					if (cells[column][row] != null) {
						if(cells[column][row] instanceof LabelMatrixImageCell){
							LabelMatrixImageCell cell =(LabelMatrixImageCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof LabelMatrixSymbolCell){
							LabelMatrixSymbolCell cell =(LabelMatrixSymbolCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof ThemeLabel){
							ThemeLabel cell =(ThemeLabel)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						cells[column][row] =null;
					}
					long nativeLabel = LabelMatrixNative.jni_SetLabelMatrixSymbolCell(getHandle(),column,row,labelMatrixSymbolCellPtr);
					cells[column][row] = LabelMatrixSymbolCell.createInstance(nativeLabel);
				}
				// Theme labels follow the same order: check the incoming handle, detach the old
				// wrapper, call the native setter, then wrap the returned pointer.
				if(value instanceof ThemeLabel){
					long themeLabelPtr =InternalHandleHelper.getHandle((ThemeLabel)value);
					if (themeLabelPtr == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					if (cells[column][row] != null) {
						if(cells[column][row] instanceof LabelMatrixImageCell){
							LabelMatrixImageCell cell =(LabelMatrixImageCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof LabelMatrixSymbolCell){
							LabelMatrixSymbolCell cell =(LabelMatrixSymbolCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof ThemeLabel){
							ThemeLabel cell =(ThemeLabel)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						cells[column][row] =null;
					}

					long nativeLabel = LabelMatrixNative.jni_SetThemeLabel(getHandle(),column,row,themeLabelPtr);

					// In this ownerless branch the new theme label is created with a null parent
					// and no `setParent` call.
					cells[column][row] = (ThemeLabel) ThemeLabel.createInstance(nativeLabel, null);
				}

			}else{
				// Same steps as the ownerless branch, but each new wrapper is tied to
				// `themeLabel`, matching how `initFromHandle` wraps cells of an owned matrix.
				if(value instanceof LabelMatrixImageCell){
					long labelMatrixImageCellPtr =InternalHandleHelper.getHandle((LabelMatrixImageCell)value);
					if (labelMatrixImageCellPtr == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					if (cells[column][row] != null) {
						if(cells[column][row] instanceof LabelMatrixImageCell){
							LabelMatrixImageCell cell =(LabelMatrixImageCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof LabelMatrixSymbolCell){
							LabelMatrixSymbolCell cell =(LabelMatrixSymbolCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof ThemeLabel){
							ThemeLabel cell =(ThemeLabel)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						cells[column][row] =null;

					}
					long nativeLabel = LabelMatrixNative.jni_SetLabelMatrixImageCell(getHandle(),column,row,labelMatrixImageCellPtr);

					// The new wrapper receives the owner through its constructor, as
					// `initFromHandle` does for type-2 cells.
					cells[column][row] = new LabelMatrixImageCell(nativeLabel,themeLabel);
              }
				if(value instanceof LabelMatrixSymbolCell){
					long labelMatrixSymbolCellPtr =InternalHandleHelper.getHandle((LabelMatrixSymbolCell)value);
					if (labelMatrixSymbolCellPtr == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					if (cells[column][row] != null) {
						if(cells[column][row] instanceof LabelMatrixImageCell){
							LabelMatrixImageCell cell =(LabelMatrixImageCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof LabelMatrixSymbolCell){
							LabelMatrixSymbolCell cell =(LabelMatrixSymbolCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof ThemeLabel){
							ThemeLabel cell =(ThemeLabel)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						cells[column][row] =null;
					}
					long nativeLabel = LabelMatrixNative.jni_SetLabelMatrixSymbolCell(getHandle(),column,row,labelMatrixSymbolCellPtr);


					// The new wrapper receives the owner through its constructor, matching the
					// type-1 case in `initFromHandle`.
					cells[column][row] = new LabelMatrixSymbolCell(nativeLabel,themeLabel);
				}
				if(value instanceof ThemeLabel){
					long themeLabelPtr =InternalHandleHelper.getHandle((ThemeLabel)value);
					if (themeLabelPtr == 0) {
						String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
						throw new IllegalStateException(msg);
					}
					if (cells[column][row] != null) {
						if(cells[column][row] instanceof LabelMatrixImageCell){
							LabelMatrixImageCell cell =(LabelMatrixImageCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof LabelMatrixSymbolCell){
							LabelMatrixSymbolCell cell =(LabelMatrixSymbolCell)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						if(cells[column][row] instanceof ThemeLabel){
							ThemeLabel cell =(ThemeLabel)cells[column][row];
							if (InternalHandleHelper.getHandle(cell) == 0) {
								String msg = BundleMessages.getBundleMessage("set(int column, int row, Object value)",
										"Handle_ObjectHasBeenDisposed",
										"mapping_resources");
								throw new IllegalStateException(msg);
							}
							cell.clearHandle();
						}
						cells[column][row] =null;

					}
					long nativeLabel = LabelMatrixNative.jni_SetThemeLabel(getHandle(),column,row,themeLabelPtr);

					// Theme labels are created first and then get their parent on the next line,
					// the same two steps `initFromHandle` uses.
					cells[column][row] = (ThemeLabel) ThemeLabel.createInstance(nativeLabel, null);
					((ThemeLabel)cells[column][row]).setParent(this.themeLabel);
				}
			}
		}
	}

	@Override
	protected void clearHandle() {
		// Zeroes this object's handle without freeing native memory; only `dispose` calls
		// `jni_Delete`. `setSize` also calls this to detach the old cache before resizing.
		setHandle(0);
		themeLabel=null;
		// Returns early on a second call, after `cells` has already been set to null, so repeated
		// clears do nothing.
		if(cells==null){
			return;
		}
		for(int i=0;i<cells.length;i++){
			for(int j=0;j<cells[i].length;j++){
				if(cells[i][j]!=null){
					// Each wrapper class is checked with its own `if`, and each non-null cached
					// wrapper has its handle cleared.
					if(cells[i][j] instanceof LabelMatrixImageCell){
						((LabelMatrixImageCell)cells[i][j]).clearHandle();
					}
					if(cells[i][j] instanceof LabelMatrixSymbolCell){
						((LabelMatrixSymbolCell)cells[i][j]).clearHandle();
					}
					if(cells[i][j] instanceof ThemeLabel){
						((ThemeLabel)cells[i][j]).clearHandle();
					}
				}
			}
		}
		// After this, `get` and `set` throw on the zero-handle check before they could reach the
		// null array.
		cells=null;
	}

	public void dispose() {
		// A non-owning wrapper throws on every call, including after its handle has been cleared.
		if (!getIsDisposable()) {
			String msg = BundleMessages.getBundleMessage("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new java.lang.UnsupportedOperationException(msg);
		}
		// An owning wrapper disposed twice does nothing the second time, because `clearHandle`
		// left its handle at zero.
		if (getHandle() != 0) {
			// The native matrix is deleted before the Java side is cleared, while the handle is
			// still readable.
			LabelMatrixNative.jni_Delete(getHandle());
			clearHandle();
		}
	}

	/**
	 * Shared cache builder for the copy constructor and `setSize`. It rejects a zero handle with
	 * `IllegalArgumentException`, attaches the handle as non-disposable, stores the owner, and
	 * rebuilds `cells` from the native counts. A caller that owns the handle must call
	 * `setHandle(handle, true)` afterwards.
	 */
	void initFromHandle(long handle,ThemeLabel   themeLabel)
	{
		if (handle == 0) {
			String msg = BundleMessages.getBundleMessage("handle", "Global_InvalidConstructorArgument", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		setHandle(handle, false);
		this.themeLabel=themeLabel;
		int columnCount = getColumnCount();
		int rowCount = getRowCount();


		// A new array replaces any previous cache, so wrappers from an earlier cache must already
		// have been detached by the caller.
		cells = new Object[columnCount][rowCount];
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < rowCount; j++) {
				long nativeLabel = LabelMatrixNative.jni_GetLabel(handle, i, j);
				// A zero label pointer leaves the slot empty.
				if (nativeLabel == 0) {
					cells[i][j] = null;
				} else {
					// The type code picks the wrapper class: 0 or 3 gives a theme label, 2 an
					// image cell and 1 a symbol cell. Any other code leaves the slot null.
					int type = LabelMatrixNative.jni_GetThemeLabelType(handle, i, j);
					if (type == 0 || type == 3) {

						// Theme-label cells are created through `Theme.createInstance` and cast,
						// then get the owner set as their parent.
						cells[i][j] = (ThemeLabel) Theme.createInstance(nativeLabel, null);
						((ThemeLabel)cells[i][j]).setParent(this.themeLabel);
					} else if (type == 2) {
						cells[i][j] = new LabelMatrixImageCell(nativeLabel,this.themeLabel);
					}else if(type ==1){
						cells[i][j] = new LabelMatrixSymbolCell(nativeLabel,this.themeLabel);
					}


				}
			}
		}

	}


}
