/*
 * Base class for interactive geometry editing on an Android canvas. Screen points are kept in
 * points with their map-coordinate twins in mapPoints, converted through map.pixelToMap as they
 * are added or replaced, and each undoable insert or replace is logged in an UndoManager. Drawing
 * reads handle and node positions from the geometry's handles via map.mapToPixel when a geometry
 * is set, otherwise from the screen points. setCanvas must be called before drawHandles or
 * drawNodes draw anything. Subclasses supply updateGeometry, toGeometry, setGeometry and onUpdate,
 * and reset returns the shared state to empty.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;

/**
 * 集合编辑对象追踪器基类
 */
abstract class GeometryEditTracker {
	protected Geometry geometry;// 编辑对象
	protected ArrayList<Point> points;// 屏幕坐标系下编辑对象经过的点集
	protected Point2Ds mapPoints;// 地图坐标系下编辑对象经过的点集
	/**
	 * addPoint and insertPoint overwrite slot 0 with points.size(), so this list must already hold
	 * that slot; reset restores it as a single 0.
	 */
	protected ArrayList<Integer> pointIndexes;// 0位置是点集的totalSize
	protected Map map;// 当前编辑地图
	protected boolean active;// 是否正在编辑
	protected Canvas canvas;
	private Rect clipRect;
	private UndoManager undoManager = new UndoManager();// 编辑历史
	/**
	 * Consumed by drawHandles: after the highlighted handle is drawn once, this is set back to -1.
	 */
	private int selectedHandle;// 选择的hadle
	/**
	 * Not cleared by drawing; resetSelectedNode sets it to the last point's index, which is -1 for
	 * an empty list and so matches no node.
	 */
	private int selectedNode;// 选择的node
	private MapEditStyle style;
	private Rectangle2D bounds;// 范围

	/**
	 * 判断编辑追踪器是否处于编辑状态
	 * 
	 * @return
	 */
	public boolean isActive() {
		return this.active;
	}

	/**
	 * 追踪器更新
	 */
	public abstract void onUpdate();

	/**
	 * 画出handle点
	 */
	public void drawHandles() {
		// Nothing is drawn until setCanvas supplies a canvas; setCanvas rejects null, so once set
		// the canvas stays non-null.
		if (this.canvas == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.argb(127, 20, 110, 170));
		paint.setStyle(Paint.Style.FILL);
		com.torrerio.data.Point[] handlePoints = getHandlePoints();
		if (handlePoints != null) {
			// getHandlePoints returns 10 entries, so length - 2 = 8 and only the eight frame
			// handles are drawn in this loop; slots 8 and 9 are drawn after it.
			for (int i = 0; i < handlePoints.length - 2; i++) {
				if (this.style != null) {
					Bitmap bitmap = this.style.getHandleStyle();
					if (bitmap != null) {
						// Bitmaps are centred on the handle; integer halving drops a pixel on odd
						// sizes, e.g. a width of 31 gives an offset of 15.
						float x = handlePoints[i].getX() - (bitmap.getWidth() / 2);
						float y = handlePoints[i].getY() - (bitmap.getHeight() / 2);
						if (selectedHandle == i && style.getHandleSelectedStyle() != null) {
							canvas.drawBitmap(this.style.getHandleSelectedStyle(), x, y, null);
							selectedHandle = -1;
						} else {
							canvas.drawBitmap(this.style.getHandleStyle(), x, y, null);
						}
					} else {
						canvas.drawCircle(handlePoints[i].getX(), handlePoints[i].getY(), 15, paint);
					}
				} else {
					canvas.drawCircle(handlePoints[i].getX(), handlePoints[i].getY(), 15, paint);
				}
			}
			// The rotate handle in slot 8 is drawn only when a style is set; with no style nothing
			// appears for it.
			if (style != null) {
				Bitmap bitmap = this.style.getRotateHandleStyle();
				if (bitmap != null) {
					// Shifted 34 px right of the handle, the same centre the hand-drawn fallback
					// icon uses.
					float x = handlePoints[8].getX() - (bitmap.getWidth() / 2) + 34;
					float y = handlePoints[8].getY() - (bitmap.getHeight() / 2);
					canvas.drawBitmap(bitmap, x, y, null);
				} else {
					// 自己绘制旋转图标
					Paint rotatePaint = new Paint();
					rotatePaint.setAntiAlias(true);
					rotatePaint.setColor(Color.argb(240, 0, 255, 10));
					rotatePaint.setStrokeWidth(3);
					rotatePaint.setStyle(Paint.Style.STROKE);
					Path[] paths = new Path[2];
					paths[0] = new Path();
					// A 20 px square from x+24 to x+44, centred at x+34; the arc starts at 60° and
					// sweeps 300°, leaving a gap, and the second path puts a small arrowhead near
					// x+43 where the arc ends.
					RectF rect = new RectF(handlePoints[8].getX() + 24, handlePoints[8].getY() - 10, handlePoints[8].getX() + 44,
							handlePoints[8].getY() + 10);
					paths[0].addArc(rect, 60, 300);
					canvas.drawPath(paths[0], rotatePaint);
					paths[1] = new Path();
					paths[1].moveTo(handlePoints[8].getX() + 40, handlePoints[8].getY() - 3);
					paths[1].lineTo(handlePoints[8].getX() + 43, handlePoints[8].getY());
					paths[1].lineTo(handlePoints[8].getX() + 46, handlePoints[8].getY() - 3);
					canvas.drawPath(paths[1], rotatePaint);
				}
			}

			// Slot 9 is the centre of the geometry bounds; without a centre bitmap it becomes a
			// red circle of radius 10, reusing the handle paint.
			if (style != null && style.getCenterHandle() != null) {
				Bitmap centerBitmap = style.getCenterHandle();
				canvas.drawBitmap(style.getCenterHandle(),
						handlePoints[9].getX() - (centerBitmap.getWidth() / 2),
						handlePoints[9].getY() - (centerBitmap.getHeight() / 2), null);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(handlePoints[9].getX(), handlePoints[9].getY(), 10, paint);
			}
		}
	}

