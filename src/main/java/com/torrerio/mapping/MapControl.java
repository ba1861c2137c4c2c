/*
 * Wraps one of two map control implementations in a FrameLayout and forwards nearly every call to
 * it. The constructors go through init or initWithWorkspace, which read Environment.isOpenGLMode()
 * once, create either MapControl2 or MapControl1 as the delegate, and add it as a full-size child
 * view. Listener, editing, selection, style, magnifier, animation and plot calls pass straight to
 * that delegate. Only a few methods do work of their own: the Color conversion for the magnifier,
 * the path checks in addPlotLibrary, navigation view setup and the OpenGL-only touch switches. A
 * MapView given through setMapView is kept for navigation and also handed to the delegate's Map.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrerio.data.Color;
import com.torrerio.data.Environment;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import java.io.File;

/**
 * @fileName MapControl.java
 * @className com.torrerio.mapping.MapControl;
 * @brief 地图控件<br>
 */
public class MapControl extends FrameLayout {

	/**
	 * The object all the forwarding methods below call. It is a MapControl2 when
	 * Environment.isOpenGLMode() was true at construction and a MapControl1 otherwise. It stays
	 * null only when init returned early in edit mode, which is the case setMapView and
	 * setMapOverlayEnabled test for.
	 */
	private AbstractMapControl delegate;
	// 标识是否是惯性控制
	boolean mapInertia = false;

	/**
	 * Set only through setMapView; while it is null, the three navigation getters skip their
	 * initNaviViews step.
	 */
	private MapView mapView = null;

	public boolean getIsMapinertia() {
		return mapInertia;
	}
	
	public MapControl(Context context) {
		super(context);
    	// All three view constructors share init, so the choice of delegate and its layout are
    	// decided in one place.
    	init(context);
	}
	
