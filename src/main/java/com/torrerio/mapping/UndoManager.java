package com.torrerio.mapping;

import com.torrerio.data.Point;

import java.util.Stack;

/**
 * 编辑历史：按发生顺序记录编辑追踪器的操作，撤销时取出最近的一条。
 */
class UndoManager {

	/**
	 * 一条编辑记录
	 */
	static class HistoryAction {
		/** 操作类型：2 为在 index 处插入了 point，3 为 index 处的点被替换，point 为原来的点 */
		final int type;

		final Point point;

		final int index;

		HistoryAction(int type, Point point, int index) {
			this.type = type;
			this.point = point;
			this.index = index;
		}
	}

	private Stack<HistoryAction> actions = new Stack<HistoryAction>();

	void addAction(HistoryAction action) {
		actions.push(action);
	}

	/**
	 * 取出最近的一条记录；没有记录时返回 null
	 */
	HistoryAction undo() {
		return actions.isEmpty() ? null : actions.pop();
	}

	void clear() {
		actions.clear();
	}
}
