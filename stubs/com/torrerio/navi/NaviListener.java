// Stand-in for the navigation module (com.torrerio.navi): the guidance listener, with the six
// callbacks spelled as the library's navigation panels implement them.
package com.torrerio.navi;

/**
 * Receives the events of a guide. Every callback arrives on the main looper.
 */
public interface NaviListener {
	/** The guide has started. */
	void onStartNavi();

	/** The car has reached the destination; the guide has ended. */
	void onAarrivedDestination();

	/** The guide was stopped before arrival. */
	void onStopNavi();

	/** A spoken prompt. */
	void onPlayNaviMessage(String message);

	/** New guidance figures for the car's current position. */
	void onNaviInfoUpdate(NaviInfo info);

	/** The car could not be matched to a road. */
	void onAdjustFailure();
}