	public MapControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
    	init(context);
	}
	
	public MapControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    	init(context);
    }

    public MapControl(Context context, Workspace workspace) {
    	super(context);
    	// This constructor skips the isInEditMode test that init has, so it always creates a
    	// delegate and binds it to the given workspace.
    	initWithWorkspace(context, workspace);
	}

	private void init(Context context) {
		// In the layout editor preview no delegate is made and no child view is added, so the
		// frame draws empty and delegate remains null.
		if( this.isInEditMode() ) return;
		
		// The rendering mode is read once here, so a later change in Environment does not swap
		// this delegate; enableRotateTouch and enableSlantTouch, by contrast, read the mode again
		// on every call.
		if (Environment.isOpenGLMode()) {
			delegate = new MapControl2(context);
		}else {
			delegate = new MapControl1(context);
		}
		// MATCH_PARENT in both directions stretches the delegate view over the whole frame.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		addView(delegate,params);
	}

	private void initWithWorkspace(Context context, Workspace workspace) {
		if (Environment.isOpenGLMode()) {
			delegate = new MapControl2(context, workspace);
		}else {
			delegate = new MapControl1(context, workspace);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(delegate, params);
	}
	
	public GestureDetector getGestureDetector(){
		return delegate.getGestureDetector();
	}
	
	/**
	 * The caller-supplied Bitmap and the boolean result both pass through unchanged.
	 */
	public boolean outputMap(Bitmap bm){
		return delegate.outputMap(bm);
	}
	/**
     * 获取导航对象 <br>
     * */
	public Navigation getNavigation() {
        // When a MapView was attached, its navigation views are initialised before the navigation
        // object is handed out. Without setMapView, only the delegate's object is returned.
        if (this.mapView != null) {
        		mapView.initNaviViews();
        }
		return delegate.getNavigation();
	}
	/**
     * 获取导航对象 <br>
     * */
	public Navigation2 getNavigation2(){
		// Same MapView step as getNavigation, then the delegate's Navigation2 is returned.
		if (this.mapView != null) {
            mapView.initNaviViews();
	    }
	    return delegate.getNavigation2();
	}
	/**
     * 获取导航对象 <br>
     * */
	public Navigation3 getNavigation3(){
		// Same MapView step as getNavigation, then the delegate's Navigation3 is returned.
		if (this.mapView != null) {
            mapView.initNaviViews();
	    }
		return delegate.getNavigation3();
	}
	
	/**
     * 设置地图惯性监听 <br>
     * */
	public void setMapInertiaListener(MapInertiaListener mapInertiaListener) {
		delegate.setMapInertiaListener(mapInertiaListener);
	}
	
	/**
     * 移除地图惯性监听 <br>
     * */
	public boolean removeMapInertiaListener(MapInertiaListener mapInertiaListener) {
		// Like the other remove methods that return boolean, this hands back the delegate's result
		// unchanged.
		return delegate.removeMapInertiaListener(mapInertiaListener);
	}

	/**
     * 设置绘制结束监听 <br>
     * @param paintProfileListener
     */
	public void  setPaintProfileListener(PaintProfileListener paintProfileListener){
		delegate.setPaintProfileListener(paintProfileListener);
	}
	
	/**
     * 设置编辑状态监听 <br>
     * */
	public void setEditStatusListener(EditStatusListener listener) {
		delegate.setEditStatusListener(listener);
	}
	
	/**
     * 移除编辑状态监听 <br>
     * */
	public boolean removeEditStatusListener(EditStatusListener listener) {
		return delegate.removeEditStatusListener(listener);
	}
	
	/**
     * 添加动作改变监听 <br>
     * */
	public void addActionChangedListener(ActionChangedListener listener) {
		delegate.addActionChangedListener(listener);
	}
	
	/**
     * 移除动作改变监听 <br>
     * */
	public boolean removeActionChangedListener(ActionChangedListener listener) {
		return delegate.removeActionChangedListener(listener);
	}
	
	/**
     * 添加量算状态改变监监听 <br>
     * */
	public void addMeasureStateListener(MeasureStateListener listener) {
		delegate.addMeasureStateListener(listener);
	}
	
	/**
     * 移除量算状态改变监听 <br>
     * */
	public boolean removeMeasureStateListener(MeasureStateListener listener) {
		return delegate.removeMeasureStateListener(listener);
	}
	
	/**
     * 添加量算结果改变监听 <br>
     * */
	public void addMeasureListener(MeasureListener listener) {
		delegate.addMeasureListener(listener);
	}
	
	/**
     * 移除量算结果改变监听 <br>
     * */
	public boolean removeMeasureListener(MeasureListener listener) {
		return delegate.removeMeasureListener(listener);
	}
	
	/**
     * 设置地图绘制前的监听 <br>
     * */
	public void setBeforMapDrawListener(BeforMapDrawListener beforMapDrawListener) {
		delegate.setBeforMapDrawListener(beforMapDrawListener);
	}
	
	/**
     * 添加撤销重做状态改变监听 <br>
     * */
	public void addUndoStateChangeListener(UndoStateChangeListener listener) {
		delegate.addUndoStateChangeListener(listener);
	}
	
	/**
     * 移除撤销重做状态改变监听 <br>
     * */
	public boolean removeUndoStateChangeListener(UndoStateChangeListener listener) {
		return delegate.removeUndoStateChangeListener(listener);
	}
	
	/** 
     * 设置地图参数改变监听 <br>
     * */
	public void setMapParamChangedListener(MapParameterChangedListener listener) {
		delegate.setMapParamChangedListener(listener);
	}
	
	/**
     * 移除地图参数改变监听 <br>
     * */
	public boolean removeMapParamChangedListener(MapParameterChangedListener listener) {
		return delegate.removeMapParamChangedListener(listener);
	}
	
	/**
     * 设置配置改变监听 <br>
     * */
	public void setConfigurationChangedListener(ConfigurationChangedListener listener) {
		delegate.setConfigurationChangedListener(listener);
	}
	
	public boolean onSelect(int x, int y) {
		// The x and y values pass unchanged to the delegate and its boolean result is returned as
		// is; no coordinate conversion happens in this class.
		return delegate.onSelect(x, y);
	}
	
	/**
     * 指定要编辑的几何对象 <br>
     * */
    public boolean appointEditGeometry(int index, Layer layer) {
    	// This class does not check index against the layer; the delegate's result is returned.
    	return delegate.appointEditGeometry(index,layer);
    }
    
    /**
     * 移除配置改变监听 <br>
     * */
	public boolean removeConfigurationChangedListener(ConfigurationChangedListener listener) {
		return delegate.removeConfigurationChangedListener(listener);
	}
	
	/**
     * 设置刷新监听 <br>
     * @param listener
     * */
	public boolean setRefreshListener(RefreshListener listener) {
		// Unlike the other listener setters here, this returns the delegate's boolean result.
		return delegate.setRefreshListener(listener);
	}
	
	/**
     * 将手势支持添加到地图上 <br>
     * @param gestureDetector 
     * */
	public void setGestureDetector(GestureDetector gestureDetector) {
		delegate.setGestureDetector(gestureDetector);
	}
	
	/**
     * 删除地图上的手势检测器 <br>
     * */
	public void deleteGestureDetector() {
		delegate.deleteGestureDetector();
	}
	
	/**
     * 获取地图控件的动作 <br>
     * 
     * */
	public Action getAction() {
		return delegate.getAction();
	}
	
	/**
     * 恢复用户使用 MapControl 时地图控件的动作 <br>
     * */
	public Action getUserAction() {
		return delegate.getUserAction();
	}
	
	/**
     * 提交编辑结果 <br>
     * */
	public boolean submit() {
		return delegate.submit();
	}
	
	/**
     * 取消编辑结果 <br>
     * */
	public boolean cancel() {
		return delegate.cancel();
	}
	
	/**
     * 设置地图控件的动作 <br>
     * @param action Action地图控件的动作 
     * */
	public void setAction(Action action) {
		delegate.setAction(action);
	}
	
	/**
     * 获取选择容限 <br>
     * */
	public double getSelectionTolerance() {
		return delegate.getSelectionTolerance();
	}
	
	/**
     * 设置Selection容限 <br>
     * @param selectionTolerance  地图上选择对象的容限，单位是像素。 
     * */
	public void setSelectionTolerance(double selectionTolerance) {
		delegate.setSelectionTolerance(selectionTolerance);
	}
	
	/**
     * 获取Selection模式 <br>
     * */
	public SelectionMode getSelectionMode() {
		return delegate.getSelectionMode();
	}
	
	/**
     * 设置Selection模式 <br>
     * @param selectionMode Selection模式 
     * */
	public void setSelectionMode(SelectionMode selectionMode) {
		delegate.setSelectionMode(selectionMode);
	}
	
	/**
     * 设置 SnapSetting <br>
     * @param snapSetting 捕捉设置。 
     * */
	public void setSnapSetting(SnapSetting snapSetting) {
		delegate.setSnapSetting(snapSetting);
	}
	
	/**
     * 获取 SnapSetting <br>
     * */
	public SnapSetting getSnapSetting() {
		return delegate.getSnapSetting();
	}
	
	/**
     * Returns the map features snapped last <br>
     * */
	public SnappedElement[] getSnappedElements() {
		return delegate.getSnappedElements();
	}
	
	/**
     * 获取collector <br>
     * */
	public Collector getCollector() {
		return delegate.getCollector();
	}
	
	/**
     * 获取Map <br>
     * */
	public Map getMap() {
		return delegate.getMap();
	}
	
	/**
     * 获取MapControl高 <br>
     * */
    public int getMapHeight() {
    	return delegate.getMapHeight();
    }
    
	/**
     * 获取MapControl宽 <br>
     * */
	public int getMapWidth() {
		return delegate.getMapWidth();
	}
	
	/**
     * 释放控件资源 <br>
     * */
	public void dispose() {
		delegate.dispose();
	}
	
	/**
     * 处理多点触控事件 <br>
     * */
	public boolean onMultiTouch(MotionEvent event) {
		return delegate.onMultiTouch(event);
	}
	
	/**
     * 对捕捉编辑进行撤销操作 <br>
     * */
	public boolean undo() {
		return delegate.undo();
	}
	
	/**
     * 对捕捉编辑进行重做操作 <br>
     * */
	public boolean redo() {
		return delegate.redo();
	}
	
	/**
     * 以动画效果定位到指定位置 <br>
     * */
	public boolean panTo(Point2D center,int duration) {
		// Both center and duration go to the delegate unchanged; cancelAnimation stops a pan or
		// zoom started this way.
		return delegate.panTo(center,duration);
	}
	
	/**
     * 以动画效果缩放到指定比例 <br>
     * */
	public boolean zoomTo(double scale,int duration) {
		return delegate.zoomTo(scale,duration);
	}
	
	/**
     * 停止动画 <br>
     * */
	public boolean cancelAnimation() {
		return delegate.cancelAnimation();
	}
	
	/**
     * 返回当前编辑图层 <br>
     * */
	public Layer getEditLayer() {
		return delegate.getEditLayer();
	}

	/**
     * 删除选择的集合对象 <br>
     * */
	public boolean deleteCurrentGeometry() {
		return delegate.deleteCurrentGeometry();
	}

	/**
     * 返回当前操作的集合对象 <br>
     * */
	public Geometry getCurrentGeometry() {
		return delegate.getCurrentGeometry();
	}
	
	/**
     * 添加实时选中几何对象监听 <br>
     * */
    public void addGeometrySelectedListener(GeometrySelectedListener listener){
    	delegate.addGeometrySelectedListener(listener);
    }
    
    /**
     * 移除实时选中几何对象监听 <br>
     * */
    public void removeGeometrySelectedListener(GeometrySelectedListener listener){
    	delegate.removeGeometrySelectedListener(listener);
    }
    
    /**
     * 添加静态选中几何对象监听 <br>
     * */
    public void setStaticGeometrySelectedListener(GeometrySelectedListener listener){
    	// This calls the delegate's setGeometrySelectedListener, a separate entry from the add and
    	// remove pair above.
    	delegate.setGeometrySelectedListener(listener);
    }
    
    /**
     * 添加查询选中几何对象监听 <br>
     * */
    public void addGeometryIsSelectedListener(GeometryIsSelectedListener listener){
    	delegate.addGeometryIsSelectedListener(listener);
    }
    
    /**
     * 移除查询选中几何对象监听 <br>
     * */
    public void removeGeometryIsSelectedListener(GeometryIsSelectedListener listener){
    	delegate.removeGeometryIsSelectedListener(listener);
    }
    
    /**
     * 添加几何对象删除监听 <br>
     * */
    public void addGeometryDeletingListener(GeometryDeletingListener listener){
    	delegate.addGeometryDeletingListener(listener);
    }
    
    /**
     * 移除几何对象删除监听 <br>
     * */
    public void removeGeometryDeletingListener(GeometryDeletingListener listener){
    	delegate.removeGeometryDeletingListener(listener);
    }
	
    /**
     * 添加几何对象已删除监听 <br>
     * */
    public void addGeometryDeletedListener(GeometryDeletedListener listener){
    	delegate.addGeometryDeletedListener(listener);
    }
   
    /**
     * 移除几何对象已删除监听 <br>
     * */
    public void removeGeometryDeletedListener(GeometryDeletedListener listener){
    	delegate.removeGeometryDeletedListener(listener);
    }
	
   /**
    * 添加几何对象增加监听 <br>
    * */
    public void addGeometryAddedListener(GeometryAddedListener listener){
    	delegate.addGeometryAddedListener(listener);
    }
	
    /**
     * 移除几何对象增加监听 <br>
     * */
    public void removeGeometryAddedListener(GeometryAddedListener listener){
    	delegate.removeGeometryAddedListener(listener);
    }
		
    /**
     * 添加几何对象修改监听 <br>
     * */
    public void addGeometryModifyingListener(GeometryModifyingListener listener){
    	delegate.addGeometryModifyingListener(listener);
    }
    
    /**
     * 设置画笔的线宽 <br>
     * @param strokeWidth
     */
    public void setStrokeWidth(double strokeWidth) {
    	delegate.setStrokeWidth(strokeWidth);
    }
    
    /**
     * 获取画笔的线宽 <br>
     * @return
     */
    public double getStrokeWidth() {
    	return delegate.getStrokeWidth();
    }
    
    /**
     * 设置画笔的颜色 <br>
     * @param strokeColor
     */
    public void setStrokeColor(int strokeColor) {
    	// Stroke, fill, node and selected-object colors cross as plain int values, whereas the
    	// magnifier cross color uses the Color wrapper below.
    	delegate.setStrokeColor(strokeColor);
    }
    
    /**
     * 获取画笔的颜色 <br>
     * @return
     */
    public int getStrokeColor() {
    	return delegate.getStrokeColor();
    }
    
    /**
     * 设置笔刷的颜色 <br>
     * @param strokeFillColor
     */
    public void setStrokeFillColor(int strokeFillColor) {
    	delegate.setStrokeFillColor(strokeFillColor);
    }
    
    /**
     * 获取笔刷的颜色 <br>
     * @return
     */
    public int getStrokeFillColor() {
    	return delegate.getStrokeFillColor();
    }
    
    /**
     * 设置编辑过程中Node的颜色 <br>
     * @param nodeColor
     */
    public void setNodeColor(int nodeColor) {
    	delegate.setNodeColor(nodeColor);
    }
    
    /**
     * 获取编辑过程中Node的颜色 <br>
     * @return
     */
    public int getNodeColor() {
    	return delegate.getNodeColor();
    }
    
    /**
     * 设置编辑过程中Node的尺寸 <br>
     * @param nodeSize Node对象的宽度和高度,单位是像素
     */
    public void setNodeSize(double nodeSize) {
    	delegate.setNodeSize(nodeSize);
    }
    
    /**
     * 获取编辑过程中Node的尺寸 <br>
     * @return
     */
    public double getNodeSize() {
    	return delegate.getNodeSize();
    }
    
    /**
     * Unlike the int and double style setters, this passes a whole GeoStyle object to the
     * delegate.
     */
    public void setNodeStyle(GeoStyle geoStyle){
    	delegate.setNodeStyle(geoStyle);
    }
    
    
    /**
     * 设置编辑过程中选中颜色 <br>
     * @param objectColor
     */
    public void setObjectColor(int objectColor) {
    	delegate.setObjectColor(objectColor);
    }
    
    /**
     * 获取编辑过程中选中颜色 <br>
     * @return
     */
    public int getObjectColor() {
    	return delegate.getObjectColor();
    }
    
    /**
     * 设置编辑过程中选中宽度 <br>
     * @param objectWidth
     */
    public void setObjectWidth(double objectWidth) {
    	delegate.setObjectWidth(objectWidth);
    }
    
    /**
     * 获取编辑状态下对象的宽度 <br>
     * @return
     */
    public double getObjectWidth() {
    	return delegate.getObjectWidth();
    }
    
    
    
	
    /**
     * 移除几何对象修改监听 <br>
     * */
    public void removeGeometryModifyingListener(GeometryModifyingListener listener){
    	delegate.removeGeometryModifyingListener(listener);
    }
    
    /**
     * 添加几何对象修改完成监听 <br>
     * */
    public void addGeometryModifiedListener(GeometryModifiedListener listener){
    	delegate.addGeometryModifiedListener(listener);
    }
   
    /**
     * 移除几何对象修改完成监听 <br>
     * */
    public void removeGeometryModifiedListener(GeometryModifiedListener listener){
    	delegate.removeGeometryModifiedListener(listener);
    }
    
    /**
     * 设置控件是否启用放大镜 <br>
     * @param enabled
     */
    public void setMagnifierEnabled(boolean enabled) {
		delegate.setMagnifierEnabled(enabled);
	}
	

    /**
     * 获取控件是否启用放大镜 <br>
     * @return
     */
	public boolean isMagnifierEnabled() {
		return delegate.isMagnifierEnabled();
	}
	

	/**
     * 设置放大镜半径 <br>
     * @param radius
     */
	public void setMagnifierRadius(int radius) {
		delegate.setMagnifierRadius(radius);
	}
	

	/**
     * 获取放大镜准星颜色 <br>
     * @return
     */
	public Color getMagnifierCrossColor() {
		// The delegate holds the cross color as an int, which is wrapped in a new Color on each
		// call. Changing the returned object therefore does not alter the magnifier until it is
		// passed back through setMagnifierCrossColor.
		return new Color(delegate.getMagnifierCrossColor());
	}
	

	/**
     *  设置放大镜准星颜色 <br>
     * @param magnifierCrossColor
     */
	public void setMagnifierCrossColor(Color magnifierCrossColor) {
		// The color is converted with getRGBA() before forwarding, so a null argument throws
		// NullPointerException here before the delegate is reached.
		delegate.setMagnifierCrossColor(magnifierCrossColor.getRGBA());
	}
	
	public int getMagnifierRadius()
	{
		return delegate.getMagnifierRadius();
	}
    
	
	public void setPlotSymbol(long libraryId, long plotSymbolcode){
		delegate.setPlotSymbol(libraryId,plotSymbolcode);
	}
	
	
    
	/**
	 * Returns -1 without calling the delegate when the path is null, does not end in the exact
	 * lowercase suffix .plot, or names nothing on disk; otherwise the delegate's id is returned.
	 * For example, a path ending in map.PLOT gives -1 because endsWith is case-sensitive, while an
	 * existing file ending in map.plot reaches the delegate.
	 */
	public long addPlotLibrary(String libraryPath){
		if(libraryPath == null){
			return -1;
		}
		if(!libraryPath.endsWith(".plot")){
			return -1;
		}
		File libraryFile = new File(libraryPath);
		if(!libraryFile.exists()){
			return -1;
		}
		return delegate.addPlotLibrary(libraryPath);
	}
	
	/**
	 * No check is made here; the id goes straight to the delegate.
	 */
	public void removePlotLibrary(long libraryId){
		delegate.removePlotLibrary(libraryId);
	}
    
	/**
	 * Package-private, so only classes in this package read the cached map angle through it.
	 */
	double getCacheMapAngle(){
		return delegate.getCacheMapAngle();
	}

	/**
	 * Package-private redraw trigger, wrapped by the protected static draw method below.
	 */
	void refresh() {
		delegate.redraw();
	}
	
	
	@Override
    public void setOnTouchListener(View.OnTouchListener l) {
    	// The same listener is attached to the inner delegate view first and then to this outer
    	// frame.
    	delegate.setOnTouchListener(l);
    	super.setOnTouchListener(l);
    }

    /**
     * 控件控制,请勿调用
     * @param mapControl
     */
	protected static void draw(MapControl mapControl) {
		mapControl.refresh();
	}
	
	/**
     * 控件控制,请勿调用
     * @param mapControl
     * @param bitmap
     * @param id
     */
	public static void setDynBitmap(MapControl mapControl, Bitmap bitmap, int id) {
		// Public, unlike the other static forwarders here, which are protected.
		mapControl.setDynBitmap(bitmap,id);
	}
	
	protected void setDynBitmap(Bitmap bitmap, int id) {
		delegate.setDynBitmap(bitmap,id);
	}
	
	/**
     * 控件控制..请勿调用
     * @param mapControl
     * @param x
     * @param y
     */
	protected static void setDeltaXY(MapControl mapControl, float x, float y) {
		mapControl.setDeltaXY(x,y);
	}
	
	
	 protected void setDeltaXY(float x, float y) {
		 delegate.setDeltaXY(x,y);
	 }
	 
	 /**
	     * 控件控制,请勿调用
	     * @param mapControl
	     * @param scale
	     */
		protected static void setDynScale(MapControl mapControl, float scale) {
			mapControl.setDynScale(scale);
		}
		
		 protected void setDynScale(float scale) {
			delegate.setDynScale(scale);
		 }
		 
		 /**
		     * 控件控制,请勿调用
		     * @param x
		     */
		protected static void setDynDownXY(MapControl mapControl, float x, float y){
			mapControl.setDynDownXY(x,y);
		}
		
		/**
	     * 控件控制,请勿调用
	     * 
	     */
		protected void setDynDownXY(float x, float y) {
			delegate.setDynDownXY(x,y);
		}
		
		/**
	     * 控件控制,请勿调用
	     * 
	     */
		public int getDynCount(){
			return delegate.getDynCount();
		}
		
		/**
	     * 控件控制,请勿调用
	     * 
	     */
	void setMapView(MapView mapView) {
		// The view is kept for the navigation getters and also passed to the delegate's Map. With
		// a null delegate, as in edit mode, only the field is set.
		this.mapView = mapView;
		if(delegate != null){
			delegate.getMap().setMapView(mapView);
		}
	}
	
	/**
     * 控件控制，不用管
     */
	void setMapOverlayEnabled(boolean isOverlay){
		if(delegate == null){
			return ;
		}
		// The delegate's mapOverlayEnabled field is written before setMapOverlay is called, so the
		// flag already holds the new value while that call runs.
		delegate.mapOverlayEnabled = isOverlay;
		delegate.setMapOverlay(isOverlay);
	}
	
	/**
	 * 设置地图控件的惯性移动状态
	 * @param mapInertia 
	 */
	public void setMapInertiaEnabled(boolean mapInertia) {
		delegate.setMapInertiaEnabled(mapInertia);
	}

	/**
	 * Each Point is handed to the delegate one at a time; the native jni_AddTouchPoint methods
	 * take integer x and y.
	 */
	public void addTouchPoint(Point point){
		delegate.addTouchPoint(point);
	}
	
	
	
	public void enableRotateTouch(boolean enabled){
		// The call is forwarded only in OpenGL mode and otherwise silently ignored. Rotation and
		// slant switches are declared only in MapControl2Native, whose jni_New takes a
		// MapControl2.
		if(Environment.isOpenGLMode()){
			delegate.enableRotateTouch(enabled);	
		}
	}
	
	
	
	public void enableSlantTouch(boolean enabled){
		// Same OpenGL-only guard as enableRotateTouch.
		if(Environment.isOpenGLMode()){
			delegate.enableSlantTouch(enabled);
		}
	}

	/**
	 * The Point2Ds collection goes to the delegate as one object, whereas the native
	 * jni_AddPlotObject methods take separate x and y double arrays.
	 */
	public void addPlotObject(long libraryId, long symbolId, Point2Ds point2DSet) {
		delegate.addPlotObject(libraryId,symbolId,point2DSet);
	}
}
