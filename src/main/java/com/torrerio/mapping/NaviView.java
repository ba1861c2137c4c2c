/*
 * Builds a navigation overlay from a layout loaded through NaviResourceLoader, keeps it hidden
 * until guidance starts, and fills in its turn, road-name, remaining-distance and remaining-time
 * fields from Navigation listener callbacks. setMapControl registers that listener and stores the
 * Navigation and MapControl used by the click handler, the pause toggle and the compass code. One
 * click listener branches on view id to exit confirmation, pause/resume, zoom, whole-route view,
 * car-up toggling and recentring. lastDirection and guidePaused carry state between calls: the
 * last heading used for compass animation and whether guidance is paused.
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
import com.torrerio.navi.Navigation;

import java.text.DecimalFormat;

/**
 * 导航视图.
 */
class NaviView extends FrameLayout {

	Context context;
	View naviLayout;
	View noGpsLayout;
	TextView noGpsText;
	TextView drivingGuideText;
	ImageButton closeButton;
	ImageButton settingButton;
	ImageView turnIcon;
	TextView segRemainText;
	TextView nextRoadNameText;
	TextView routeRemainDisText;
	TextView routeRemainTimeText;
	TextView nextRoadGotoText;
	Button zoomOutButton;
	Button zoomInButton;
	Button allViewButton;
	Button compassButton;
	Button locateCarButton;
	Navigation navigation;
	MapControl mapControl;

	/**
	 * initView creates default options; setViewOptions replaces them, and onStartNavi reads
	 * isViewVisible from whichever object is current when guidance starts.
	 */
	NaviViewOptions viewOptions;

	// 最后方向记录
	float lastDirection = 0;
	/**
	 * onStartNavi resets this to false and sets the pause drawable, so a pause left from an
	 * earlier run does not carry into a new one.
	 */
	boolean guidePaused = false;

	public NaviView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Language strings and the plugin path are set before inflating, because the layout and
		// every later drawable come through NaviResourceLoader from the map.jar under the app's
		// files directory.
		NaviStrings.applyLanguage();
		viewOptions = new NaviViewOptions();
		NaviResourceLoader.pluginEnabled = true;
		NaviResourceLoader.setApkPath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/map.jar");
		naviLayout = NaviResourceLoader.inflateLayout(context, R.layout.naviview_main, null);
		// The overlay stays invisible until onStartNavi; arrival and stop callbacks hide it again.
		naviLayout.setVisibility(View.INVISIBLE);
		addView(naviLayout);

		noGpsLayout = naviLayout.findViewById(R.id.ly_navi_no_gps);
		noGpsText = (TextView) naviLayout.findViewById(R.id.txt_no_gps);
		drivingGuideText = (TextView) naviLayout.findViewById(R.id.txt_driving_guide);
		turnIcon = (ImageView) naviLayout.findViewById(R.id.img_turn_info);
		segRemainText = (TextView) naviLayout.findViewById(R.id.txt_seg_remain_dis);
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

