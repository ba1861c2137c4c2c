package com.torrerio.mapping;

/**
 * 撤销重做状态改变监听器
 */
public interface UndoStateChangeListener {
	/**
	 * 撤销重做状态改变时调用
	 * @param canUndo 是否可以撤销
	 * @param canRedo 是否可以重做
	 */
	public void undoStateChange(boolean canUndo, boolean canRedo);
}
