/*
 * Runs a whole simulated guide through Navigation and turns each listener callback into a string,
 * so start, distance updates, arrival and stop are compared in order in one assertion. The map
 * view and the second-by-second looper stepping come from NaviViewTest's shared helpers.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaviGuideTest {

	@Test
	public void aStartedGuideReportsUntilArrival() throws Exception {
		MapView mapView = NaviViewTest.mapView();
		Navigation navigation = mapView.getMapControl().getNavigation();
		final List<String> events = new ArrayList<String>();
		navigation.addNaviInfoListener(new NaviListener() {
			public void onStartNavi() {
				events.add("start");
			}

			public void onAarrivedDestination() {
				events.add("arrived");
			}

			public void onStopNavi() {
				events.add("stop");
			}

			public void onPlayNaviMessage(String message) {
			}

			public void onNaviInfoUpdate(NaviInfo info) {
				// Only the remaining route distance is logged, so each one-second tick shows up as
				// a whole number of metres.
				events.add(String.valueOf(info.RouteRemainDis));
			}

			public void onAdjustFailure() {
			}
		});
		// 0.0005 degrees north: 55.6 m, four steps at 50 km/h.
		navigation.setStartPoint(10, 10);
		navigation.setDestinationPoint(10, 10.0005);
		// The route must be analysed before startGuide can succeed.
		assertTrue(navigation.routeAnalyst());
		assertEquals(55.6, navigation.getNaviPath().getLength(), 0.1);
		assertTrue(navigation.startGuide());
		NaviViewTest.idleFor(2);
		navigation.pauseGuide();
		NaviViewTest.idleFor(5);
		// Two ticks at about 13.9 m each: 55.6 leaves 41.7 and then 27.8, shown truncated as 41
		// and 27; no events arrive during the five paused seconds.
		assertEquals("[start, 41, 27]", events.toString());
		navigation.resumeGuide();
		NaviViewTest.idleFor(5);
		// Resuming continues from 27.8: 13.9, then 0, followed by the arrival callback.
		assertEquals("[start, 41, 27, 13, 0, arrived]", events.toString());
		// The guide ends on its own after arriving.
		assertFalse(navigation.isGuiding());

		navigation.startGuide();
		NaviViewTest.idleFor(1);
		navigation.stopGuide();
		NaviViewTest.idleFor(5);
		// A second start gives one tick, then stopGuide reports stop, with no further updates and
		// no arrival.
		assertEquals("[start, 41, 27, 13, 0, arrived, start, 41, stop]", events.toString());
	}
}
