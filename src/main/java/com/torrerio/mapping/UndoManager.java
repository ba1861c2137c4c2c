package com.torrerio.mapping;

import com.torrerio.data.Point;

import java.util.Stack;

/**
 * Edit history: the edit tracker's operations in the order they happened; an undo takes the latest.
 */
class UndoManager {

	/**
	 * One edit record
	 */
	static class HistoryAction {
		/**
		 * Operation type: 2 means point was inserted at index, 3 means the point at index was replaced
		 * and point is the old one
		 */
		final int type;

		/**
		 * For type 3, the replaced old point that an undo puts back; for type 2, the inserted
		 * point.
		 */
		final Point point;

		final int index;

		HistoryAction(int type, Point point, int index) {
			this.type = type;
			this.point = point;
			this.index = index;
		}
	}

	/**
	 * Last in, first out: the latest edit is undone first.
	 */
	private Stack<HistoryAction> actions = new Stack<HistoryAction>();

	void addAction(HistoryAction action) {
		actions.push(action);
	}

	/**
	 * Takes the latest record, or null when there is none
	 */
	HistoryAction undo() {
		// Null on an empty history, so callers can undo until null.
		return actions.isEmpty() ? null : actions.pop();
	}

	void clear() {
		actions.clear();
	}
}
