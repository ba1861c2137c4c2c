/*
 * Shows a turn-by-turn panel for a Navigation3 over a map. The panel is inflated from a separate
 * resource file through NaviResourceLoader, and bindNavigation subscribes it to the navigation's
 * events. Start, info-update, road-failure, stop and arrival events show or hide the panel and its
 * no-GPS banner, and fill in remaining distances, next road, remaining time and the turn icon.
 * Buttons pause or resume guidance, confirm before stopping, zoom, fit the route, toggle car-up
 * orientation with an animated compass and re-centre on the car. bindNavigation must succeed
 * before any button is used, since the handlers call mapControl and navigation3 directly.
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
import com.torrerio.navi.Navigation3;

import java.text.DecimalFormat;

class NaviView3 extends FrameLayout{
	Context context;
	View naviLayout;
	View noGpsLayout;
	TextView noGpsText;
	TextView drivingGuideText;
	ImageView turnIcon;
	TextView segRemainText;
	TextView nextRoadText;
	
	TextView routeRemainDisText;
	TextView routeRemainTimeText;
	ImageButton closeButton;
	ImageButton settingButton;
	Button zoomOutButton;
	Button zoomInButton;
	Button allViewButton;
	Button compassButton;
	Button locateCarButton;
	
	Navigation3 navigation3;
	MapControl mapControl;
	/**
	 * Heading from the latest info update; toggleCarUpFront uses it as the compass animation's
	 * start or end angle.
	 */
	float lastDirection = 0f;
	/**
	 * True while guidance is paused through the setting button; onStartNavi resets it to false.
	 */
	boolean paused = false;
	
	/**
	 * Default options until setViewOptions replaces them; onStartNavi reads them to decide whether
	 * the panel appears.
	 */
	NaviViewOptions viewOptions;
	
	public NaviView3(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		viewOptions = new NaviViewOptions();
		// Plugin loading is switched on and pointed at map.jar under the app's files directory
		// before inflating, so the layout and drawables come from that file. The context must then
		// be an Activity.
		NaviResourceLoader.pluginEnabled = true;
		String filePath = context.getFilesDir().getAbsolutePath()+"/config/mapRes/map.jar";
		NaviResourceLoader.setApkPath(filePath);
		
		naviLayout = NaviResourceLoader.inflateLayout(context, R.layout.naviview_main, null);
		// Hidden until a navigation start event arrives.
		naviLayout.setVisibility(View.INVISIBLE);
		addView(naviLayout);
		
		noGpsLayout = naviLayout.findViewById(R.id.ly_navi_no_gps);
		noGpsText = (TextView)naviLayout.findViewById(R.id.txt_no_gps);
		drivingGuideText = (TextView) naviLayout.findViewById(R.id.txt_driving_guide);
		turnIcon = (ImageView) naviLayout.findViewById(R.id.img_turn_info);
		segRemainText = (TextView)naviLayout.findViewById(R.id.txt_seg_remain_dis);
		nextRoadText = (TextView)naviLayout.findViewById(R.id.txt_next_road_name);
		routeRemainDisText = (TextView)naviLayout.findViewById(R.id.txt_route_remain_dis);
		routeRemainTimeText = (TextView)naviLayout.findViewById(R.id.txt_route_remain_time);
		closeButton = (ImageButton)naviLayout.findViewById(R.id.imgbtn_navi_close);
		settingButton = (ImageButton)naviLayout.findViewById(R.id.imgbtn_navi_setting);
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
		// The two info panels share the listener, but their ids match none of its branches, so a
		// tap on them does nothing.
		naviLayout.findViewById(R.id.ly_navi_info_top).setOnClickListener(clickListener);
		naviLayout.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(clickListener);
	}
	
	public void bindNavigation(MapControl mapControl){
		this.mapControl = mapControl;
		Navigation3 navigation3 = this.mapControl.getNavigation3();
		// Without a Navigation3, no listener is registered and the panel stays hidden; mapControl
		// is still kept.
		if (navigation3 == null) {
			return;
		}
		this.navigation3 = navigation3;
		this.navigation3.addNaviInfoListener(new NaviListener() {
			
			@Override
			public void onStopNavi() {
				naviLayout.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onStartNavi() {
				if(viewOptions.isViewVisible()){
					naviLayout.setVisibility(View.VISIBLE);
				}
				// A start shows the locating banner until the first info update hides it. It also
				// resets the setting button to the pause icon and resumes guidance, so each run
				// begins unpaused.
				noGpsLayout.setVisibility(View.VISIBLE);
                noGpsText.setText("卫星定位中");
                drivingGuideText.setText("请行驶到开阔地带");
                
                Drawable image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_pause);
                settingButton.setBackground(image);
                NaviView3.this.navigation3.resumeGuide();
                paused = false;
                
				// Fills in distance and time for the whole path before any info update arrives.
				updateRouteSummary();
			}
			
			@Override
			public void onPlayNaviMessage(String message) {
				
			}
			
			@Override
			public void onNaviInfoUpdate(NaviInfo info) {
				noGpsLayout.setVisibility(View.INVISIBLE);
				updateNaviInfo(info);
			}
			
			@Override
			public void onAdjustFailure() {
                // Shows the no-road banner; the next info update hides it again.
                noGpsLayout.setVisibility(View.VISIBLE);
                noGpsText.setText("附近没有道路");
                drivingGuideText.setText("请行驶到附近道路");
			}
			
			@Override
			public void onAarrivedDestination() {
				naviLayout.setVisibility(View.INVISIBLE);
			}
		});
		
	}
	
	public void setViewOptions(NaviViewOptions viewOptions){
		this.viewOptions = viewOptions;
		// Only the compass button depends on the options here; panel visibility is read again at
		// each start.
		if(this.viewOptions.isCompassVisible()){
			compassButton.setVisibility(View.VISIBLE);
		}else{
			compassButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateRouteSummary() {
		NaviPath path = navigation3.getNaviPath();
		if (path == null) {
			return;
		}
		// The path length is truncated to whole meters.
		showRouteRemainDis((int)path.getLength());
		showRouteRemainTime(path.getTime());
	}
	
	private void updateNaviInfo(NaviInfo info) {
		
		DecimalFormat df = new DecimalFormat("0.0");
		// One meter is added before formatting. So 999 remaining becomes 1000 and is shown in
		// kilometers as "1.0", 2499 becomes "2.5", and any negative result shows 0.
		int dis = info.SegRemainDis + 1;
		String s;
		if (dis < 0) {
			s = "0米后";
		}
		else if (dis < 1000) {
			s = dis + "米后";
		}
		else {
			s = df.format(dis / 1000.0) + "公里后";
		}
		segRemainText.setText(s);
		// An empty road name and "0" both show the unnamed-road text.
		if (info.NextRoadName.equals("") || info.NextRoadName.equals("0")) {
			nextRoadText.setText("无名路");
		}
		else {
			nextRoadText.setText(info.NextRoadName);
		}
		showRouteRemainDis(info.RouteRemainDis);
		showRouteRemainTime(info.RouteRemainTime);
		
		Drawable image;
		// Icon types 0 to 7 and 10 to 19 have their own drawables; 8, 9 and any other value use
		// turn_info_0.
		switch (info.IconType) {
		case 0:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 1:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_1);
			break;
		case 2:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_2);
			break;
		case 3:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_3);
			break;
		case 4:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_4);
			break;
		case 5:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_5);
			break;
		case 6:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_6);
			break;
		case 7:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_7);
			break;
		case 8:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 9:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		case 10:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_10);
			break;
		case 11:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_11);
			break;
		case 12:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_12);
			break;
		case 13:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_13);
			break;
		case 14:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_14);
			break;
		case 15:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_15);
			break;
		case 16:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_16);
			break;
		case 17:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_17);
			break;
		case 18:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_18);
			break;
		case 19:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_19);
			break;
		default:
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.turn_info_0);
			break;
		}
		turnIcon.setBackground(image);
		// The compass turns only in car-up-front mode, but lastDirection is updated every time, so
		// a later toggle starts from the current heading.
		if(navigation3.getCarUpFront()){
			rotateCompass(lastDirection,(float) info.Direction);
		}
		lastDirection = (float) info.Direction;
	}
	
	private void showRouteRemainDis(int routeRemainDisMeter) {
		DecimalFormat df = new DecimalFormat("0.0");
		String s;
		// Same thresholds as the segment distance but without the added meter: 12340 shows "12.3"
		// kilometers.
		if (routeRemainDisMeter < 0) {
			s = "0米";
		}
		else if (routeRemainDisMeter < 1000) {
			s = routeRemainDisMeter + "米";
		}
		else {
			s = df.format(routeRemainDisMeter / 1000.0) + "公里";
		}
		routeRemainDisText.setText(s);
	}

	private void showRouteRemainTime(double remainTimeMin) {
		String s;
		// One minute is added first. So 0.5 becomes 1.5 and shows the under-a-minute text, 58.2
		// becomes 59.2 and shows 59 minutes, and 124 becomes 125 and shows 2 hours 5 minutes. At
		// 119 the result is exactly 2 hours and the minutes part is left out.
		remainTimeMin++;
		if (remainTimeMin < 2) {
			s = "少于一分钟后到达";
		}
		else if (remainTimeMin < 60) {
			int minutes = (int)remainTimeMin;
			s = minutes + "分钟后到达";
		}
		else {
			int hours = (int) (remainTimeMin / 60);
			int minutes = (int) (remainTimeMin % 60);
			if (minutes == 0) {
				s = hours + "小时后到达";
			}
			else {
				s = hours + "小时" + minutes + "分钟后到达";
			}
		}
		routeRemainTimeText.setText(s);
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确认退出导航？");
		// Only the positive button stops guidance; cancel just closes the dialog.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				navigation3.stopGuide();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void toggleGuidePause(){
		Drawable image;
		// The button shows the next available action: the start icon while paused and the pause
		// icon while running.
		if(!paused){
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_start);
			navigation3.pauseGuide();
			paused = true;
		}else{
			image = NaviResourceLoader.getPluginResources(context).getDrawable(R.drawable.sim_navi_pause);
			navigation3.resumeGuide();
			paused = false;
		}
		settingButton.setBackground(image);
	}
	
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.imgbtn_navi_close){
				showExitDialog();
			}
			if(id==R.id.imgbtn_navi_setting){
				toggleGuidePause();
			}
			if(id==R.id.btn_navi_view_zoomin){
				mapControl.getMap().zoom(2);
				mapControl.getMap().refresh();
			}
			if(id==R.id.btn_navi_view_zoomout){
				mapControl.getMap().zoom(0.5);
				mapControl.getMap().refresh();
			}
			if(id==R.id.btn_navi_allview){
				GeoLine route = navigation3.getRoute();
				if(route != null){
					// Fits the map to the route's bounds, then disposes the route object; nothing
					// happens when there is no route.
					mapControl.getMap().setViewBounds(route.getBounds());
					mapControl.getMap().refresh();
					route.dispose();
				}
			}
			if(id==R.id.btn_navi_compass){
				toggleCarUpFront();
			}
			if(id==R.id.btn_navi_locate_car){
				locateCar();
			}
		}
	};
	
	private void toggleCarUpFront(){
		// Orientation changes only in full-screen draw mode or OpenGL mode; otherwise the tap is
		// ignored.
		if(!mapControl.getMap().isFullScreenDrawModel() && !Environment.isOpenGLMode()){
			return;
		}
		float startDirection = 0f;
		float endDirection = 0f;
		// Turning car-up off animates the compass from the last heading back to 0. Turning it on
		// animates from 0 to the last heading, but only when setCarUpFront accepts the change;
		// otherwise the animation runs from 0 to 0.
		if(navigation3.getCarUpFront()){
			navigation3.setCarUpFront(false);
			startDirection = lastDirection;
		}else{
			if(navigation3.setCarUpFront(true)){
				endDirection = lastDirection;
			}
		}
		rotateCompass(startDirection,endDirection);
		// Re-centres on the car after every toggle.
		locateCar();
	}
	
	private void rotateCompass(float startDirection,float endDirection){
		// The pivot is the button's centre in whole pixels, because the int width and height are
		// halved before conversion to float; for example, a 45-pixel width gives 22.
		float pivotX = compassButton.getWidth() / 2;
		float pivotY = compassButton.getHeight() / 2;
		RotateAnimation anim = new RotateAnimation(startDirection, endDirection, pivotX, pivotY);
		anim.setDuration(200);
		// Keeps the final angle after the 200 ms animation instead of snapping back.
		anim.setFillAfter(true);
		compassButton.startAnimation(anim);
	}
	
	private void locateCar(){
		navigation3.locateMap();
	}
}
