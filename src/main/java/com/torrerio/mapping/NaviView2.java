/*
 * Shows a turn-by-turn guidance overlay above the map, fed by a Navigation2 instance taken from
 * the MapControl. The layout is inflated from a plugin resource jar and stays hidden until
 * navigation starts. Listener callbacks then drive the no-GPS hint, the turn icon, and the
 * distance and time texts, and they hide the overlay again on arrival or stop. Button clicks go
 * through one shared listener to pause, stop, zoom, fit-route, compass and locate actions.
 * carDirection and paused are shared between the callbacks and the click handlers, and
 * setMapControl must run before any guidance data reaches the view.
 */
package com.torrerio.mapping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerio.data.Environment;
import com.torrerio.data.GeoLine;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.NaviPath;
import com.torrerio.navi.Navigation2;

import java.text.DecimalFormat;

/**
 * Navigation overlay view layered over the map view.
 */
class NaviView2 extends FrameLayout{
	Navigation2 navigation;
	MapControl mapControl;
	/**
	 * Starts as a default instance, so onStartNavi can read isViewVisible even if setViewOptions
	 * is never called.
	 */
	NaviViewOptions viewOptions;
	Context context;
	/**
	 * Last heading from NaviInfo, used as degrees for RotateAnimation. It is stored on every
	 * update, so toggling car-up later rotates the compass to the current heading.
	 */
	float carDirection = 0;
	/**
	 * Kept in step with the settingButton icon: a paused state shows the start icon and a running
	 * state shows the pause icon.
	 */
	boolean paused = false;

	View naviLayout;
	View noGpsLayout;
	TextView noGpsText;
	TextView drivingGuideText;
	ImageButton closeButton;
	ImageButton settingButton;
	ImageView turnInfoIcon;
	TextView segRemainDisText;
	TextView nextRoadNameText;
	TextView routeRemainDisText;
	TextView routeRemainTimeText;
	TextView nextRoadGotoText;
	Button zoomOutButton;
	Button zoomInButton;
	Button allViewButton;
	Button compassButton;
	Button locateCarButton;

	public NaviView2(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		NaviStrings.applyLanguage();

		viewOptions = new NaviViewOptions();

		// The plugin flag and jar path are set before inflating, so the layout and later drawables
		// resolve from the jar under the app files directory.
		NaviResourceLoader.pluginEnabled = true;
        NaviResourceLoader.setApkPath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/map.jar");
        naviLayout = NaviResourceLoader.inflateLayout(context, R.layout.naviview_main, null);
        // Hidden until onStartNavi shows it, and only if the view options allow it.
        naviLayout.setVisibility(View.INVISIBLE);
        this.addView(naviLayout);

		noGpsLayout = naviLayout.findViewById(R.id.ly_navi_no_gps);
		noGpsText = (TextView) naviLayout.findViewById(R.id.txt_no_gps);
		drivingGuideText = (TextView) naviLayout.findViewById(R.id.txt_driving_guide);
		turnInfoIcon = (ImageView) naviLayout.findViewById(R.id.img_turn_info);
		segRemainDisText = (TextView) naviLayout.findViewById(R.id.txt_seg_remain_dis);
		nextRoadNameText = (TextView) naviLayout.findViewById(R.id.txt_next_road_name);
		routeRemainDisText = (TextView) naviLayout.findViewById(R.id.txt_route_remain_dis);
		routeRemainTimeText = (TextView) naviLayout.findViewById(R.id.txt_route_remain_time);
		nextRoadGotoText = (TextView) naviLayout.findViewById(R.id.txt_next_road_goto);
		closeButton = (ImageButton) naviLayout.findViewById(R.id.imgbtn_navi_close);
		settingButton = (ImageButton) naviLayout.findViewById(R.id.imgbtn_navi_setting);
		zoomOutButton = (Button) naviLayout.findViewById(R.id.btn_navi_view_zoomout);
		zoomInButton = (Button) naviLayout.findViewById(R.id.btn_navi_view_zoomin);
		allViewButton = (Button) naviLayout.findViewById(R.id.btn_navi_allview);
		compassButton = (Button) naviLayout.findViewById(R.id.btn_navi_compass);
		locateCarButton = (Button) naviLayout.findViewById(R.id.btn_navi_locate_car);

		closeButton.setOnClickListener(clickListener);
		settingButton.setOnClickListener(clickListener);
		zoomOutButton.setOnClickListener(clickListener);
		zoomInButton.setOnClickListener(clickListener);
		allViewButton.setOnClickListener(clickListener);
		compassButton.setOnClickListener(clickListener);
		locateCarButton.setOnClickListener(clickListener);
		// The top and bottom info panels share the listener, but no id branch in onClick matches
		// them, so their clicks do nothing beyond consuming the touch.
		naviLayout.findViewById(R.id.ly_navi_info_top).setOnClickListener(clickListener);
		naviLayout.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(clickListener);
	}

