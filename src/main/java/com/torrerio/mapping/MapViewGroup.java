package com.torrerio.mapping;

import android.view.MotionEvent;
import android.view.View;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

import java.util.Vector;

/**
 * MapViewGroup 用于管理复数MapView的操作同步。
 */
public class MapViewGroup {
	/**
	 * The first MapView added becomes the main view; its map is the reference for the others and
	 * it cannot be removed.
	 */
	private MapView mainView;
	private MapControl mapControl;
	private Map map;
	private Vector<MapView> mapViews = new Vector<MapView>();
	
	/**
	 * 添加MapView对象
	 * @param mapView 要添加的mapView对象
	 * @lib
	 */
	public void addMapView(MapView mapView) {
		if (mapView != null && !mapViews.contains(mapView)) {
			if (mapControl == null) {
				mainView = mapView;
				mapControl = mapView.getMapControl();
				map = mapControl.getMap();
			} else {
				MapControl control = mapView.getMapControl();
				// New members take the main map's scale, center and bounds, then are drawn as
				// alpha overlays.
				control.getMap().setScale(map.getScale());
				control.getMap().setCenter(map.getCenter());
				control.getMap().setViewBounds(map.getViewBounds());
				control.setMapOverlayEnabled(true);
				mainView.refreshDynamicViews();
				control.getMap().setAlphaOverlay(true);
			}

			mapViews.add(mapView);

			bindTouchListeners();
			refresh();
		}
	}
	
