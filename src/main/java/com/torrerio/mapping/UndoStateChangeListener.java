package com.torrerio.mapping;

/**
 * Listener for changes of the undo and redo state
 */
public interface UndoStateChangeListener {
	/**
	 * Called when the undo or redo state changes
	 * @param canUndo whether an undo is possible
	 * @param canRedo whether a redo is possible
	 */
	public void undoStateChange(boolean canUndo, boolean canRedo);
}