	public void setMapControl(MapControl mapControl) {
		this.mapControl = mapControl;

		Navigation2 navigation2 = mapControl.getNavigation2();
		// Without a Navigation2 no listener is registered and navigation stays unset, so this view
		// never receives guidance updates.
		if (navigation2 == null)
			return;
		navigation = navigation2;
		navigation.addNaviInfoListener(new NaviListener() {
			@Override
			public void onNaviInfoUpdate(NaviInfo naviInfo) {
				// The first info update hides the "locating" or "no road" hint that onStartNavi or
				// onAdjustFailure showed.
				noGpsLayout.setVisibility(View.INVISIBLE);
				updateNaviInfo(naviInfo);
			}

			@Override
			public void onStartNavi() {
				if (viewOptions.isViewVisible()) {
					naviLayout.setVisibility(View.VISIBLE);
				}
				// Shows the locating hint until the first onNaviInfoUpdate hides it.
				noGpsLayout.setVisibility(View.VISIBLE);
				noGpsText.setText(NaviStrings.locatingText);
				drivingGuideText.setText(NaviStrings.openAreaHint);
				Drawable drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_pause);
				settingButton.setBackgroundDrawable(drawable);
				// Each start resets to the running state, matching the pause icon set just above.
				navigation.resumeGuide();
				paused = false;
				// Fills the remaining distance and time from the whole path before any
				// per-position update arrives.
				updateRouteInfo();
			}

			@Override
			public void onPlayNaviMessage(String suggestion) {
			}

			@Override
			public void onAarrivedDestination() {
				naviLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onStopNavi() {
				naviLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAdjustFailure() {
				noGpsLayout.setVisibility(View.VISIBLE);
				noGpsText.setText(NaviStrings.noRoadText);
				drivingGuideText.setText(NaviStrings.driveToRoadHint);
			}
		});
	}

	public void setViewOptions(NaviViewOptions viewOptions) {
		this.viewOptions = viewOptions;
		// Compass visibility is applied only here. Overlay visibility is read later, when
		// navigation starts.
		if (this.viewOptions.isCompassVisible()) {
			compassButton.setVisibility(View.VISIBLE);
		} else {
			compassButton.setVisibility(View.INVISIBLE);
		}
	}

	private void updateRouteInfo() {
		NaviPath path = navigation.getNaviPath();
		if (path == null)
			return;
		// The path length is truncated to int meters before formatting.
		updateRemainDistance((int) path.getLength());
		updateRemainTime(path.getTime());
	}

	private void updateNaviInfo(NaviInfo naviInfo) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");

		// 下一个拐点的距离
		String nextEvent = "";
		int segRemainDis = naviInfo.SegRemainDis;
		// Values 0 and 1 both show as one meter. For example, 850 shows "850" plus the plural
		// unit, and 1234 becomes 1.234 km and is formatted as "1.2".
		if (segRemainDis < 2) {
			nextEvent = 1 + NaviStrings.meterUnit + NaviStrings.laterText;
		} else if (segRemainDis < 1000) {
			nextEvent = segRemainDis + NaviStrings.metersUnit + NaviStrings.laterText;
		} else {
			double distanceInKm = segRemainDis / 1000.0;
			String kmText = decimalFormat.format(distanceInKm);
			nextEvent = kmText + NaviStrings.kilometersUnit + NaviStrings.laterText;
		}
		segRemainDisText.setText(nextEvent);

		// 下一条道路名称
		String nextRoadName = naviInfo.NextRoadName;
		if (naviInfo.NextRoadName.equals("")) {
			nextRoadNameText.setText(NaviStrings.unnamedRoadText);
		} else {
			nextRoadNameText.setText(naviInfo.NextRoadName);
		}

		// 前进方向
		String curRoadName = naviInfo.CurRoadName;
		String roadTip = "";
		// The both-empty case must come before the equality check, because two empty names are
		// equal and would otherwise show the keep-on text.
		if (nextRoadName.equals("") && curRoadName.equals("")) {
			roadTip = NaviStrings.enterText;
		} else if (nextRoadName.equals(curRoadName)) {
			roadTip = NaviStrings.keepOnText;
		} else {
			roadTip = NaviStrings.enterText;
		}
		nextRoadGotoText.setText(roadTip);

		updateRemainDistance(naviInfo.RouteRemainDis);
		updateRemainTime(naviInfo.RouteRemainTime);

		Drawable drawable;
		// 设置方向指示图标
		switch (naviInfo.IconType) {
		case 0:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 1:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_1);
			break;
		case 2:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_2);
			break;
		case 3:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_3);
			break;
		case 4:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_4);
			break;
		case 5:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_5);
			break;
		case 6:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_6);
			break;
		case 7:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_7);
			break;
		case 8:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 9:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 10:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_10);
			break;
		default:
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
		}
		turnInfoIcon.setBackgroundDrawable(drawable);

		// The compass animates from the previous heading to the new one only in car-up mode. In
		// north-up mode it stays where toggleCarUp left it.
		if (navigation.getCarUpFront()) {
			rotateCompass(carDirection, (float) naviInfo.Direction);
		}
		carDirection = (float) naviInfo.Direction;
	}

	private void updateRemainDistance(int dis) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");

		String distance = "";
		// Same banding as the next-turn distance: at most 1 shows one meter, below 1000 shows
		// whole meters, and above that shows one-decimal kilometers.
		if (dis <= 1) {
			distance = 1 + NaviStrings.meterUnit;
		} else if (dis < 1000) {
			distance = dis + NaviStrings.metersUnit;
		} else {
			double distanceInKm = dis / 1000.0;
			String kmText = decimalFormat.format(distanceInKm);
			distance = kmText + NaviStrings.kilometersUnit;
		}
		routeRemainDisText.setText(distance);
	}

	private void updateRemainTime(double remainTime) {
		String strTime = "";
		// The input is treated as minutes and rounded up by one. For example, 0.5 becomes 1.5,
		// which is below 2 and shows as one minute. 89 becomes 90, which gives hour 1 and min 30,
		// and 119 becomes 120, which gives exactly two hours.
		double adjustedTime = remainTime + 1;

		if (NaviStrings.useEnglish) {
			if (adjustedTime < 2) {
				strTime = "arrived in one minute";
			} else if (adjustedTime < 60) {
				strTime = "arrived " + (int) adjustedTime + " minutes later";
			} else {
				int hour = (int) (adjustedTime / 60);
				int min = (int) (adjustedTime % 60);
				if (min == 0) {
					if (hour == 1) {
						strTime = "arrived in one hour";
					} else {
						strTime = "arrived " + hour + " hours later";
					}
				} else {
					if (hour == 1) {
						strTime = "arrived one hour and " + min + " minutes later";
					} else {
						strTime = "arrived " + hour + " hours and " + min + " minutes later";
					}
				}

			}
		} else {
			if (adjustedTime < 2) {
				strTime = "少于一分钟后到达";
			} else if (adjustedTime < 60) {
				strTime = (int) adjustedTime + "分钟后到达";
			} else {
				int hour = (int) (adjustedTime / 60);
				int min = (int) (adjustedTime % 60);
				if (min == 0) {
					strTime = hour + "小时后到达";
				} else {
					strTime = hour + "小时" + min + "分钟后到达";
				}
			}
		}
		routeRemainTimeText.setText(strTime);
	}

	private void showStopDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(NaviStrings.promptTitle);
		builder.setMessage(NaviStrings.exitConfirmMessage);
		// Only the confirm button stops guidance. Cancel just closes the dialog.
		builder.setPositiveButton(NaviStrings.sureText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				navigation.stopGuide();
			}
		});
		builder.setNegativeButton(NaviStrings.cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void togglePause() {
		Drawable drawable;
		// Flips between pauseGuide and resumeGuide and swaps the button icon so it shows the
		// action the next tap will perform.
		if (!paused) {
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_start);
			navigation.pauseGuide();
			paused = true;
		} else {
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_pause);
			navigation.resumeGuide();
			paused = false;
		}
		settingButton.setBackgroundDrawable(drawable);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each id is tested in its own if, and a view has one id, so at most one action runs
			// per click.
			int id = v.getId();

			if (id == R.id.imgbtn_navi_close) {
				showStopDialog();
			}

			if (id == R.id.imgbtn_navi_setting) {
				togglePause();
			}

			if (id == R.id.btn_navi_view_zoomin) {
				// Factor 2 is used for the zoom-in button and 0.5 for zoom-out. Each is followed
				// by a refresh so the change is drawn.
				mapControl.getMap().zoom(2);
				mapControl.getMap().refresh();
			}

			if (id == R.id.btn_navi_view_zoomout) {
				mapControl.getMap().zoom(0.5);
				mapControl.getMap().refresh();
			}

			if (id == R.id.btn_navi_allview) {
				GeoLine naviLine = navigation.getRoute();
				if (naviLine != null) {
					mapControl.getMap().setViewBounds(naviLine.getBounds());
					mapControl.getMap().refresh();
					// The route line is disposed right after its bounds are applied to the map.
					naviLine.dispose();
				}
			}

			if (id == R.id.btn_navi_compass) {
				toggleCarUp();
			}

			if (id == R.id.btn_navi_locate_car) {
				locateCar();
			}
		}
	};

	private void toggleCarUp() {
		Map map = mapControl.getMap();
		// Car-up switching is ignored unless the map is in full-screen draw mode or OpenGL mode.
		if (!map.isFullScreenDrawModel() && !Environment.isOpenGLMode()) {
			return;
		}

		float fromDirection = 0;
		float toDirection = 0;
		if (navigation.getCarUpFront()) {
			navigation.setCarUpFront(false);
			fromDirection = carDirection;
			toDirection = 0;
		} else {
			// If enabling car-up is refused, both angles stay 0. The compass then animates to 0,
			// and the map is still re-centered below.
			if (navigation.setCarUpFront(true)) {
				fromDirection = 0;
				toDirection = carDirection;
			}
		}
		rotateCompass(fromDirection, toDirection);
		locateCar();
	}

	private void rotateCompass(float fromDirection, float toDirection) {
		// Integer division halves the button size before the float conversion, giving a pivot in
		// the button's own pixel coordinates.
		float pivotX = compassButton.getWidth() / 2;
		float pivotY = compassButton.getHeight() / 2;

		RotateAnimation animation = new RotateAnimation(fromDirection, toDirection, pivotX, pivotY);
		animation.setDuration(200);
		// Keeps the compass at the final angle after the 200 ms animation, so the next rotation
		// starts from that stored heading.
		animation.setFillAfter(true);

		compassButton.startAnimation(animation);
	}

	private void locateCar() {
		navigation.locateMap();
	}
}