	/**
	 * Rebinds every member's listener on each add, replacing earlier listeners on those controls.
	 */
	void bindTouchListeners() {
		for (int i=0;i<mapViews.size();i++) {
			final MapControl control = mapViews.get(i).getMapControl();
			control.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// In PAN or SELECT every member gets the event; in other actions the touched
					// control handles it and the others copy its view.
					if (control.getAction().equals(Action.PAN) || control.getAction().equals(Action.SELECT)) {
						for (int i=0;i<mapViews.size();i++) {
							mapViews.get(i).getMapControl().onMultiTouch(event);
						}
					} else {
						control.onMultiTouch(event);
						syncViews(control);
					}
					
					mainView.dispatchToOverlays(event);
					return false;
				}
			});
		}
	}
	
	void syncViews(MapControl control) {
		Point2D center = control.getMap().getCenter();
		double scale = control.getMap().getScale();
		Rectangle2D viewBounds = control.getMap().getViewBounds();
		
		for (int i=0;i<mapViews.size();i++) {
			// Skips the given control, since it is the source of center, scale and bounds.
			if (mapViews.get(i).getMapControl() == control) {
				continue;
			}
			MapControl other = mapViews.get(i).getMapControl();
			other.getMap().setCenter(center);
			other.getMap().setScale(scale);
			other.getMap().setViewBounds(viewBounds);
			other.getMap().refresh();
		}
	}
	
	/**
	 * 删除MapView对象
	 * @param mapView 要删除的mapView对象
	 * @lib
	 */
	public void removeMapView(MapView mapView) {
		if (mainView != null && mapView != null && mapViews.contains(mapView)) {
			if (mainView == mapView) {
				return;
			}
			// Removes from the main view's overlay list, not the group's, and unbinds the
			// removed control's touch listener.
			mainView.removeOverlayMap(mapView.getMapControl());
			mapView.getMapControl().setOnTouchListener(null);
			
			mapViews.remove(mapView);
			
			map.refresh();
		}
	}
	
	/**
	 * 开启或关闭地图的旋转状态
	 * @param enableRotateTouch 地图的旋转状态
	 * @lib
	 */
	public void enableRotateTouch(boolean enableRotateTouch) {
		if (mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().enableRotateTouch(enableRotateTouch);
			}
		}
	}
	
	/**
	 * 开启或关闭地图的倾斜状态
	 * @param enableSlantTouch 地图的倾斜状态
	 * @lib
	 */
	public void enableSlantTouch(boolean enableSlantTouch) {
		if (mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().enableSlantTouch(enableSlantTouch);
			}
		}
	}

	/**
	 * 放大或缩小所有地图视图
	 * 
	 * @param zoomScale
	 *            地图视图放大或缩小的尺寸
	 * @lib
	 */
	public void zoom(double zoomScale) {
		if (mainView != null) {
			for (MapView mapView : mapViews) {
				Map map = mapView.getMapControl().getMap();
				map.zoom(zoomScale);
			}
		}
	}
	
	/**
	 * 平移所有地图视图。
	 * @param x x坐标轴移动量
	 * @param y y坐标轴移动量
	 * @lib
	 */
	public void panOffset(double x, double y) {
		if (mainView != null) {
			for (MapView mapView : mapViews) {
				Map map = mapView.getMapControl().getMap();
				map.pan(x, y);
			}
		}
	}
	
	/**
	 * 视图全幅显示。
	 * @lib
	 */
	public void viewEntire() {
		if (mainView != null) {
			// Only the main map computes full extent; the others copy its resulting bounds.
			map.viewEntire();
			
			for (MapView mapView : mapViews) {
				Map memberMap = mapView.getMapControl().getMap();
				memberMap.setViewBounds(map.getViewBounds());
				memberMap.refresh();
			}
		}
	}
	
	/**
	 * 释放对象资源。
	 * @lib
	 */
	public void dispose() {
		if (mainView != null) {
			for (MapView mapView : mapViews) {
				MapControl control = mapView.getMapControl();
				control.dispose();
			}
		}
	}
	
	/**
     * 刷新地图。
     * @lib
     */
	public void refresh() {
		if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.refresh();
			}
		}
	}
	
	/**
	 * 刷新地图。
	 * @param scale 指定需要设置的比例尺
     * @param viewBounds 指定需要设置的地图可视范围
     * @lib
     */
	public void refresh(double scale, Rectangle2D viewBounds) {
		if(mainView != null) {
			for (MapView mapView : mapViews) {
				// These setters already loop over all views, so with n views each runs n times.
				setViewBounds(viewBounds);
				setScale(scale);
				mapView.refresh();
			}
		}
	}
	
	/**
	 * 渐变式缩放地图视图比例尺。
	 * @param scale 比例尺
	 * @param duration 缩放动画执行的时间
	 * @lib
	 */
	public void zoomTo(double scale, int duration) {
		if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().zoomTo(scale, duration);
			}
		}
	}
	
	/**
	 * 平移移动地图到指定的地理坐标位置。
	 * @param center 一个地理坐标点，新的地图中心点会将旧的地图中心点代替
	 * @param duration 平移动画执行的时间
	 * @lib
	 */
	public void panTo(Point2D center, int duration) {
		if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().panTo(center, duration);
			}
		}
	}
	
	/**
	 * 取消当前正在执行的动画
	 * @lib
	 */
	public void cancelAnimation() {
		if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().cancelAnimation();
			}
		}
	}
	
	/**
    * 设置是否显示放大镜。
    * @param magnifierEnabled 是否显示放大镜。
    * @lib
    */
	public void setMagnifierEnabled(boolean magnifierEnabled) {
		if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().setMagnifierEnabled(magnifierEnabled);
			}
		}
	}
	
	/**
     * 设置放大镜的半径。
     * @param magnifierRadius 放大镜的半径。
     * @lib
     */
    public void setMagnifierRadius(int magnifierRadius) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().setMagnifierRadius(magnifierRadius);
			}
		}
    }
    
    /**
     * 设置地图的可视范围。
     * @param viewBounds 一个表示地图可视范围的矩形。
     * @lib
     */
    public void setViewBounds(Rectangle2D viewBounds) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setViewBounds(viewBounds);
			}
		}
    }
    
    /**
     * 设置地图可视范围是否锁定。 调用setLockedViewBounds设置锁定的范围。
     * @param viewBoundsLocked 地图可视范围是否锁定，指定的值
     * @lib
     */
    public void setViewBoundsLocked(boolean viewBoundsLocked) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setViewBoundsLocked(viewBoundsLocked);
			}
		}
    }
    
    /**
     * 设置地图锁定的范围。
     * @param lockedViewBounds 一个表示锁定的地图可视范围的矩形。
     * @lib
     */
    public void setLockedViewBounds(Rectangle2D lockedViewBounds) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setLockedViewBounds(lockedViewBounds);
			}
		}
    }
    
    /**
     * 设置地图的中心点。
     * @param center 需要设置为中心点的地理坐标。
     * @lib
     */
    public void setCenter(Point2D center) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setCenter(center);
			}
		}
    }
    
    /**
     * 设置地图的比例尺。
     * @param scale 比例尺。
     * @lib
     */
    public void setScale(double scale) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setScale(scale);
			}
		}
    }
    
	/**
	 * 设置地图的最大比例尺。
	 * @param maxScale 地图的最大比例尺
	 * @lib
	 */
    public void setMaxScale(double maxScale) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setMaxScale(maxScale);
			}
		}
    }
    
	/**
	 * 设置地图的最小比例尺。
	 * @param minScale
	 *            地图的最小比例尺
	 * @lib
	 */
    public void setMinScale(double minScale) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setMinScale(minScale);
			}
		}
    }
    
	/**
	 * 设置地图可视的离散的指定比例尺。
	 * @param scales
	 *            地图可视的离散的指定比例尺。
	 * @lib
	 */
    public void setVisibleScales(double[] scales) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setVisibleScales(scales);
			}
		}
    }
    
    /**
     * 设置是否只允许地图在离散的比例尺下显示。
     * @param enabled 为true时，地图只在指定的离散比例尺上显示。
     * @lib
     */
    public void setIsVisibleScalesEnabled(boolean enabled) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setVisibleScalesEnabled(enabled);
			}
		}
    }
    
    /**
	 * 设置地图显示的旋转角。
	 * @param angle 需要设置的旋转角
	 * @lib
	 */
    public void setAngle(double angle) {
    	if(mainView != null) {
			for (MapView mapView : mapViews) {
				mapView.getMapControl().getMap().setAngle(angle);
			}
		}
    }
}
