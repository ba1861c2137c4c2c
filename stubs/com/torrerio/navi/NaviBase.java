// Stand-in for the navigation module (com.torrerio.navi): the plain routing engine shared by
// Navigation, Navigation2 and Navigation3. A route is the straight line from the start point to
// the destination (longitude/latitude); a guide drives the car along it at a steady speed.
package com.torrerio.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometrist;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;

abstract class NaviBase {
	/** Speed of the guided car, in metres per second (50 km/h). */
	static final double SPEED = 50 / 3.6;
	/** Time between two guide steps, in milliseconds. */
	static final long STEP = 1000;
	/** Turn icon shown along the straight route. */
	static final int ICON_STRAIGHT = 1;
	private static final double EARTH_RADIUS = 6371000;

	long handle;
	Context context;

	private final ArrayList<NaviListener> listeners = new ArrayList<NaviListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private double startX, startY, destX, destY;
	private boolean hasStart, hasDest;
	private NaviPath path;

	private double routeLength;
	private double progress;
	boolean guiding;
	private boolean paused;
	private boolean carUpFront;

	private int routeColor = 0xFF52C6DF;
	private double routeWidth = 1.5;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			progress = Math.min(progress + SPEED * STEP / 1000.0, routeLength);
			if (progress >= routeLength) {
				guiding = false;
				for (NaviListener listener : listeners) {
					listener.onAarrivedDestination();
				}
				return;
			}
			NaviInfo info = new NaviInfo();
			int remain = (int) (routeLength - progress);
			info.SegRemainDis = remain;
			info.RouteRemainDis = remain;
			info.RouteRemainTime = (routeLength - progress) / SPEED / 60;
			info.IconType = ICON_STRAIGHT;
			info.Direction = heading();
			updateNaviInfo(info);
			handler.postDelayed(this, STEP);
		}
	};

	public void addNaviInfoListener(NaviListener listener) {
		listeners.add(listener);
	}

	/**
	 * Stand-in glue, not part of the module's API: hands guidance figures to the listeners as a
	 * guide step does, so that a host can show figures the straight route never yields.
	 */
	public void updateNaviInfo(NaviInfo info) {
		for (NaviListener listener : listeners) {
			listener.onNaviInfoUpdate(info);
		}
	}

	/**
	 * Sets the start point of the next route, in longitude/latitude.
	 */
	public void setStartPoint(double x, double y) {
		startX = x;
		startY = y;
		hasStart = true;
	}

	/**
	 * Sets the destination of the next route, in longitude/latitude.
	 */
	public void setDestinationPoint(double x, double y) {
		destX = x;
		destY = y;
		hasDest = true;
	}

	/**
	 * Analyses the route from the start point to the destination.
	 * @return false when either point is missing.
	 */
	public boolean routeAnalyst() {
		if (!hasStart || !hasDest) {
			return false;
		}
		double length = distance(startX, startY, destX, destY);
		path = new NaviPath(length, length / SPEED / 60);
		return true;
	}

	/**
	 * Starts a guide along the analysed route: onStartNavi, then onNaviInfoUpdate every step until
	 * onAarrivedDestination.
	 * @return false when no route has been analysed.
	 */
	public boolean startGuide() {
		if (path == null) {
			return false;
		}
		handler.removeCallbacks(step);
		routeLength = path.getLength();
		progress = 0;
		guiding = true;
		paused = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (NaviListener listener : listeners) {
					listener.onStartNavi();
				}
			}
		});
		handler.postDelayed(step, STEP);
		return true;
	}

	public void pauseGuide() {
		if (guiding && !paused) {
			paused = true;
			handler.removeCallbacks(step);
		}
	}

	public void resumeGuide() {
		if (guiding && paused) {
			paused = false;
			handler.postDelayed(step, STEP);
		}
	}

	public void stopGuide() {
		if (!guiding) {
			return;
		}
		guiding = false;
		paused = false;
		handler.removeCallbacks(step);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (NaviListener listener : listeners) {
					listener.onStopNavi();
				}
			}
		});
	}

	/**
	 * Forgets the analysed route. A running guide goes on until stopped.
	 */
	public void cleanPath() {
		path = null;
	}

	/**
	 * @return a new line of the analysed route, or null.
	 */
	public GeoLine getRoute() {
		if (path == null) {
			return null;
		}
		Point2Ds points = new Point2Ds();
		points.add(new Point2D(startX, startY));
		points.add(new Point2D(destX, destY));
		return new GeoLine(points);
	}

	public void setRouteStyle(GeoStyle style) {
		routeColor = style.getLineColor().getRGB();
		routeWidth = style.getLineWidth();
	}

	public boolean getCarUpFront() {
		return carUpFront;
	}

	/**
	 * @return false when refused: the navigation has no map to turn.
	 */
	public boolean setCarUpFront(boolean carUpFront) {
		if (host() == null) {
			return false;
		}
		this.carUpFront = carUpFront;
		return true;
	}

	/**
	 * Centres the map on the car, heading up in car-up mode and north up otherwise.
	 */
	public void locateMap() {
		NaviHost host = host();
		if (host != null) {
			host.locate(carX(), carY(), carUpFront ? heading() : 0);
		}
	}

	NaviPath naviPath() {
		return path;
	}

	double carX() {
		return startX + (destX - startX) * fraction();
	}

	double carY() {
		return startY + (destY - startY) * fraction();
	}

	/**
	 * @return the heading from the start point to the destination, in degrees clockwise from north.
	 */
	double heading() {
		double f1 = Math.toRadians(startY);
		double f2 = Math.toRadians(destY);
		double dl = Math.toRadians(destX - startX);
		double angle = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(f2),
				Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl)));
		return (angle + 360) % 360;
	}

	/**
	 * Draws the analysed route and, while guiding, the car through the map.
	 */
	void draw(Canvas canvas, double mapAngle) {
		NaviHost host = host();
		if (host == null || path == null) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float[] start = host.lonLatToPixel(startX, startY);
		float[] dest = host.lonLatToPixel(destX, destY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(routeColor);
		// The style's line width is in millimetres.
		paint.setStrokeWidth((float) (routeWidth * 160 * density / 25.4));
		canvas.drawLine(start[0], start[1], dest[0], dest[1], paint);
		if (!guiding) {
			return;
		}
		float[] car = host.lonLatToPixel(carX(), carY());
		float size = 12 * density;
		Path arrow = new Path();
		arrow.moveTo(car[0], car[1] - size);
		arrow.lineTo(car[0] + size * 0.7f, car[1] + size * 0.7f);
		arrow.lineTo(car[0], car[1] + size * 0.3f);
		arrow.lineTo(car[0] - size * 0.7f, car[1] + size * 0.7f);
		arrow.close();
		canvas.save();
		canvas.rotate((float) (carUpFront ? heading() - mapAngle : heading()), car[0], car[1]);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF1E64C8);
		canvas.drawPath(arrow, paint);
		canvas.restore();
	}

	private NaviHost host() {
		Object o = InternalHandle.lookup(handle);
		return o instanceof NaviHost ? (NaviHost) o : null;
	}

	private double fraction() {
		return routeLength > 0 ? progress / routeLength : 0;
	}

	private static double distance(double x1, double y1, double x2, double y2) {
		return Geometrist.greatCircleDistance(new Point2D(x1, y1), new Point2D(x2, y2), EARTH_RADIUS);
	}
}