		// The info panels get the shared listener, but onClick has no branch for their ids, so
		// clicking them runs no action.
		naviLayout.findViewById(R.id.ly_navi_info_top).setOnClickListener(clickListener);
		naviLayout.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(clickListener);
	}

	public void setMapControl(MapControl mapControl) {
		// mapControl is stored before the null check, so with no Navigation the zoom buttons still
		// reach the map while navigation stays unset and no callbacks are registered.
		this.mapControl = mapControl;

		Navigation navigation = mapControl.getNavigation();
		if (navigation == null) {
			return;
		}
		
		this.navigation = navigation;
		this.navigation.addNaviInfoListener(new NaviListener() {

			@Override
			public void onStartNavi() {
				// Only the whole overlay depends on the view option; the no-GPS panel and its
				// texts below are set either way.
				if (viewOptions.isViewVisible()) {
					naviLayout.setVisibility(View.VISIBLE);
				}

				noGpsLayout.setVisibility(View.VISIBLE);
				noGpsText.setText(NaviStrings.locatingText);
				drivingGuideText.setText(NaviStrings.openAreaHint);
				Drawable drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_pause);
				settingButton.setBackgroundDrawable(drawable);
				// Starting guidance always resumes it, matching the pause drawable set just above.
				NaviView.this.navigation.resumeGuide();
				guidePaused = false;
				// Seeds remaining distance and time from the planned path before the first info
				// update arrives.
				updateRouteRemain();				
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
			public void onPlayNaviMessage(String info) {
				// 播放合成语音音频暂时没有实现
			}

			@Override
			public void onNaviInfoUpdate(NaviInfo info) {
				// Each info update hides the no-GPS panel shown by onStartNavi or onAdjustFailure.
				noGpsLayout.setVisibility(View.INVISIBLE);
				updateNaviInfo(info);
			}
			
			@Override
			public void onAdjustFailure(){
				// Reuses the no-GPS panel with different texts; the next onNaviInfoUpdate hides it
				// again.
				noGpsLayout.setVisibility(View.VISIBLE);
				noGpsText.setText(NaviStrings.noRoadText);
				drivingGuideText.setText(NaviStrings.driveToRoadHint);
			}
		});
	}

	public void setViewOptions(NaviViewOptions options){
		viewOptions = options;
		// Compass visibility applies at once, while view visibility is read only at the next
		// onStartNavi; INVISIBLE keeps the button's layout space.
		if(viewOptions.isCompassVisible()) {
			compassButton.setVisibility(View.VISIBLE);
		} else {
			compassButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateRouteRemain(){
		
		NaviPath path = navigation.getNaviPath();
		if (path == null) {
			return;
		}
		
		// The length is cast to int, dropping any fraction: 1234.9 becomes 1234, shown as "1.2"
		// plus the kilometres unit.
		updateRouteRemainDis((int)path.getLength());
		updateRouteRemainTime(path.getTime());
	}
	
	// 显示导航信息
	private void updateNaviInfo(NaviInfo info) {

		DecimalFormat df = new DecimalFormat("0.0");
		// 转向距离
		int segRemainMeter = info.SegRemainDis;
		String segRemain = "";
		// Values below 2, including 0 and negatives, show as 1 with the singular unit; 2 to 999
		// use the plural unit; 1000 and up are divided by 1000 and shown to one decimal, so 2345
		// becomes "2.3" and 1250 becomes "1.2" under DecimalFormat's half-even rounding.
		if (segRemainMeter < 2) {
			segRemainMeter = 1;
			segRemain = segRemainMeter + NaviStrings.meterUnit;
		} else if (segRemainMeter < 1000) {
			segRemain = segRemainMeter + NaviStrings.metersUnit;
		} else {
			segRemain = df.format(segRemainMeter / 1000.0) + NaviStrings.kilometersUnit;
		}
		segRemain += NaviStrings.laterText;
		segRemainText.setText(segRemain);

		// 下一道路名
		if (info.NextRoadName.equals("")) {
			nextRoadNameText.setText(NaviStrings.unnamedRoadText);
		} else {
			nextRoadNameText.setText(info.NextRoadName);
		}

		// 转向动作
		String nextRoad = info.NextRoadName;
		String curRoad = info.CurRoadName;
		// equals is called on both names, so neither may be null; the keep-on text appears only
		// when the names match and are non-empty, and both-empty or differing names show the enter
		// text.
		if (nextRoad.equals("") && curRoad.equals("")) {
			nextRoadGotoText.setText(NaviStrings.enterText);
		} else if (nextRoad.equals(curRoad)) {
			nextRoadGotoText.setText(NaviStrings.keepOnText);
		} else {
			nextRoadGotoText.setText(NaviStrings.enterText);
		}

		// 导航信息面板 - 剩余距离
		updateRouteRemainDis(info.RouteRemainDis);
		
		// 导航信息面板 - 到达时间
		updateRouteRemainTime(info.RouteRemainTime);
		
		// 转向图标
		Drawable turnDrawable;
		// Types 0 to 7 and 10 have their own drawables; 8, 9 and any other value fall back to
		// turn_info_0.
		switch (info.IconType) {
		case 0:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 1:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_1);
			break;
		case 2:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_2);
			break;
		case 3:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_3);
			break;
		case 4:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_4);
			break;
		case 5:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_5);
			break;
		case 6:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_6);
			break;
		case 7:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_7);
			break;
		case 8:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 9:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 10:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_10);
			break;
		default:
			turnDrawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		}
		turnIcon.setBackgroundDrawable(turnDrawable);

		// 指南针
		if (navigation.getCarUpFront()) {
			// The compass turns only in car-up mode, from the previous heading to the new one.
			rotateCompass(lastDirection, (float) info.Direction);
		}

		// The heading is recorded even outside car-up mode, so toggleCarUp can rotate straight to
		// the current value.
		lastDirection = (float) info.Direction;
	}

	private void updateRouteRemainDis(int routeRemainDisMeter){
		DecimalFormat df = new DecimalFormat("0.0");
		String routeRemainDis = "";
		// For an int this matches the segment rule: 1 and below show "1" with the singular unit,
		// e.g. 0 becomes 1, and 999 stays in metres.
		if (routeRemainDisMeter <= 1) {
			routeRemainDisMeter = 1;
			routeRemainDis = routeRemainDisMeter + NaviStrings.meterUnit;
		} else if (routeRemainDisMeter < 1000) {
			routeRemainDis = routeRemainDisMeter + NaviStrings.metersUnit;
		} else {
			routeRemainDis = df.format(routeRemainDisMeter / 1000.0) + NaviStrings.kilometersUnit;
		}
		routeRemainDisText.setText(routeRemainDis);
	}
	
	private void updateRouteRemainTime(double routeRemainTime){
		String routeRemainTimeString = "";
		// One minute is added before formatting: 0 becomes 1 and shows the under-one-minute text,
		// 58 becomes 59 minutes, and 119 becomes 120, which reads as 2 hours.
		routeRemainTime += 1;
		int hour;
		int min;
		if (NaviStrings.useEnglish) {
			if (routeRemainTime < 2) {
				routeRemainTimeString = "arrived in one minute";
			} else if (routeRemainTime < 60) {
				routeRemainTimeString = "arrived " + (int) routeRemainTime + " minutes later";
			} else {
				hour = (int) (routeRemainTime / 60);
				// The modulo runs on the double before the cast: 90.7 becomes 91.7 after the
				// increment, giving hour 1 and min 31, so the English text reads "one hour and 31
				// minutes".
				min = (int) (routeRemainTime % 60);
				if (min == 0) {
					if (hour == 1) {
						routeRemainTimeString = "arrived in one hour";
					} else {
						routeRemainTimeString = "arrived " + hour + " hours later";
					}
				} else {
					if(hour == 1) {
						routeRemainTimeString = "arrived one hour and " + min + " minutes later";
					} else {
						routeRemainTimeString = "arrived " + hour + " hours and " + min + " minutes later";
					}
				}
			}
		} else {
			// Same thresholds as the English branch, but a single hour is not worded specially.
			if (routeRemainTime < 2) {
				routeRemainTimeString = "少于一分钟后到达";
			} else if (routeRemainTime < 60) {
				routeRemainTimeString = (int) routeRemainTime + "分钟后到达";
			} else {
				hour = (int) (routeRemainTime / 60);
				min = (int) (routeRemainTime % 60);
				if (min == 0) {
					routeRemainTimeString = hour + "小时后到达";
				} else {
					routeRemainTimeString = hour + "小时" + min + "分钟后到达";
				}
			}
		}
		routeRemainTimeText.setText(routeRemainTimeString);
	}
	
	// 退出确认对话框
	private void showExitConfirm() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
		dialog.setTitle(NaviStrings.promptTitle);  
		dialog.setMessage(NaviStrings.exitConfirmMessage);  
		// Only the positive button calls stopGuide; the negative button just dismisses.
		dialog.setPositiveButton(NaviStrings.sureText, new DialogInterface.OnClickListener() {  
		  
			@Override public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
				navigation.stopGuide();
			}  
		});  
		dialog.setNegativeButton(NaviStrings.cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});  
		dialog.create().show();
	}
	
	// 暂停继续按钮
	private void toggleGuidePause() {
		Drawable drawable;
		// Pausing sets the start drawable and resuming sets the pause drawable, and guidePaused
		// flips to match each call to Navigation.
		if (!guidePaused) {
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_start);
			navigation.pauseGuide();
			guidePaused = true;
		} else {
			drawable = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_pause);
			navigation.resumeGuide();
			guidePaused = false;
		}
		settingButton.setBackgroundDrawable(drawable);
	}

	// 按钮响应
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// The branches are separate ifs, but the ids differ, so a click runs at most one of
			// them.
			int id = v.getId();

			// 退出导航按钮
			if (id == R.id.imgbtn_navi_close) {
				showExitConfirm();
			}
			
			// 暂停继续按钮
			if (id == R.id.imgbtn_navi_setting) {
				toggleGuidePause();
			}
			
			// 地图缩放
			if (id == R.id.btn_navi_view_zoomin) {
				// Each zoom step is followed by refresh so the map redraws at the new scale.
				mapControl.getMap().zoom(2);
				mapControl.getMap().refresh();
			}
			
			if (id == R.id.btn_navi_view_zoomout) {
				mapControl.getMap().zoom(0.5);
				mapControl.getMap().refresh();
			}

			// 全览按钮
			if (id == R.id.btn_navi_allview) {
				GeoLine path = navigation.getRoute();
				// Does nothing when there is no route; otherwise the map fits the route's bounds,
				// then the GeoLine is disposed, so it is not kept after use.
				if(path != null) {
					mapControl.getMap().setViewBounds(path.getBounds());
					mapControl.getMap().refresh();
					path.dispose();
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

	// 指南针
	private void toggleCarUp() {
		float fromDegrees = 0;
		float toDegrees = 0;
		// Car-up toggling works only in full-screen draw model or OpenGL mode; otherwise the
		// method returns before animating or recentring.
		if (!mapControl.getMap().isFullScreenDrawModel() && !Environment.isOpenGLMode()) {
			return;
		} else {
			if (navigation.getCarUpFront()) {
				navigation.setCarUpFront(false);
				fromDegrees = lastDirection;
				toDegrees = 0;
			} else {
				// If setCarUpFront(true) returns false, both angles stay 0, so the animation does
				// not turn the compass, yet locateCar still runs.
				if (navigation.setCarUpFront(true)) {
					fromDegrees = 0;
					toDegrees = lastDirection;
				}
			}
		}

		rotateCompass(fromDegrees, toDegrees);
		locateCar();
	}

	// 旋转指南针
	private void rotateCompass(float fromDegrees, float toDegrees) {
		// The pivot is half the width and height with integer division first, so a 45-pixel button
		// pivots at 22; setFillAfter keeps the final angle after the 200 ms rotation.
		float centerX = compassButton.getWidth() / 2;
		float centerY = compassButton.getHeight() / 2;
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, centerX, centerY);
		rotateAnimation.setDuration(200L);
		rotateAnimation.setFillAfter(true);
		compassButton.startAnimation(rotateAnimation);
	}

	// 车辆位置
	private void locateCar() {
		// Recentring is left to Navigation; toggleCarUp calls this after every toggle that passes
		// its mode check.
		navigation.locateMap();
	}
}