	/**
	 * 画出节点
	 */
	public void drawNodes() {
		if (canvas == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.argb(150, 127, 127, 127));
		paint.setStyle(Paint.Style.FILL);

		Point[] pixelPoints = getPixelPoints();
		if (pixelPoints != null) {
			for (int i = 0; i < pixelPoints.length; i++) {
				if (this.style != null) {
					Bitmap bitmap = this.style.getNodeStyle();
					if (bitmap != null) {
						float x = pixelPoints[i].getX() - (bitmap.getWidth() / 2);
						float y = pixelPoints[i].getY() - (bitmap.getHeight() / 2);
						// Unlike handles, the selected node stays highlighted on every draw until
						// selectedNode changes, and its bitmap is centred by its own size rather
						// than the normal node bitmap's.
						if (selectedNode == i && style.getNodeSelectStyle() != null) {
							float centerX = pixelPoints[i].getX() - (style.getNodeSelectStyle().getWidth() / 2);
							float centerY = pixelPoints[i].getY() - (style.getNodeSelectStyle().getHeight() / 2);
							canvas.drawBitmap(this.style.getNodeSelectStyle(), centerX, centerY, null);
						} else {
							canvas.drawBitmap(this.style.getNodeStyle(), x, y, null);
						}
					} else {
						canvas.drawCircle(pixelPoints[i].getX(), pixelPoints[i].getY(), 8, paint);
					}
				} else {
					canvas.drawCircle(pixelPoints[i].getX(), pixelPoints[i].getY(), 8, paint);
				}
			}

		}
	}

	public final void setCanvas(Canvas c) {
		if (c != null) {
			canvas = c;
		} else {
			throw new IllegalArgumentException("Canvas is null");
		}
	}

	/**
	 * 获取屏幕坐标点数组
	 * 
	 * @return
	 */
	public Point[] getPixelPoints() {
		// A set geometry takes precedence over the raw screen points.
		if (geometry != null) {
			// Handles 1 to 9 are read by getHandlePoints, so nodes are handles 10 up to
			// getHandleCount(); e.g. a count of 13 gives 4 nodes, read from handles 10 to 13 into
			// slots 0 to 3.
			int handleCount = geometry.getHandleCount() - 9;
			Point[] pixelPoints = new Point[handleCount];
			for (int i = 10; i <= handleCount + 9; i++) {
				Point2D point2D = geometry.getHandles(i);
				pixelPoints[i - 10] = map.mapToPixel(point2D);
			}
			return pixelPoints;
		} else if (points != null) {
			// A new array that holds the same Point objects as the list.
			Point[] pixelPoints = new Point[points.size()];
			points.toArray(pixelPoints);
			return pixelPoints;
		}
		return null;
	}

