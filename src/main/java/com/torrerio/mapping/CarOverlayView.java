/*
 * Draws a guided car icon on top of a MapControl, plus the Navigation2 and Navigation3 overlays
 * when the map runs in OpenGL mode. setMapControl binds the three navigation objects and hooks the
 * view into the map's refresh callback, so onDraw follows each map redraw. For the car, drawCar
 * takes the guided position in longitude/latitude, projects it into the map's coordinate system
 * when they differ, and converts it to pixels. drawCarIcon then draws a rotated bitmap that is
 * read once from the app assets.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.Environment;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import java.io.IOException;
import java.io.InputStream;

class CarOverlayView extends View {
	Navigation navigation;
	Navigation2 navigation2;
	Navigation3 navigation3;
	MapControl mapControl;
	Context context;
	
	/**
	 * Loaded on first use by drawCarIcon. It stays null if the asset cannot be read, and loading
	 * is then retried on every draw.
	 */
	private Bitmap carBitmap = null;
	
	private float density = 1.0f;
	
	/**
	 * Icon size in density-independent units; drawCarIcon multiplies it by density, so on a
	 * density-2.0 screen the icon is 80 by 80 pixels.
	 */
	private float carWidth = 40;
	private float carHeight = 40;

	public CarOverlayView(Context context) {
		super(context);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			return;
		}
		// Both helper overlays are drawn only in OpenGL mode and before the car, so the car ends
		// up on top. mapControl is non-null here because navigation2 and navigation3 are only
		// assigned in setMapControl.
		if(Environment.isOpenGLMode() && navigation2!=null){
			double mapAngle = mapControl.getMap().getAngle();
			Navigation2Helper.drawNavigation2(navigation2, canvas, mapAngle);
		}
		if(Environment.isOpenGLMode() && navigation3!=null){
			double mapAngle = mapControl.getMap().getAngle();
			Navigation3Helper.drawNavigation3(navigation3, canvas, mapAngle);
		}
		// Returning here skips only the car icon; the overlays above are already drawn.
		if (navigation == null) {
			return;
		}
		drawCar(canvas);
	}
	
	public void setMapControl(MapControl mapControl) {
		this.mapControl = mapControl;
		// The refresh listener invalidates the overlay even when no navigation object is bound.
		this.mapControl.setRefreshListener(new RefreshListener() {
			
			@Override
			public void mapRefresh() {
				CarOverlayView.this.invalidate();
			}
		});
		// Each navigation is bound on its own; a missing one stays null and is not drawn.
		this.navigation2 = mapControl.getNavigation2();
		this.navigation3 = mapControl.getNavigation3();
		this.navigation = mapControl.getNavigation();
	}
	
	private void drawCar(Canvas canvas) {
		if (!navigation.isGuiding()) {
			return;
		}
		Point2D carPoint = navigation.getCarPosition();
		// The car position is treated as longitude/latitude. For any other map projection it is
		// converted inside a one-element Point2Ds, using default transformation parameters and the
		// geocentric translation method.
		if(mapControl.getMap().getPrjCoordSys().getType() != PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE){
			Point2Ds point2Ds = new Point2Ds();
			point2Ds.add(carPoint);
			PrjCoordSys source = new PrjCoordSys();
			source.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
			PrjCoordSys dest = mapControl.getMap().getPrjCoordSys();
			CoordSysTransParameter coordSysTransParameter = new CoordSysTransParameter();
			CoordSysTranslator.convert(point2Ds, source, dest, coordSysTransParameter, CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
			carPoint = point2Ds.getItem(0);
		}
		// A null pixel position ends drawing without an icon.
		Point carPos = mapControl.getMap().mapToPixel(carPoint);
		if (carPos == null || canvas == null) {
			return;
		}
		// Outside OpenGL mode the cached map angle is used; in OpenGL mode the live angle is used.
		if (!Environment.isOpenGLMode()) {
			drawCarIcon(canvas, carPos, mapControl.getCacheMapAngle());
		} else {
			drawCarIcon(canvas, carPos, mapControl.getMap().getAngle());
		}
	}
	
	private void drawCarIcon(Canvas canvas, Point pixelPos, double mapAngle) {

		float px = pixelPos.getX();
		float py = pixelPos.getY();
		Paint paint = new Paint();

		if (carBitmap == null) {
			carBitmap = loadBitmap("res/car.png");
		}

		if (carBitmap != null) {
			float angle = (float) navigation.getCarAngle();
			canvas.save();
			// Without car-up-front the icon turns by the car angle alone. With it, the map angle
			// is subtracted, so a car angle of 90 on a map turned 30 draws the icon at 60 degrees
			// around its pixel position.
			if(!navigation.getCarUpFront()){
				canvas.rotate(angle, pixelPos.getX(), pixelPos.getY());
			}else{
				canvas.rotate((float) (angle - mapAngle), pixelPos.getX(), pixelPos.getY());
			}
			// Square centred on the car pixel: with density 1.5 and px 200, left is 200 - 20 * 1.5
			// = 170 and right is 230.
			RectF iconRect = new RectF(px - (carWidth / 2f) * density, py - (carHeight / 2f) * density, px + (carWidth / 2f) * density, py + (carHeight / 2f) * density);
			paint.setAlpha(255);
			paint.setAntiAlias(true);
			canvas.drawBitmap(carBitmap, null, iconRect, paint);
			// Restores the canvas so the rotation does not carry over to later drawing.
			canvas.restore();
		}
	}

	/**
	 * Returns null and prints the exception when the asset cannot be opened; BitmapFactory also
	 * yields null for data it cannot decode.
	 */
	private Bitmap loadBitmap(String bitmapPath) {
		AssetManager am = context.getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = am.open(bitmapPath);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
