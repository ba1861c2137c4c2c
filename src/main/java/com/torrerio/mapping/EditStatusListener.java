package com.torrerio.mapping;

/**
 * Edit status listener
 */
public interface EditStatusListener {
	/**
	 * Called when a geometry edit is finished, before it is written to the dataset
	 */
	public void beforeFinishGeometryEdited(FinishEditedEvent event);

	/**
	 * Called after a geometry edit is finished
	 */
	public void finishGeometryEdited(FinishEditedEvent event);
}