	/**
	 * 批量偏移
	 * 
	 * @param offsetX x偏移量
	 * @param offsetY y偏移量
	 * @return 移动结果, true为可以移动,false为不可以移动
	 */
	public boolean offsetPoints(int offsetX, int offsetY) {
		// Only the screen points move, and they are changed in place; an empty list still returns
		// true, and only a null list returns false.
		if (points != null) {
			for (int i = 0; i < points.size(); i++) {
				Point point = points.get(i);
				point.setX(point.getX() + offsetX);
				point.setY(point.getY() + offsetY);
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取Handle屏幕坐标
	 * 
	 * @return
	 */
	public Point[] getHandlePoints() {
		if (geometry == null) {
			return null;
		}
		Point[] pixelPoints = new Point[10];// 前8是边框上的点,第9是旋转图标,第10个是移动图标
		// Handles 1 to 9 fill slots 0 to 8, each converted to pixels through the map.
		for (int i = 0; i < 9; i++) {
			Point2D point2D = geometry.getHandles(i + 1);
			pixelPoints[i] = map.mapToPixel(point2D);
		}
		Rectangle2D bounds = geometry.getBounds();
		pixelPoints[9] = map.mapToPixel(bounds.getCenter());
		return pixelPoints;
	}

	/**
	 * 重置追踪器
	 */
	public void reset() {
		// Collections are emptied in place rather than replaced, so existing references to them
		// remain usable.
		if (points != null) {
			points.clear();
		}
		if (pointIndexes != null) {
			pointIndexes.clear();
			// Restores slot 0, which addPoint and insertPoint overwrite with the point count.
			pointIndexes.add(0);
		}
		if (clipRect != null) {
			clipRect.setEmpty();
		}
		// bounds is replaced only when it already existed, so a null bounds stays null.
		if (bounds != null) {
			bounds = new Rectangle2D();
		}
		if (mapPoints != null) {
			mapPoints.clear();
		}
		if (geometry != null) {
			geometry = null;
		}
		this.active = false;
		this.undoManager.clear();
	}

	/**
	 * 将点数组更新为集合编辑对象
	 */
	protected abstract void updateGeometry();

	/**
	 * 将点数组转换为集合编辑对象
	 */
	public abstract Geometry toGeometry();

	/**
	 * 将集合编辑对象更新为点数组
	 */
	public abstract boolean setGeometry(Geometry geometry);

	/**
	 * 增加一个屏幕坐标点
	 * 
	 * @param point 屏幕坐标点
	 */
	public void addPoint(Point point) {
		// Requires points, mapPoints, map and a non-empty pointIndexes to be set; a point already
		// in the list, as judged by contains, is ignored with no undo entry.
		appendPoint(point, true);
		pointIndexes.set(0, points.size());
	}

	/**
	 * 增加一个屏幕坐标点
	 * 
	 * @param point
	 * @param isUndoable
	 */
	private void appendPoint(Point point, boolean isUndoable) {
		if (points.contains(point)) {
			return;
		}

		// Inserting at the end keeps the map point, which insertPoint appends to mapPoints, at the
		// same index as its screen point.
		insertPoint(point, points.size(), isUndoable);
	}

	/**
	 * 插入一个屏幕坐标点至指定位置
	 * 
	 * @param point 要插入的屏幕坐标点
	 * @param index 插入位置
	 * @param isUndoable 是否支持撤销
	 */
	private void insertPoint(Point point, int index, boolean isUndoable) {
		if (points.contains(point)) {
			return;
		}
		if (index < 0 || index > points.size()) {
			throw (new IndexOutOfBoundsException(index + "is outof bounds"));
		}

		points.add(index, point);
		mapPoints.add(map.pixelToMap(point));
		pointIndexes.set(0, points.size());
		if (isUndoable) {
			// Logs an action of kind 2 carrying the inserted point and its index.
			UndoManager.HistoryAction action = new UndoManager.HistoryAction(2, point, index);
			undoManager.addAction(action);
		}

	}

	/**
	 * 移动最后一个屏幕坐标点的位置
	 * 
	 * @param point 要更新的屏幕坐标点
	 * @return 点集为空时返回 false，否则也返回 false
	 */
	public boolean replaceLastPoint(Point point) {
		// The replacement is not logged, so repeated calls leave nothing for undo() to step back
		// through.
		return replaceLastPointRecorded(point, false);
	}

	private boolean replaceLastPointRecorded(Point point, boolean isUndoable) {
		int ptsSize = points.size();
		if (ptsSize == 0) {
			return false;
		}
		return replacePoint(point, ptsSize - 1, isUndoable);
	}

	/**
	 * 移动第index个屏幕坐标点至指定点
	 * 
	 * @param point 要移动至的目标点
	 * @param index 移动位置
	 * @param isUndoable 是否支持撤销
	 * @return 始终返回 false
	 */
	private boolean replacePoint(Point point, int index, boolean isUndoable) {
		if (index < 0 || index > points.size()) {
			throw (new IndexOutOfBoundsException(index + "is outof bounds"));
		}
		// The previous point is kept so the kind-3 action can carry it, and mapPoints is set at
		// the same index so both lists stay in step.
		Point oldPoint = points.get(index);
		points.set(index, point);
		mapPoints.setItem(index, map.pixelToMap(point));
		if (isUndoable) {
			UndoManager.HistoryAction action = new UndoManager.HistoryAction(3, oldPoint, index);
			undoManager.addAction(action);
		}
		return false;
	}

	/**
	 * 撤回上一次的操作
	 */
	public void undo() {
		// Afterwards the selection moves to the last remaining point, or to -1 when the list is
		// empty.
		this.undoManager.undo();
		resetSelectedNode();
	}

	/**
	 * 设置选择的handle
	 * 
	 * @param index
	 */
	public void setSelectedHandle(int index) {
		this.selectedHandle = index;
	}

	/**
	 * 设置选择的node
	 * 
	 * @param index
	 */
	public void setSelectedNode(int index) {
		this.selectedNode = index;
	}

	public void resetSelectedNode() {
		this.selectedNode = (points.size() - 1);
	}

	/**
	 * 跟新对象
	 */
	public void refresh() {
		updateGeometry();
	}
}
