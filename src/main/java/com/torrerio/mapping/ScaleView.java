/*
 * Draws a map scale indicator as an Android view in one of three modes chosen by scaleMode: a
 * stepped distance label from a fixed table (Level), the ratio 1 : N taken from the map's scale
 * (MapScale), or a ratio measured geodesically across one screen centimetre (RealLength).
 * setMapView registers listeners that redraw the view, loads the nine-patch bar background and
 * stores the map; onDraw draws nothing until that map is set and opened. All modes share one Paint
 * and the density-scaled sizes from the constructor. Each mode draws haloed text centred over a
 * bar whose width derives from pixelsPerCm. Level mode fills the level, label, levelValue and
 * barWidth fields in sequence, and later steps read the earlier ones.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 比例尺视图
 */
public class ScaleView extends View {
	/**
	 * Kept for loadBitmap, which reads the bar background from this context's assets.
	 */
	private Context context = null;
	private Paint paint = null;
	private Map map = null;
 	/**
 	 * Mirrors whether scaleMode is Level; setScaleMode keeps it in step and getLevelEnable only
 	 * reports it.
 	 */
 	private boolean levelEnabled = false;//比例尺级别控制
	private ScaleType scaleType = ScaleType.Global;//比例尺类型控制,默认是国际单位
	private ScaleMode scaleMode = ScaleMode.MapScale;//比例尺模式控制,默认显示比例尺
	private Bitmap icon = null;//图标背景
	private float density = 0;//屏幕密度
	private float labelWidth=0;
	/**
	 * Taken from xdpi, so one centimetre is physical screen length rather than density-independent
	 * pixels; the MapScale and RealLength bars are this wide.
	 */
	private float pixelsPerCm=0;//每cm像素数
	private float cmPerPixel=0;//每个像素cm数
	/**
	 * Built in setMapView only when the loaded bitmap carries nine-patch chunk data; while it is
	 * null, drawIcon draws nothing.
	 */
	private NinePatch iconPatch;
	//比例尺条与文字之间的间距
	private int barOffset = 6;
	/**
	 * Given in dp until the constructor multiplies it by density; every draw method also uses it
	 * as the text baseline y.
	 */
	private int textSize = 12;
	private int textColor = Color.BLACK;
	private int lineColor = Color.BLACK;
	private int barHeight = 4;
	/**
	 * Used only when the rounded denominator is 0, that is below 0.5, so 0.25 renders as 1 :
	 * 0.250.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.000");//小数
	/**
	 * Overwritten by each draw method before it is measured and drawn.
	 */
	private String text = null;//显示的文本

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		//定义数据
		paint = new Paint();
		density = context.getResources().getDisplayMetrics().density;
		// xdpi是物理距离上的屏幕密度，以每英寸像素数(PPI)来衡量，返回的数字就是每英寸x轴的像素数量
		pixelsPerCm = (float) (context.getResources().getDisplayMetrics().xdpi / 2.54);
		cmPerPixel = 1 / pixelsPerCm;
		//初始化数据
		barOffset = (int) (barOffset * density);
		// The dp defaults are converted to pixels once and truncated; at density 2, barOffset 6
		// becomes 12, textSize 12 becomes 24 and barHeight 4 becomes 8.
		textSize = (int) (textSize * density);
		barHeight = (int) (barHeight * density);
	}

	/*
	 * 比例尺级别控制数据
	 */
	//每级比例尺度对应的实际长度，单位为米
	private static final int[] levelDistances
										= new int[]{ 
											10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 
											10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000 };
	
	//比例尺等级中文
	private static final String[] chineseLabels 
										= new String[]{
											"10米", "20米", "50米", "100米", "200米", "500米", 
											"1公里", "2公里", "5公里", "10公里", "20公里", "25公里", 
											"50公里", "100公里", "200公里", "500公里", "1000公里", "2000公里" 
										};
	/**
	 * Parallel to levelDistances and chineseLabels: index i labels the distance levelDistances[i],
	 * so all three arrays must keep their 18 entries in the same order.
	 */
	private static final String[] globalLabels 
										= new String[]{
											"10m", "20m", "50m", "100m", "200m", "500m",
											"1km", "2km", "5km", "10km", "20km", "25km",
											"50km", "100km", "200km", "500km", "1000km", "2000km"
										};
	/**
	 * Level-mode state written by drawLevelBar; -1 and 255 are sentinels for below the first and
	 * above the last table entry.
	 */
	private int level = 0;
	private String label = null;
	/**
	 * getBarWidth reads this field, so it must be assigned before that call.
	 */
	private int levelValue = 0; // 真实距离比例尺的真实长度，单位 m
	private float barWidth = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The listeners registered in setMapView request a redraw on map open and close, so the
		// view fills in once a map opens.
		if(map == null){
			return ;
		}

		if(!map.isOpened()){
			return ;
		}
  
		switch (scaleMode) {

		case Level:// 比例尺级别控制
			drawLevelBar(canvas);
			break;
		case MapScale:// 地图比例尺显示
			drawMapScaleBar(canvas);
			break;
		case RealLength:// 比例尺真实长度处理
			drawRealLengthBar(canvas);
			break;
		default:
			break;
		}
	}

	/**
	 * 描绘图标背景
	 */
	private void drawIcon(Canvas canvas, Rect rect) {
		// A bitmap without nine-patch data leaves iconPatch null, so a plain bitmap is never drawn
		// here.
		if (icon == null || iconPatch == null) {
			return;
		}
		iconPatch.draw(canvas, rect);
	}

	/**
	 * Uses the visible area's centre only when the whole visible area lies inside the map bounds;
	 * when zoomed out past or panned beyond an edge, it falls back to the centre of the full map
	 * bounds.
	 */
	private Point2D getViewCenter() {
		Point2D center = null;
		// 如果当前视口（可视范围）在地图范围内，则取其中心点
		if (map.getViewBounds().getLeft() >= map.getBounds().getLeft()
				&& map.getViewBounds().getBottom() >= map.getBounds()
						.getBottom()
				&& map.getViewBounds().getTop() <= map.getBounds().getTop()
				&& map.getViewBounds().getRight() <= map.getBounds().getRight()) {
			center = map.getViewBounds().getCenter();
		} else {
			center = map.getBounds().getCenter();
		}
		return center;
	}
	
	/**
	 * 地面分辨率，其倒数为控件上1厘米所代表的地面距离(米)
	 * @return 地面分辨率
	 */
	private double getGroundResolution() {
		// computeLevel and getBarWidth take the reciprocal of this value as the ground distance of
		// one screen centimetre. Non-earth systems skip measurement and return 100 times the map
		// scale.
		PrjCoordSys prjCoordSys =  map.getPrjCoordSys(); 
		if(prjCoordSys.getType() == PrjCoordSysType.PCS_NON_EARTH){
			return map.getScale() * 100;
		}
		
		Point2D center = getViewCenter();
		Point centerPixel = map.mapToPixel(center);
		// Measures a horizontal 10-pixel segment from the centre pixel rather than a full
		// centimetre; the division below scales the result to a centimetre.
		Point offsetPixel = new Point (centerPixel.getX() + 10, centerPixel.getY());
		Point2D offsetPoint = map.pixelToMap(offsetPixel);
		Point2Ds point2Ds = new Point2Ds();
		point2Ds.add(offsetPoint);
		point2Ds.add(center);
		GeoLine geoLine = new GeoLine(point2Ds);
		
		long handle = InternalHandleHelper.getHandle(geoLine);
		// A zero native handle makes the call fail with an IllegalArgumentException carrying the
		// localized message.
		if (handle == 0) {
			String msg = BundleMessages.getBundleMessage("geometry", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		double axis = prjCoordSys.getGeoCoordSys().getGeoDatum().getGeoSpheroid().getAxis();
		double resolution = 0.0;
		if (prjCoordSys.getType() == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
			double length = MapControlNative.jni_GetRadianDistance(handle, axis);
			// 10 * cmPerPixel is the screen length in cm of the 10-pixel segment, about 0.0794 cm
			// at 125.98 px/cm, divided by the distance measured for that segment.
			resolution = (10 * cmPerPixel) / length;// 单位m,防止精度下溢
			// A longitude gap over 100 forces 1e-8, whose reciprocal 1e8 exceeds 2000000, so
			// computeLevel returns 255 and the Global label reads > 2000km.
			if (Math.abs(offsetPoint.getX() - center.getX()) > 100)
				resolution = Math.pow(10, -8);
		} else {
			// 投影坐标系先转换为地理坐标再计算距离
			if (CoordSysTranslator.inverse(point2Ds, prjCoordSys)) {
				// When inverse returns false, neither branch assigns resolution, so it stays 0.0;
				// 1 / 0.0 is Infinity, which computeLevel casts to Integer.MAX_VALUE and files
				// under level 255.
				Point2Ds point2Ds2 = new Point2Ds(point2Ds);
				GeoLine geoLine2 = new GeoLine(point2Ds2);

				long handle2 = InternalHandleHelper.getHandle(geoLine2);
				if (handle2 == 0) {
					String msg = BundleMessages.getBundleMessage(
									"geometry",
									"Global_ArgumentObjectHasBeenDisposed",
									"mapping_resources");
					throw new IllegalArgumentException(msg);
				}
				double len = MapControlNative.jni_GetRadianDistance(handle2, axis);
				geoLine2.dispose();
				resolution = (10 * cmPerPixel) / len;// 单位m,防止精度下溢
				// Same >100 guard as the geographic branch, applied to the x values held by
				// point2Ds2.
				if (Math.abs(point2Ds2.getItem(1).getX()
						- point2Ds2.getItem(0).getX()) > 100)
					resolution = Math.pow(10, -8);
			}
		}
		
		// geoLine2, made in the projected branch alone, is disposed there.
		geoLine.dispose();

		return resolution;
	}

	/**
	 * 判断所属级别
	 * @return 级别索引，小于最小级别为-1，大于最大级别为255
	 */
	private int computeLevel() {
		// Example: a reciprocal of 750 m fails each range until index 5 (500 ≤ 750 < 1000), so the
		// level is 5 and the label is 500m.
		int iLevel = 0;
		int distance = (int) (1 / getGroundResolution());// 比例尺的长度值

		// 判断控件所代表的真实距离属于哪一个级别
		for (iLevel = 0; iLevel < levelDistances.length; iLevel++) {
			// Each entry covers the range from its own distance up to the next entry's, excluding
			// that next value; the last entry also catches exactly 2000000.
			if (distance >= levelDistances[iLevel]
					&& (iLevel + 1 == levelDistances.length || distance < levelDistances[iLevel + 1])) {
				break;
			}
			// 设置为最小级别
			if (distance < levelDistances[0]) {
				// These two checks can only fire on the first pass: a distance under 10 or over
				// 2000000 already fails the range test at index 0 and is mapped to -1 or 255
				// there.
				iLevel = -1;
				break;
			}
			// 设置为最大级别
			if (distance > levelDistances[levelDistances.length - 1]) {
				iLevel = 255;
				break;
			}
		}
		return iLevel;
	}

	private int getLevelDistance(int level) {
		int levelValue = 0;

		// -1 and 255 map to the end values 10 and 2000000; any other level outside the table
		// yields 0.
		if (level >= 0 && level < levelDistances.length) {
			levelValue = levelDistances[level];
		} else if (level == -1) {
			levelValue = 10;
		} else if (level == 255) {
			levelValue = 2000 * 1000; // 最大距离，为2000km
		}
		return levelValue;
	}

	private String getLevelLabel(int level) {

		String levelLabel = null;
		// Returns null for a level outside the table other than the two sentinels, and for a
		// scaleType other than Chinese or Global.
		if (scaleType == ScaleType.Chinese) {
			if (level >= 0 && level < chineseLabels.length) {
				levelLabel = chineseLabels[level];
			} else if (level == -1) {
				levelLabel = "< " + 10 + "米";
			} else if (level == 255) {
				levelLabel = "> " + 2000 + "公里";
			}
		} else if (scaleType == ScaleType.Global) {
			if (level >= 0 && level < globalLabels.length) {
				levelLabel = globalLabels[level];
			} else if (level == -1) {
				levelLabel = "< " + 10 + "m";
			} else if (level == 255) {
				levelLabel = "> " + 2000 + "km";
			}
		}

		return levelLabel;
	}

	//刻度尺宽度，根据真实距离和比例尺级别计算像素长度
	private float getBarWidth(int level) {
		// The width comes from the levelValue field, so drawLevelBar must assign it first.
		// Example: 750 m per cm with levelValue 500 gives length 1.5 and a bar pixelsPerCm / 1.5
		// wide, two thirds of a centimetre standing for 500 m.
		float barWidth = 0;
		float distance = (float)(1 / getGroundResolution());// 地面距离(m)
		float length = distance / levelValue;
		// Outside 10 to 2000000 m, the bar falls back to exactly one centimetre, matching the
		// sentinel labels.
		if (distance > 2000000 || distance < 10) {
			barWidth = pixelsPerCm;
		} else {
			barWidth = pixelsPerCm / length;
		}
		return barWidth;
	}

	public void setTextSize(int size) {
		// Takes dp like the default and converts with the same truncation; postInvalidate lets
		// callers on any thread request the redraw.
		textSize = (int) (size * density);
		postInvalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		postInvalidate();
	}

	/**
	 * 设置比例尺线的颜色
	 * 
	 * @param color
	 *            线的颜色
	 */
	public void setLineColor(int color) {
		lineColor = color;
		postInvalidate();
	}

	/**
	 * 等级比例尺
	 * 中文单位和国际单位通用
	 */
	private void drawLevelBar(Canvas canvas) {
		// Order matters: getBarWidth reads levelValue, set by the line before it.
		// getGroundResolution runs twice per frame, once inside computeLevel and once inside
		// getBarWidth.
		level = computeLevel();// 所属级别
		label = getLevelLabel(level);// 等级标签，比如20m
		levelValue = getLevelDistance(level);// 返回级别所在真实度量距离
		barWidth = getBarWidth(level);// 当前地图显示需要的像素宽度

		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		text = label;

		float textWidth = paint.measureText(text);
		// Centres the label over the bar; a label wider than the bar starts at 0 instead of
		// shifting left of the view.
		float offset = (barWidth - textWidth) / 2;
		if (offset < 0) {
			offset = 0;
		}

		// 先用白色描边，再绘制文字
		int outline = 1;
		// Eight white copies at one-pixel offsets form a halo, and the final draw in textColor
		// goes on top, so the label stays readable over dark map content.
		paint.setColor(Color.WHITE);
		canvas.drawText(text, offset - outline, textSize, paint);
		canvas.drawText(text, offset - outline, textSize - outline, paint);
		canvas.drawText(text, offset - outline, textSize + outline, paint);
		canvas.drawText(text, offset, textSize - outline, paint);
		canvas.drawText(text, offset, textSize + outline, paint);
		canvas.drawText(text, offset + outline, textSize - outline, paint);
		canvas.drawText(text, offset + outline, textSize, paint);
		canvas.drawText(text, offset + outline, textSize + outline, paint);

		paint.setColor(textColor);
		canvas.drawText(text, offset, textSize, paint);

		//文字下绘制加载背景图片
		drawIcon(canvas, new Rect(0, textSize + barOffset, (int) barWidth, textSize + barOffset + barHeight));

	}

	private void drawMapScaleBar(Canvas canvas) {
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		//文本加粗
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// getScale is a fraction such as 1/25000, so its reciprocal is the N of 1 : N; adding 0.5
		// before the int cast rounds it half up.
		double denominator = 1 / map.getScale();

		int distance = (int) (denominator + 0.5);// 比例尺的长度值
		if (scaleType == ScaleType.Chinese) {
			if (denominator >= 10000) {
				// Chinese labels at 10000 and above count in ten-thousands with integer division:
				// 25000 gives 2, shown as 1 : 2万, and the remainder is dropped.
				String tenThousands = String.valueOf(distance / 10000);
				text = "1 : " + tenThousands + "万";//万比例尺
			} else {
				// A denominator below 0.5 rounds to 0, so the raw value is printed to three
				// decimals instead.
				if (distance == 0) {
					text = "1 : " + decimalFormat.format(denominator);// 返回原型式比例尺
				} else {
					text = "1 : " + String.valueOf(distance);
				}
			}
		} else if (scaleType == ScaleType.Global) {
			if (distance == 0) {
				text = "1 : " + decimalFormat.format(denominator);// 例如1：0.5
			} else {
				text = "1 : " + String.valueOf(distance);
			}
		}

		float textWidth = paint.measureText(text);
		// Centres the text over the one-centimetre background bar drawn below it.
		float offset = (pixelsPerCm - textWidth) / 2;
		if (offset < 0) {
			offset = 0;
		}

		int outline = 1;
		paint.setColor(Color.WHITE);
		canvas.drawText(text, offset - outline, textSize, paint);
		canvas.drawText(text, offset - outline, textSize - outline, paint);
		canvas.drawText(text, offset - outline, textSize + outline, paint);
		canvas.drawText(text, offset, textSize - outline, paint);
		canvas.drawText(text, offset, textSize + outline, paint);
		canvas.drawText(text, offset + outline, textSize - outline, paint);
		canvas.drawText(text, offset + outline, textSize, paint);
		canvas.drawText(text, offset + outline, textSize + outline, paint);

		paint.setColor(textColor);
		canvas.drawText(text, offset, textSize, paint);
		// The background spans pixelsPerCm pixels, starting barOffset below the text baseline and
		// barHeight tall.
		drawIcon(canvas, new Rect(0, textSize + barOffset, (int) pixelsPerCm, textSize + barOffset + barHeight));
	}

	/**
	 * 真实长度比例尺
	 */
	private void drawRealLengthBar(Canvas canvas) {
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);//加粗

		// 获取map中心点到其右侧1cm之间的距离，换算成真实世界距离
		double denominator = computeRealLength();
		int distance = (int) (denominator + 0.5);// 比例尺的长度值

		if (scaleType == ScaleType.Chinese) {
			if (denominator >= 10000) {
				String tenThousands = String.valueOf(distance / 10000);
				text = "1 : " + tenThousands + "万";
			} else {
				if (distance == 0) {
					text = "1 : " + decimalFormat.format(denominator);
				} else {
					text = "1 : " + String.valueOf(distance);
				}
			}
		} else if (scaleType == ScaleType.Global) {
			if (distance == 0) {
				text = "1 : " + decimalFormat.format(denominator);
			} else {
				text = "1 : " + String.valueOf(distance);
			}
		}

		// 画字体
		float textWidth = paint.measureText(text);
		float offset = (pixelsPerCm - textWidth) / 2;
		if (offset < 0) {
			offset = 0;
		}

		int outline = 1;
		paint.setColor(Color.WHITE);
		canvas.drawText(text, offset - outline, textSize, paint);
		canvas.drawText(text, offset - outline, textSize - outline, paint);
		canvas.drawText(text, offset - outline, textSize + outline, paint);
		canvas.drawText(text, offset, textSize - outline, paint);
		canvas.drawText(text, offset, textSize + outline, paint);
		canvas.drawText(text, offset + outline, textSize - outline, paint);
		canvas.drawText(text, offset + outline, textSize, paint);
		canvas.drawText(text, offset + outline, textSize + outline, paint);
		paint.setColor(textColor);
		canvas.drawText(text, offset, textSize, paint);
		// ----------------------------------------------------------------------
		int barLength = (int) pixelsPerCm;
		
		//比例尺的主干部分
		Rect body = new Rect(0, textSize + barOffset, barLength,textSize + barOffset + (int) (2 * density)); // 主体
		//该矩形画线
		Rect leftTick = new Rect(0, textSize + barOffset - (int) (2 * density), (int) (3 * density), textSize + barOffset + (int) (2 * density)); // 左上到左下
		// With density 2, each (int)(k * density) term is 2k pixels: the body is 4 px tall from
		// textSize + barOffset down, and the ticks reach 4 px above and below that line.
		Rect rightTick = new Rect(barLength, textSize + barOffset - (int) (2 * density), barLength + (int) (2 * density), textSize + barOffset + (int) (2 * density)); // 右上到右下
		//白色部分
		Rect bottomEdge = new Rect(0, textSize + barOffset + (int) (2 * density), barLength+ (int) (3 * density), textSize + barOffset + (int) (3 * density)); // 上下
		//该矩形画线
		Rect leftEdge = new Rect(0, textSize + barOffset - (int) (2 * density), (int) density, textSize + barOffset + (int) (2 * density)); // 左上到左下
		Rect rightEdge = new Rect(barLength + (int) (2 * density), textSize + barOffset - (int) (2 * density), barLength + (int) (3 * density), textSize + barOffset + (int) (2 * density)); // 右上到右下

		//细部白色
		Rect topEdge = new Rect((int) (4 * density), textSize + barOffset - (int) density, barLength - (int) density, textSize + barOffset);// 左下
		//该矩形画线
		Rect leftInnerEdge = new Rect((int) (3 * density), textSize + barOffset - (int) (2 * density), (int) (4 * density), textSize + barOffset);// 左下角
		
		
		Rect rightInnerEdge = new Rect(barLength - (int) density, textSize + barOffset - (int) (2 * density), barLength, textSize + barOffset);// 右下
		Rect rightTopEdge = new Rect(barLength - (int) density, textSize + barOffset - (int) (3 * density), barLength + (int) (3 * density),textSize + barOffset - (int) (2 * density));// 右上
		Rect leftTopEdge = new Rect(0, textSize + barOffset - (int) (3 * density), (int) (4 * density),textSize + barOffset - (int) (2 * density)); // 左上

		// The lineColor shapes are filled before the white ones, so where they overlap, as
		// leftEdge does over the left part of leftTick, white wins. The FILL style stays set on
		// the shared Paint afterwards.
		paint.setColor(lineColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.drawRect(body, paint);
		canvas.drawRect(leftTick, paint);
		canvas.drawRect(rightTick, paint);

		paint.setColor(Color.WHITE);
		canvas.drawRect(bottomEdge, paint);
		canvas.drawRect(leftEdge, paint);
		canvas.drawRect(rightEdge, paint);
		canvas.drawRect(topEdge, paint);
		canvas.drawRect(leftInnerEdge, paint);
		canvas.drawRect(rightInnerEdge, paint);
		canvas.drawRect(rightTopEdge, paint);
		canvas.drawRect(leftTopEdge, paint);
		
	}

	/**
	 * 设置map view
	 */
	public void setMapView(MapView view) {
		// Returns without change when any link in the chain is null, leaving any earlier map in
		// place.
		if (view == null || view.getMapControl() == null
				|| view.getMapControl().getMap() == null) {
			return;
		}

		// Scale and bounds changes redraw the view; angle and size changes do nothing.
		view.getMapControl().setMapParamChangedListener(
				new MapParameterChangedListener() {
					@Override
					public void scaleChanged(double newScale) {
						postInvalidate();// 刷新
					}

					@Override
					public void boundsChanged(Point2D oldCenter) {
						postInvalidate();// 刷新
					}

					// 0---------其他事件-----------
					@Override
					public void angleChanged(double currentAngle) {
					}

					@Override
					public void sizeChanged(int w, int h) {
					}

				});

		view.getMapControl().getMap()
				.setMapOperateListener(new MapOperateListener() {
					@Override
					public void mapOpened() {
						postInvalidate();
					}

					@Override
					public void mapClosed() {
						postInvalidate();
					}
				});

		// ------------ 背景图标 ---------------
		//根据分辨率选择不同的资源文件
		if (density >= 0.5 && density < 1.5) {
			// Densities from 0.5 up to but not including 1.5 use the smaller asset; every other
			// density, including below 0.5, loads icon_scale3.9.png.
			icon = loadBitmap("res/icon_scale.9.png");
		} else if (density >= 1.5 && density <= 2.5) {
			icon = loadBitmap("res/icon_scale3.9.png");
		} else if (density >= 2.5 && density < 3.5) {
			icon = loadBitmap("res/icon_scale3.9.png");
		} else {// 其它，目前与2.5分辨率同
			icon = loadBitmap("res/icon_scale3.9.png");
		}
		// NinePatch needs the chunk; a bitmap without one leaves iconPatch as it was.
		if (icon != null && icon.getNinePatchChunk() != null) {
			iconPatch = new NinePatch(icon, icon.getNinePatchChunk(), null);
		}

		//设置map
		map = view.getMapControl().getMap();
	}

	/**
	 * 设置比例尺显示的级别是否可见
	 * 已经废弃，请使用setScaleMode设置
	 * @param enable 是否可见
	 */
	@Deprecated
	public void setLevelEnable(boolean enable) {
		// setScaleMode also sets levelEnabled to the same value and invalidates.
		levelEnabled = enable;
		if(levelEnabled){
			setScaleMode(ScaleMode.Level);
		}else{
			setScaleMode(ScaleMode.MapScale);
		}
		invalidate();
	}
	
	/**
	 * 获取比例尺是否显示级别
	 * 已经废弃，请使用getScaleMode获取
	 * @return 比例尺是否显示级别
	 */
	@Deprecated
	public boolean getLevelEnable() {
		return levelEnabled;
	}

	/**
	 * 设置比例尺类型。中文公制单位或国际单位，默认为国际单位
	 * @param scaleType 比例尺类型
	 */
	public void setScaleType(ScaleType scaleType) {
		// invalidate, unlike the postInvalidate used by the colour and size setters, has to be
		// called on the UI thread.
		this.scaleType = scaleType;
		invalidate();
	}
	
	/**
	 * 获取比例尺类型。中文公制单位或国际单位
	 * @return 比例尺类型
	 */
	public ScaleType getScaleType() {
		return scaleType;
	}

	private Bitmap loadBitmap(String file) {
		// Reads from the app's assets, not from res. An IOException is printed and null returned,
		// and decodeStream can also return null for data it cannot decode.
		AssetManager assets = context.getAssets();
		Bitmap img = null;
		try {
			InputStream is = assets.open(file);
			img = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * 获取地面真实距离,单位cm,宽度为1cm的情况下
	 * @return 真实距离(cm)
	 */
	private double lastLength=0;//缓存上一次结果，计算结果为0时使用
	/**
	 * Measures the geodesic length between the map centre and the point one screen centimetre to
	 * its right, scaled by 100 so the result reads as ground cm per screen cm.
	 */
	private double computeRealLength() {
		double length = 0;
		Point2D center,rightPoint;
		Point centerPixel;
		Point2Ds point2Ds=null;
		
		center = map.getCenter();

		// 中心点限制在地图范围内
		if(center.getX() >= map.getBounds().getRight()) {
			// A centre on or past an edge is pulled one map unit inside the bounds, so the
			// measured segment starts on the map.
			center.setX(map.getBounds().getRight() - 1);
		}else if (center.getX() <= map.getBounds().getLeft()) {
			center.setX(map.getBounds().getLeft() + 1);
		}
		if (center.getY() >= map.getBounds().getTop()) {
			center.setY(map.getBounds().getTop() - 1);
		}else if (center.getY() <= map.getBounds().getBottom()) {
			center.setY(map.getBounds().getBottom() + 1);
		}
		centerPixel = map.mapToPixel(center);
		// The int cast truncates, so the offset is slightly under a centimetre: 125 px at 125.98
		// px/cm.
		Point offsetPoint = new Point(centerPixel.getX() + (int) pixelsPerCm, centerPixel.getY());
		rightPoint = map.pixelToMap(offsetPoint);

		point2Ds = new Point2Ds();
		point2Ds.add(rightPoint);
		point2Ds.add(center);
		GeoLine geoLine = new GeoLine(point2Ds);
		length = Geometrist.computeGeodesicLength(geoLine, map.getPrjCoordSys());
		geoLine.dispose();
		length*=100;
		// A zero length is replaced by the previous result, or, with none cached, by a scale-based
		// estimate: a scale of 0.0001 gives 1 / 0.0001 + 0.5 = 10000.5.
		if(length==0){
			//使用上一次比例尺长度，在拖动或放大时，由于精度原因结果为0
			if(lastLength!=0){
				length=lastLength;
			}else{
				//两点间经纬度差值太小，也可能造成计算结果为0
				if(map.getScale()>=1){
					length=map.getScale()+0.5;
				}else{
					length=1/map.getScale()+0.5;
				}
			}
			
		}
		// Stored after the fallback, so a zero measurement is never cached.
		lastLength=length;
		return length;
	}

	/*
	 * 设置比例尺显示模式，包括比例尺模式，比例尺级别模式
	 */
	public void setScaleMode(ScaleMode mode){
		// levelEnabled is kept equal to whether mode is Level; a null mode throws
		// NullPointerException from the switch.
		switch (mode) {
		case Level:
			scaleMode = ScaleMode.Level;//比例尺显示控制
			levelEnabled=true;
			break;
		case MapScale:
			scaleMode = ScaleMode.MapScale;
			levelEnabled=false;
			break;
		case RealLength:
			scaleMode = ScaleMode.RealLength;
			levelEnabled=false;
			break;
		default:
			break;
		}
		invalidate();
	}
	
	/*
	 * 返回当前比例尺显示模式，包括比例尺模式，比例尺级别模式
	 */
	public ScaleMode getScaleMode(){
		return scaleMode;
	}
}
