/*
 * Checks the guidance panels that a MapView puts over its map (NaviView, NaviView2, NaviView3 and
 * the car overlay): the texts they give for distances and remaining time, their turn icons, the
 * buttons that pause, zoom, frame the route, centre on the car and end the guide, and how
 * NaviViewOptions hide parts of them. The static mapView(), idle, idleFor and find helpers are
 * shared with NaviGuideTest. Most tests either run a real route northwards from (10, 10) or push
 * NaviInfo values straight into updateNaviInfo so that the text boundaries can be reached without
 * driving.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerio.data.Environment;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class NaviViewTest {

	private MapView mapView;

	private Map map;

	@Before
	public void setUp() throws Exception {
		// The English texts asserted below depend on this; tearDown restores AUTO so the setting
		// does not carry into later tests.
		Environment.setLanguage(Environment.Language.ENGLISH);
		mapView = mapView();
		map = mapView.getMapControl().getMap();
	}

	@After
	public void tearDown() {
		Environment.setLanguage(Environment.Language.AUTO);
	}

	/**
	 * A MapView shown in an Activity, with the build's resource package copied to
	 * files/config/mapRes/map.jar as an app does, and its map on (0, 0, 40, 40).
	 */
	static MapView mapView() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Properties config = new Properties();
		// This properties file is the one the Android Gradle plugin writes for unit tests that
		// include Android resources; its android_resource_apk entry names the built resource
		// package.
		try (InputStream in = NaviViewTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			config.load(in);
		}
		File jar = new File(activity.getFilesDir(), "config/mapRes/map.jar");
		// Files.copy does not create missing parent directories, so config/mapRes is made first;
		// REPLACE_EXISTING overwrites an earlier copy instead of throwing.
		jar.getParentFile().mkdirs();
		Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), jar.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		MapView mapView = new MapView(activity);
		activity.setContentView(mapView);
		idle();
		// The view bounds are set but no refresh is run here; callers run the looper themselves.
		mapView.getMapControl().getMap().setViewBounds(new Rectangle2D(0, 0, 40, 40));
		return mapView;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper second by second, as idleFor jumps the clock before it runs the tasks. */
	static void idleFor(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// Each call advances the clock by one second and then runs what is due, so a timer
			// that reposts itself fires once per loop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** The first view of the type in the group's tree. */
	static <T extends View> T find(View view, Class<T> type) {
		// The root is checked before its children, so the search is depth-first in pre-order and
		// returns null when nothing in the tree matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(View panel, int id) {
		// Fails with a ClassCastException when the id is not a TextView, and with a
		// NullPointerException when it is missing from the panel.
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	private static void click(View panel, int id) {
		panel.findViewById(id).performClick();
		// The looper runs after the click so that posted panel updates are in place before the
		// caller asserts.
		idle();
	}

	/** True when the view's background is the drawable of the resource package. */
	private static boolean shows(View view, int drawable) {
		// Drawable instances differ between loads, so the bitmaps are compared pixel by pixel;
		// both backgrounds must be BitmapDrawables or the cast fails.
		return ((BitmapDrawable) view.getBackground()).getBitmap().sameAs(
				((BitmapDrawable) view.getResources().getDrawable(drawable, null)).getBitmap());
	}

	/** A guide northwards from (10, 10) over 0.005 degrees (555 m). */
	private static void start(Navigation navigation) {
		navigation.setStartPoint(10, 10);
		navigation.setDestinationPoint(10, 10.005);
		assertTrue(navigation.routeAnalyst());
		assertTrue(navigation.startGuide());
		// The panel reacts to the start on the looper, so it is run once before returning.
		idle();
	}

	private static NaviInfo info(int segRemain, int routeRemain, double time, int icon) {
		// Only the four fields the panels read are set; all others keep the defaults of a new
		// NaviInfo.
		NaviInfo info = new NaviInfo();
		info.SegRemainDis = segRemain;
		info.RouteRemainDis = routeRemain;
		info.RouteRemainTime = time;
		info.IconType = icon;
		return info;
	}

	@Test
	public void panelsShowTheGuideAndTheirButtonsDriveIt() {
		Navigation navigation = mapView.getMapControl().getNavigation();
		idle();
		NaviView panel = find(mapView, NaviView.class);
		assertNotNull(find(mapView, NaviView2.class));
		assertNotNull(find(mapView, NaviView3.class));
		assertNotNull(find(mapView, CarOverlayView.class));
		View layout = panel.getChildAt(0);
		// The panel's layout stays hidden until a guide starts.
		assertEquals(View.INVISIBLE, layout.getVisibility());

		start(navigation);
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.ly_navi_no_gps).getVisibility());
		assertEquals("Locating", text(panel, R.id.txt_no_gps));
		// Before the first tick the no-GPS layer is up and the route total is already filled in.
		assertEquals("555 meters ", text(panel, R.id.txt_route_remain_dis));

		idleFor(1);
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.ly_navi_no_gps).getVisibility());
		// One tick at about 13.9 m takes roughly 556 m down to 542, and the first update clears
		// the no-GPS layer.
		assertEquals("542 meters later ", text(panel, R.id.txt_seg_remain_dis));
		assertEquals("unnamed road ", text(panel, R.id.txt_next_road_name));
		assertEquals("enter ", text(panel, R.id.txt_next_road_goto));
		assertEquals("542 meters ", text(panel, R.id.txt_route_remain_dis));
		assertEquals("arrived in one minute", text(panel, R.id.txt_route_remain_time));
		assertTrue(shows(panel.findViewById(R.id.img_turn_info), R.drawable.turn_info_1));

		click(panel, R.id.imgbtn_navi_setting);
		// The first click pauses the simulation and switches the button to its start image; the
		// text stays at 542 through three seconds.
		assertTrue(shows(panel.findViewById(R.id.imgbtn_navi_setting), R.drawable.sim_navi_start));
		idleFor(3);
		assertEquals("542 meters later ", text(panel, R.id.txt_seg_remain_dis));
		click(panel, R.id.imgbtn_navi_setting);
		idleFor(1);
		// The second click resumes, and one more tick gives 542 - 13.9 = 528.
		assertEquals("528 meters later ", text(panel, R.id.txt_seg_remain_dis));

		double scale = map.getScale();
		click(panel, R.id.btn_navi_view_zoomin);
		// Zooming in doubles the scale and zooming out halves it back; the tolerance is relative
		// because scales are tiny.
		assertEquals(scale * 2, map.getScale(), scale * 1e-9);
		click(panel, R.id.btn_navi_view_zoomout);
		assertEquals(scale, map.getScale(), scale * 1e-9);

		click(panel, R.id.btn_navi_allview);
		Rectangle2D bounds = map.getViewBounds();
		assertEquals(10.0025, bounds.getCenter().getY(), 1e-9);
		// The route runs from y 10 to 10.005, so framing it gives centre 10.0025 and height 0.005
		// with no margin.
		assertEquals(0.005, bounds.getHeight(), 1e-9);

		click(panel, R.id.btn_navi_locate_car);
		Point2D car = navigation.getCarPosition();
		assertEquals(car.getX(), map.getCenter().getX(), 1e-9);
		assertEquals(car.getY(), map.getCenter().getY(), 1e-9);

		click(panel, R.id.imgbtn_navi_close);
		assertTrue(navigation.isGuiding());
		// Closing first asks for confirmation, and the guide keeps running until the dialog's
		// positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(navigation.isGuiding());
		assertEquals(View.INVISIBLE, layout.getVisibility());
	}

	@Test
	public void distanceAndTimeTextsAtTheirBoundaries() {
		Navigation navigation = mapView.getMapControl().getNavigation();
		Navigation3 navigation3 = mapView.getMapControl().getNavigation3();
		idle();
		NaviView panel = find(mapView, NaviView.class);
		String[] segs = new String[3];
		int[] segValues = { 1, 2, 1000 };
		for (int i = 0; i < segValues.length; i++) {
			navigation.updateNaviInfo(info(segValues[i], segValues[i], 0, 0));
			segs[i] = text(panel, R.id.txt_seg_remain_dis) + "|" + text(panel, R.id.txt_route_remain_dis);
		}
		// One metre takes the singular, two the plural, and 1000 switches to kilometres with one
		// decimal.
		assertEquals("1 meter later |1 meter ", segs[0]);
		assertEquals("2 meters later |2 meters ", segs[1]);
		assertEquals("1.0 kilometers later |1.0 kilometers ", segs[2]);

		String[] times = new String[4];
		double[] timeValues = { 0.99, 1, 59, 60 };
		for (int i = 0; i < timeValues.length; i++) {
			navigation.updateNaviInfo(info(10, 10, timeValues[i], 0));
			times[i] = text(panel, R.id.txt_route_remain_time);
		}
		// The value counts minutes, and the shown figure is the whole part plus one: 0.99 gives 1,
		// 1 gives 2, 59 gives 60 (one hour), and 60 gives 61 (one hour and 1 minute).
		assertEquals("arrived in one minute", times[0]);
		assertEquals("arrived 2 minutes later", times[1]);
		assertEquals("arrived in one hour", times[2]);
		assertEquals("arrived one hour and 1 minutes later", times[3]);

		// NaviView3 counts the metre to the turn in and speaks Chinese only.
		NaviView3 panel3 = find(mapView, NaviView3.class);
		navigation3.updateNaviInfo(info(998, -1, 0, 0));
		assertEquals("999米后", text(panel3, R.id.txt_seg_remain_dis));
		assertEquals("0米", text(panel3, R.id.txt_route_remain_dis));
		navigation3.updateNaviInfo(info(999, 1000, 0, 0));
		// With the added metre, 999 reaches 1000 and switches to kilometres, where the first panel
		// switched only at exactly 1000.
		assertEquals("1.0公里后", text(panel3, R.id.txt_seg_remain_dis));
		assertEquals("1.0公里", text(panel3, R.id.txt_route_remain_dis));
	}

	@Test
	public void anUnknownTurnIconShowsTheFirstIcon() {
		Navigation navigation = mapView.getMapControl().getNavigation();
		Navigation3 navigation3 = mapView.getMapControl().getNavigation3();
		idle();
		View icon = find(mapView, NaviView.class).findViewById(R.id.img_turn_info);
		navigation.updateNaviInfo(info(10, 10, 0, 3));
		assertTrue(shows(icon, R.drawable.turn_info_3));
		navigation.updateNaviInfo(info(10, 10, 0, 19));
		// NaviView has no icon for 19 and falls back to turn_info_0.
		assertTrue(shows(icon, R.drawable.turn_info_0));
		View icon3 = find(mapView, NaviView3.class).findViewById(R.id.img_turn_info);
		navigation3.updateNaviInfo(info(10, 10, 0, 19));
		assertTrue(shows(icon3, R.drawable.turn_info_19));
		navigation3.updateNaviInfo(info(10, 10, 0, 20));
		// NaviView3 does have an icon for 19, and falls back to turn_info_0 only at 20.
		assertTrue(shows(icon3, R.drawable.turn_info_0));
	}

	@Test
	public void panelStaysHiddenUntilAGuideStartsAndWhenOptionsHideIt() {
		NaviViewOptions options = new NaviViewOptions();
		options.setViewVisible(false);
		options.setCompassVisible(false);
		mapView.setNaviViewOptions(options);
		NaviView panel = find(mapView, NaviView.class);
		// The compass hides as soon as the options are applied, without waiting for a guide.
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.btn_navi_compass).getVisibility());

		Navigation navigation = mapView.getMapControl().getNavigation();
		start(navigation);
		idleFor(1);
		assertEquals(View.INVISIBLE, panel.getChildAt(0).getVisibility());
		// With the view hidden the guide still runs and the texts still update, but the layout
		// stays invisible.
		assertEquals("542 meters later ", text(panel, R.id.txt_seg_remain_dis));

		options.setViewVisible(true);
		mapView.setNaviViewOptions(options);
		// Making the view visible again does not show the layout by itself; it appears only at the
		// next start.
		assertEquals(View.INVISIBLE, panel.getChildAt(0).getVisibility());
		start(navigation);
		assertEquals(View.VISIBLE, panel.getChildAt(0).getVisibility());
	}

	@Test
	public void otherPanelsPrefillTheRouteTotalsAndShowTheWholeRoute() {
		Navigation2 navigation2 = mapView.getMapControl().getNavigation2();
		Navigation3 navigation3 = mapView.getMapControl().getNavigation3();
		idle();
		navigation2.setStartPoint(10, 10);
		navigation2.setDestinationPoint(10, 10.005);
		navigation2.routeAnalyst();
		navigation2.startGuide();
		idle();
		NaviView2 panel2 = find(mapView, NaviView2.class);
		assertEquals("555 meters ", text(panel2, R.id.txt_route_remain_dis));
		// NaviView2 fills in the route total and the remaining time at start, before any tick
		// arrives.
		assertEquals("arrived in one minute", text(panel2, R.id.txt_route_remain_time));

		navigation3.setStartPoint(20, 20);
		navigation3.setDestinationPoint(20.01, 20);
		navigation3.routeAnalyst();
		click(find(mapView, NaviView3.class), R.id.btn_navi_allview);
		Rectangle2D bounds = map.getViewBounds();
		// The whole-route button works after route analysis alone: a route along x from 20 to
		// 20.01 gives centre 20.005 and width 0.01.
		assertEquals(20.005, bounds.getCenter().getX(), 1e-9);
		assertEquals(0.01, bounds.getWidth(), 1e-9);
	}
}
