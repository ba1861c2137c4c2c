/*
 * Shows live satellite data in an Android view: a polar sky plot of satellite positions, one SNR
 * bar per satellite, an SNR colour legend, and a header with fix state, per-system counts and
 * coordinates. The inner GpsTracker registers with LocationManager (a GnssStatus callback from API
 * 24, a GpsStatus listener before that) and with GPS location updates. Its callbacks turn each
 * report into Satellite objects and pass them to updateSatellites, which rebuilds the shared list
 * and the per-system PRN vectors and invalidates the view. The outer onDraw then draws the header,
 * horizon, bars and legend, while the child SkyView draws the compass circle and dots from the
 * same list, using the compassOffset that onDraw recomputes. Tracking starts on attach and on
 * window focus gain, and reset stops it on focus loss, detach and finalize.
 */
package com.torrerio.mapping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Draws a sky view of the GPS satellites in view and a bar chart of their signal strengths.
 *
 */
public class SatelliteView extends FrameLayout {
    /**
     * Null in the layout editor, where init skips creating it; onAttachedToWindow and reset check
     * for that.
     */
    private GpsTracker gpsTracker;

    /**
     * Refreshed from getWidth and getHeight on each onDraw; the draw helpers read these fields.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Display density, clamped to at least 1 in init; most sizes in the draw code are a dp value
     * times this.
     */
    private float density;
    /**
     * 48 dp. Subtracted, together with compassOffset, from the view height to get the sky area's
     * height; SkyView also uses it as the gap above the sky circle's centre area.
     */
    private float bottomBarHeight;
    /**
     * Distance from the bottom edge up to the horizon line; the SNR bars fill this strip. It
     * starts at 72 dp, and onDraw enlarges it so the sky area above is no taller than the view is
     * wide.
     */
    private float compassOffset;
    /**
     * The update interval in seconds, set by setUpdateTime().
     */
    private int updateTime;

    private Context context;
    /**
     * Copy of the latest GPS fix. It is null before the first fix and after the provider reports
     * OUT_OF_SERVICE, and drawHeader picks the dot colour, status text and coordinates from it.
     */
    private Location location;
    private SkyView skyView;
    /**
     * Satellites from the latest status report, cleared and refilled by updateSatellites; read by
     * the bar chart, the header total and SkyView's dots.
     */
    private ArrayList<Satellite> satellites;
    /**
     * PRNs sorted by system, used only for the header counts; cleared on each update and by reset.
     */
    private Vector<Integer> gpsPrns;
    private Vector<Integer> glonassPrns;
    private Vector<Integer> beidouPrns;

    /**
     * ARGB colours: the SNR thresholds in drawSatellite choose among the three snr colours, and
     * the PRN ranges choose among the three system colours.
     */
    private int backgroundColor = 0xff666666;
    private int snrLowColor =-0x3f3f40;
    private int glonassColor =-0x3f3f40;
    private int beidouColor =-0x4000;
    private int gpsColor =-0x10000;
    private int snrMidColor =-0x8000;
    private int snrHighColor =-0xff6700;

    /**
     * create SatelliteView with the <code>context</code>,<code>attrs</code>,<code>defStyle</code><p>
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SatelliteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor ends in init, so all fields are ready whichever one the inflater calls.
        init(context);
    }
    
    /**
     * create SatelliteView with the <code>context</code>,<code>attrs</code><p>
     * @param context
     * @param attrs
     */
    public SatelliteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * create SatelliteView with the <code>context</code><p>
     * @param context
     */
    public SatelliteView(Context context) {
        super(context);
        init(context);
    }

    /**
     * set the update time with the <code>time</code> and restart the gps tracking<p>
     * @param time
     */
    public void setUpdateTime(int time) {
        // Zero and negative intervals are ignored and leave the current tracking as it is.
        if (time <= 0) {
            return;
        }
        updateTime = time;
        // Converted to milliseconds in the tracker; 10 becomes a 10000 ms minimum interval.
        gpsTracker.setUpdateTime2(updateTime);

        // Stopping before starting unregisters the listeners first, so a restart does not register
        // them twice. A view off its window starts with the new interval once attached.
        gpsTracker.stop();
        if (isAttachedToWindow())
            gpsTracker.start();
    }

    /**
     * SatelliteView's draw with the <code>canvas</code><p>
     *  @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        float skyHeight = viewHeight - compassOffset - bottomBarHeight;

        // If the sky area is no taller than it is wide, compassOffset keeps its value; otherwise
        // it grows so the sky area becomes square. Example: 720x1600 px at density 2 (bar 96,
        // offset 144) gives a sky height of 1360 > 720, so the offset becomes 1600 - 96 - 720 =
        // 784 and the next sky height is 720. This code never reduces the offset.
        if (skyHeight <= viewWidth) {
            compassOffset = viewHeight - bottomBarHeight - skyHeight;
        } else {
            compassOffset = viewHeight - bottomBarHeight - viewWidth;
        }
        // The call order sets the layering. View.draw runs this onDraw before the children draw,
        // so SkyView reads the compassOffset just computed.
        drawHeader(canvas);
        drawHorizon(canvas);
        // In the layout editor there is no tracker, so 20 full-height sample bars are drawn.
        if (this.isInEditMode()) {
            for (int i = 0; i < 20; i++) {
                drawPlaceholder(canvas, i);
            }
        } else {
            drawSatellites(canvas);
        }
        drawSnrBar(canvas);
    }

    /**
     * SatelliteView will dispatch WindowFocusChanged 
     * If hasFocus is false,will disable gpsTracker<br>
     * If hasFocus is true,will enable gpsTracker<p> 
     * @param hasFocus
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {

        // Focus gain starts tracking, and focus loss calls reset.
        if (hasFocus) {
            gpsTracker.start();
        } else {
            reset();
        }
        super.dispatchWindowFocusChanged(hasFocus);
    }

    /**
     * Tracking starts when the view is attached to a window, and again after a detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null in the layout editor, where nothing is tracked.
        if(gpsTracker != null)
            gpsTracker.start();
    }

    /**
     * Unregisters the listeners when the view leaves its window, since the location manager holds
     * the view and finalize would never run.
     */
    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    /**
     * finalize widget
     */
    @Override
    protected void finalize() throws Throwable {
        // reset accepts a null tracker, so this also runs for views built in the layout editor.
        reset();
        super.finalize();
    }

    private void init (Context context) {
        this.context = context;
        satellites = new ArrayList<Satellite> ();

        if (!isInEditMode()) {
            // Tracking starts when the view is attached to its window.
            gpsTracker = new GpsTracker(context);
        }

        // Before the first layout these are 0; onDraw reads them again.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        //动态设置高度
        density = this.context.getResources().getDisplayMetrics().density;
        // Density 0.75, for example, is used as 1, so sizes never drop below their nominal pixel
        // count.
        if (density < 1.0f) {
            density = 1.0f;
        }
        // Starting sizes: a 48 dp bar and a 72 dp offset that onDraw may enlarge.
        bottomBarHeight = 48.0f * density;
        compassOffset = 72.0f * density;
        setBackgroundColor(backgroundColor);

        // Must come after the density setup: SkyView.init reads density for its text size, which
        // would be 0 if the view were created earlier.
        skyView = new SkyView(context);
        this.addView(skyView);

        // Only recorded here; it reaches the tracker only through setUpdateTime.
        updateTime = 10;
        gpsPrns = new Vector<Integer>();
        beidouPrns = new Vector<Integer>();
        glonassPrns = new Vector<Integer>();
    }

    private void reset() {

        // Clears only the per-system PRN lists, not satellites or location, so the last dots and
        // total stay drawn. It then unregisters the tracker's listeners if a tracker exists.
        beidouPrns.clear();
        glonassPrns.clear();
        gpsPrns.clear();
        if(gpsTracker != null)
            gpsTracker.stop();
    }

    private void drawHeader(Canvas canvas) {

        // One Paint serves all header text, with its size, colour and alignment changed between
        // groups.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Align.LEFT);
        p.setColor(Color.WHITE);
        // Status dot and text sit at the horizontal centre; the dot is 8 dp left of where the text
        // starts and 5 dp above its baseline.
        float statusX = viewWidth / 2;
        float statusY= 18.0f * density;
        p.setTextSize(12.0f * density);
        if (null == location) {
            drawDot(canvas, statusX - 8.0f * density, statusY - 5.0f * density, Color.WHITE, null);
            canvas.drawText("定位中...", statusX, statusY, p);
        } else {
            drawDot(canvas, statusX - 8.0f * density, statusY - 5.0f * density, snrHighColor, null);
            canvas.drawText("已定位", statusX, statusY, p);
        }
        float margin = 8.0f * density;
        float countY = statusY + 16.0f * density;
        float smallTextSize = 8.0f * density;
        p.setTextSize(smallTextSize);
        p.setColor(0xffdddddd);
        // The total counts every satellite in the report, including PRNs outside the three system
        // ranges, so it can exceed the sum of the rows below.
        canvas.drawText("卫星数目: " + satellites.size(), margin, countY, p);

        int glonassSize = glonassPrns.size();
        float dotRadius = 3.0f * density;
        boolean editMode = isInEditMode();

        // offset grows only for rows that are drawn, so hidden rows leave no gap. With no GLONASS
        // satellites, for example, the GPS row takes the first slot at ys + 8 dp. In the layout
        // editor all three rows show.
        int offset = 1;
        float ys = countY + density;
        float xs = margin + 3.0f * density;

        if (glonassSize > 0 || editMode) {
            float y = ys + smallTextSize * offset++;
            drawDot(canvas, xs, y - dotRadius, glonassColor, null);
            canvas.drawText("GLONASS: " + glonassSize, xs + 6.0f * density, y, p);
        }

        int gpsSize = gpsPrns.size();

        if (gpsSize > 0 || editMode) {
            float y = ys + smallTextSize * offset++;
            drawDot(canvas, xs, y - dotRadius, gpsColor, null);
            canvas.drawText("GPS: " + gpsSize, xs + 6.0f * density, y, p);
        }

        int beidouSize = beidouPrns.size();
        if (beidouSize > 0 || editMode) {
            float y = ys + smallTextSize * offset++;
            drawDot(canvas, xs, y - dotRadius, beidouColor, null);
            canvas.drawText("BDS: " + beidouSize, xs + 6.0f * density, y, p);
        }

        //location
        p.setTextAlign(Align.RIGHT);
        // Right-aligned at the right margin on baseline ys, one line above the first system row;
        // longitude comes before latitude, and each is cast to float.
        if (null == location) {
            canvas.drawText("坐标：--, --",viewWidth - margin, ys, p);
        } else {
            canvas.drawText("坐标：" +  (float)location.getLongitude() + ", " + (float)location.getLatitude() + "", 
                    viewWidth - margin, ys, p);
        }
    }

    /**
     * Rebuilds all shared satellite state from one report. A null report is ignored and keeps the
     * previous data; otherwise the list and the PRN vectors are cleared first, so satellites no
     * longer in view disappear.
     */
    private void updateSatellites(Iterable<Satellite> inView) {

        if (null == inView) {
            return;
        }

        beidouPrns.clear();
        glonassPrns.clear();
        gpsPrns.clear();

        satellites.clear();
        Iterator<Satellite> iter = inView.iterator();
        while(iter.hasNext()) {
            Satellite s = iter.next();
            satellites.add(s);
            int prn = s.getPrn();
            // PRN ranges are 1-32 GPS, 65-96 GLONASS and 97-133 BeiDou. Any other PRN stays in
            // satellites but counts toward no system. These ranges must match drawSatelliteDot and
            // the offsets added in the GnssStatus callback.
            if (prn >= 1 && prn <= 32) {
                gpsPrns.add(prn);
            } else if (prn >= 65 && prn <= 96) {
                glonassPrns.add(prn);
            } else if (prn >= 97 && prn <= 133) {
                beidouPrns.add(prn);
            }
        }
        this.invalidate();
    }

    private void drawSnrBar(Canvas canvas) {
        
        float rs = 10.0f * density;
        float bs = 4.0f * density;
        float x = rs;
        // Baseline of the legend, 12 dp above the bottom edge; the bands are drawn upward from it
        // by h.
        float y = viewHeight - bs - 8.0f * density;
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(10.0f * density);
        canvas.drawText("SNR:", x, y, p);

        // The legend spans the width minus 40 dp on each side and splits at 20% and 60%, matching
        // the SNR thresholds 20 and 60 in drawSatellite. Example: width 720 at density 2 gives x =
        // 80, w = 560, and bands 80-192, 192-416 and 416-640.
        x = 40.0f * density;;
        float w = viewWidth - x * 2;
        float h = 10.0f * density;
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x + w * 2 / 10, y);
        path.lineTo(x + w * 2 / 10, y - h);
        path.lineTo(x, y - h);
        path.close();
        p.setColor(snrLowColor);
        canvas.drawPath(path, p);

        path.reset();
        path.moveTo(x + w * 2 / 10, y);
        path.lineTo(x + w * 2 / 10, y - h);
        path.lineTo(x + w * 6 / 10, y - h);
        path.lineTo(x + w * 6 / 10, y);
        path.close();
        p.setColor(snrMidColor);
        canvas.drawPath(path, p);

        path.reset();
        path.moveTo(x + w * 6 / 10, y - h);
        path.lineTo(x + w * 6 / 10, y);
        path.lineTo(x + w, y);
        path.lineTo(x + w, y - h);
        path.close();
        p.setColor(snrHighColor);
        canvas.drawPath(path, p);
        path.reset();
        // Tick labels go 8 dp below the bands, each shifted 2 dp left of its band edge; the last
        // is right-aligned at the end.
        y = y + 8.0f * density;;
        float xoff = 2.0f * density;
        p.setColor(Color.WHITE);
        p.setTextSize(8.0f * density);
        canvas.drawText("00", x, y, p);
        canvas.drawText("20", x + w * 2 / 10 - xoff, y, p);
        canvas.drawText("60", x + w * 6 / 10 - xoff, y, p);
        p.setTextAlign(Align.RIGHT);
        canvas.drawText("99", x + w, y, p);
    }

    private void drawSatellites(Canvas canvas) {

        // Each satellite's position in the report decides its bar slot, so slots change when the
        // report order changes.
        int count = satellites.size();
        for (int i = 0; i < count; i++) {
            Satellite sat = satellites.get(i);
            drawSatellite(canvas, i, sat);
        }
    }

    private void drawSatellite(Canvas canvas, int index, Satellite sat) {

        Paint p = new Paint();
        p.setStyle(Style.FILL);
        Rect rect = new Rect();

        // Bars stand on a baseline 34 dp above the bottom edge. They may grow to the strip height
        // (compassOffset) minus 6 dp above and 34 dp below.
        int bottom = (int) (12.0f * density + 22.0f * density);
        int top = (int) (6.0f * density);
        int bottomLocation = viewHeight - bottom;
        int maxHeight = (int) compassOffset - top - bottom;
        int itemWidth = (int) (10.0f * density);
        int snr = (int) sat.getSnr();
        // SNR is truncated to int, and the height scales linearly with SNR out of 100, then is
        // capped. Example: density 2 and compassOffset 784 give maxHeight 784 - 12 - 68 = 704, and
        // SNR 45 gives 704 * 45 / 100 = 316 px in the middle colour.
        int size = maxHeight * snr / 100;
        if (size > maxHeight) {
            size = maxHeight;
        }
        // A zero SNR gets a 1 dp stub instead of no bar.
        if (snr == 0) {
            size = (int) density;
        }

        if (snr < 20) {
            p.setColor(snrLowColor);
        } else if (snr < 60) {
            p.setColor(snrMidColor);
        } else {
            p.setColor(snrHighColor);
        }
        rect.bottom = bottomLocation;
        // even indices go left of the centre, odd indices to the right
        int base = itemWidth / 4;
        if (index % 2 == 0) {
            int i = (index + 2) / 2;
            rect.left = viewWidth / 2 - i * (itemWidth + itemWidth / 2) + base;
        } else {
            int i = (index + 1) / 2 - 1;
            rect.left = viewWidth / 2 + i * (itemWidth + itemWidth / 2) + base;
        }
        // A bar that would cross either edge is skipped whole, labels included, so large satellite
        // counts lose the outermost slots.
        if (rect.left < 0) {
            return;
        } else {
            rect.right = rect.left + itemWidth;
        }
        rect.top = rect.bottom - size;
        if (rect.right > viewWidth) {
            return;
        }
        canvas.drawRect(rect, p);
        // SNR value above the bar, PRN below its baseline.
        drawLabel(canvas, "" + snr, rect.left + itemWidth / 2, rect.top - 2.0f * density);
        drawLabel(canvas, "" + sat.getPrn(), rect.left + itemWidth / 2, rect.bottom + 8.0f * density);
    }

    /**
     * Bar i sits left to right from an 8 dp margin at the same pitch as real bars. It is drawn
     * full height with a 10 dp top gap and labelled 99 and its index; bars past the right edge are
     * skipped.
     */
    private void drawPlaceholder(Canvas canvas, int i) {
        Paint p = new Paint();
        p.setColor(snrHighColor);
        p.setStyle(Style.FILL);
        Rect rect = new Rect();
        
        int bottom = (int) (12.0f * density + 22.0f * density);
        int top = (int) (10.0f * density);
        int maxHeight = (int) compassOffset - top - bottom;
        int itemWidth = (int) (10.0f * density);
        int left = (int) (8.0f * density);
        rect.bottom = viewHeight - bottom;
        rect.left = left + i * (itemWidth + itemWidth / 2);
        rect.right = rect.left + itemWidth;
        rect.top = rect.bottom - maxHeight;
        if (rect.right > viewWidth) {
            return;
        }
        canvas.drawRect(rect, p);
        //文字
        drawLabel(canvas, "99", rect.left + itemWidth / 2, rect.top - 2.0f * density);
        drawLabel(canvas, "" + i, rect.left + itemWidth / 2, rect.bottom + 8.0f * density);
    }

    private void drawLabel(Canvas canvas, String value, 
            float x, float y) {
        // Centred white 8 dp text used for every bar and dot label; x is the text centre and y the
        // baseline.
        Paint labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Align.CENTER);
        labelPaint.setTextSize(8.0f * density);
        canvas.drawText(value, x, y, labelPaint);
    }

    private void drawDot(Canvas canvas, float x, float y, int color, String label) {

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Filled 3 dp circle centred at (x, y). A non-null label is centred 13 dp below, which is
        // 10 dp below the circle's bottom.
        float r = 3.0f * density;
        canvas.drawCircle(x, y, r, paint);
        float labely = y + r + 10.0f * density;
        if (null != label) {
            drawLabel(canvas, label, x, labely);
        }
    }

    private void drawHorizon(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(density);
        p.setColor(0xff002060);
        // A density-wide line across the view at the top of the bar strip.
        canvas.drawLine(0, viewHeight - compassOffset, viewWidth, viewHeight - compassOffset, p);
    }

    /**
     * Child that covers the parent and draws the polar sky plot. It keeps no satellite data of its
     * own and reads satellites, density, compassOffset and bottomBarHeight from the enclosing
     * view; its size fields shadow the outer ones.
     */
    class SkyView extends View {
        private int viewWidth;
        private int viewHeight;
        private float radius;
        private float centerX;
        private float centerY;
        private int strokeWidth;
        private int fillColor;
        private int ringColor;
        private int textColor;
        private float textSize;

        public SkyView(Context context) {
            super(context);
            init(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Layout is recomputed on each draw from the parent's current compassOffset. The rings
            // mark the rim and its thirds, and the dots come last so they sit on top.
            updateLayout();
            drawFill(canvas);
            drawCompass(canvas);
            this.drawRing(canvas, centerX, centerY, radius / 3, true);
            this.drawRing(canvas, centerX, centerY, radius / 3 * 2, true);
            this.drawRing(canvas, centerX, centerY, radius, false);
            int count = satellites.size();
            for (int i = 0; i < count; i++) {
                drawSatelliteDot(canvas, satellites.get(i));
            }
            if (isInEditMode()) {
                // The editor preview shows one labelled sample dot at the centre.
                drawDot(canvas, centerX, centerY, ringColor, "11");
            }
        }

        private void init(Context context) {
            // In raw pixels, not scaled by density.
            strokeWidth = 3;
            ringColor = 0xddc0c0c0;
            textColor = 0xffffffff;
            textSize = 14.0f * density;
            fillColor = 0xff000041;
            // Matching the parent's size puts the sky view over the whole SatelliteView, so both
            // share coordinates.
            this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }

        private void updateLayout() {
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            // Same sky height as the parent's onDraw, so after squaring it equals the width. The
            // circle fits the smaller side less a 16 dp margin and is centred horizontally.
            // Example: 720x1600 at density 2 with offset 784 gives skyHeight 720, radius 360 - 32
            // = 328 and centre (360, 456).
            float skyHeight = viewHeight - compassOffset - bottomBarHeight;

            if (skyHeight <= viewWidth) {
                radius = skyHeight / 2;
            } else {
                radius = viewWidth / 2;
            }
            radius = radius - 16.0f * density;
            centerX = viewWidth / 2;
            centerY = skyHeight / 2 + bottomBarHeight;
        }

        private void drawFill(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(fillColor);
            p.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, radius, p);
        }

        private void drawRing(Canvas canvas, 
                float x, float y, float r, boolean hasDash) {
            Paint p = new Paint();
            if (hasDash) {
                // Dashes of 6 px on and 6 px off, starting 4 px into the pattern.
                float[] value = { 6.0f, 6.0f };
                PathEffect pathEffect = new DashPathEffect(value, 4);
                p.setPathEffect(pathEffect);
            }
            p.setStyle(Style.STROKE);
            p.setStrokeWidth(strokeWidth);
            p.setColor(ringColor);
            p.setAntiAlias(true);
            canvas.drawCircle(x, y, r, p);
        }

        private void drawCompass(Canvas canvas) {
            float[] pts;
            float[] value = { 6, 6 };
            PathEffect pf = new DashPathEffect(value, 4);
            Paint p = new Paint();
            // 0.707 ~ cos(45 degrees), for the diagonal lines
            float diagonal = radius * 0.707f;
            // Eight spokes from the centre, four floats (start x, y, end x, y) per line: W, E, NW,
            // SE, N, S, NE, SW. The diagonals end on the rim because 0.707 r is the x and y offset
            // of a 45-degree point.
            pts = new float[] {
                    centerX, centerY, centerX - radius, centerY,
                    centerX, centerY, centerX + radius, centerY,
                    centerX, centerY, centerX - diagonal, centerY - diagonal,
                    centerX, centerY, centerX + diagonal, centerY + diagonal,
                    centerX, centerY, centerX, centerY - radius,
                    centerX, centerY, centerX, centerY + radius,
                    centerX, centerY, centerX + diagonal, centerY - diagonal,
                    centerX, centerY, centerX - diagonal, centerY + diagonal,
            };

            // Switches the whole SkyView to a software layer on API 11 and above; this runs on
            // every draw.
            enableSoftwareLayer(p);
            p.setColor(textColor);
            p.setStrokeWidth(4.0f * density);
            p.setTextSize(textSize);
            p.setTextAlign(Align.CENTER);
            p.setAntiAlias(true);
            float quarterTurn = 90.0f;
            // Each letter is drawn at the top of the circle, one text size inside the rim, with
            // the canvas rotated about the centre: 180 degrees for S, -90 for W, +90 for E. Each
            // rotation is undone straight after, so the spokes and dots that follow are drawn
            // unrotated.
            canvas.drawText("N", centerX, centerY - radius + textSize, p);
            canvas.rotate(quarterTurn * 2, centerX, centerY);
            canvas.drawText("S", centerX, centerY - radius + textSize, p);
            canvas.rotate(-quarterTurn * 2, centerX, centerY);
            canvas.rotate(-quarterTurn, centerX, centerY);
            canvas.drawText("W", centerX, centerY - radius + textSize, p);
            canvas.rotate(quarterTurn, centerX, centerY);
            canvas.rotate(quarterTurn, centerX, centerY);
            canvas.drawText("E", centerX, centerY - radius + textSize, p);
            canvas.rotate(-quarterTurn, centerX, centerY);
            // A new Paint for the spokes, so the text's 4 dp stroke does not carry over.
            p = new Paint();
            p.setColor(ringColor);
            p.setStrokeWidth(strokeWidth);
            p.setAntiAlias(true);
            p.setStyle(Style.STROKE);
            p.setPathEffect(pf);
            canvas.drawLines(pts, 0, pts.length, p);
        }

        @SuppressLint("NewApi")
        private void enableSoftwareLayer(final Paint p){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                setLayerType(View.LAYER_TYPE_SOFTWARE, p);
            }
        }

        private void drawSatelliteDot(Canvas canvas, Satellite satellite) {
            Paint p = new Paint();
            float elevation = satellite.getElevation();
            // Distance from the centre is radius * cos(elevation): 90 degrees lands at the centre,
            // 0 on the rim, and 60 at half the radius.
            double r = radius * Math.cos(Math.PI * elevation / 180.0f);
            // Azimuth is clockwise from north. Converting it to 450 - azimuth degrees and
            // subtracting the sine from y (screen y grows downward) puts 0 at the top and 90 on
            // the right, matching the N and E labels.
            double angle = azimuthToRadians(satellite.getAzimuth());
            float x = (float) (centerX + r * Math.cos(angle));
            float y = (float) (centerY - r * Math.sin(angle));

            p.setStyle(Style.FILL);
            p.setColor(0xffc0c0c0);
            p.setAntiAlias(true);
            int prn = satellite.getPrn();
            // Coloured by the same PRN ranges as updateSatellites; PRNs outside them use the
            // GLONASS colour.
            if (prn >= 1 && prn <= 32) {
                drawDot(canvas, x, y, gpsColor, "" + prn);
            } else if (prn >= 65 && prn <= 96) {
                drawDot(canvas, x, y, glonassColor, "" + prn);
            } else if (prn >= 97 && prn <= 133) {
                drawDot(canvas, x, y, beidouColor, "" + prn);
            } else {
                drawDot(canvas, x, y, glonassColor, "" + prn);
            }
        }

        private double azimuthToRadians(float azimuth) {
            // Example: azimuth 0 gives 450 degrees, whose cosine is 0 and sine 1; azimuth 90 gives
            // 360 degrees, cosine 1 and sine 0.
            float angle = 360.0f - azimuth + 90.0f;
            return Math.PI * angle / 180.0f;
        }
    }

    /**
     * Owns the LocationManager registrations. start and stop work on the same listener objects,
     * which init creates once per tracker, and the callbacks write location and call
     * updateSatellites on the enclosing view.
     */
    class GpsTracker {
        private LocationManager locationManager;
        /**
         * Updates are requested at most every minTime ms (3000 until setUpdateTime2) and after at
         * least 10 m of movement.
         */
        private long minTime = 3000;
        /**
         * Minimum movement in metres between location updates.
         */
        private float minDistance = 10;
        private LocationListener locationListener;
        private GpsStatus.Listener gpsStatusListener;
        /**
         * From API 24 satellites come through this callback; the GpsStatus API is refused from
         * API 31.
         */
        private GnssStatus.Callback gnssStatusCallback;

        public GpsTracker(Context context) {
            init(context);
        }

        /**
         * Sets the update interval, applied at the next start().
         */
        public void setUpdateTime2(int second) {
            // Long arithmetic keeps large second counts from overflowing int.
            minTime = second * 1000L;
        }

        private void init(Context context) {

            // If the service is unavailable, every listener stays null and start and stop do
            // nothing.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (null == locationManager) {
                return;
            }
            locationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // Losing the provider clears the fix, so the header falls back to its no-fix
                    // state.
                    if (status == LocationProvider.OUT_OF_SERVICE) {
                        location = null;
                    }
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onLocationChanged(Location loc) {
                    // Stores a copy made by the copy constructor, not the object passed in.
                    location = new Location(loc);
                }
            };

            gpsStatusListener = new GpsStatus.Listener() {

                @Override
                public void onGpsStatusChanged(int event) {
                    // The status is fetched for every event, before the event check.
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    switch (event) {
                        // Only satellite-status events update the view; all other events are
                        // ignored.
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            ArrayList<Satellite> inView = new ArrayList<Satellite>();
                            for (GpsSatellite s : gpsStatus.getSatellites()) {
                                // PRN, SNR, elevation and azimuth are copied as reported.
                                inView.add(new Satellite(s.getPrn(), s.getSnr(), s.getElevation(), s.getAzimuth()));
                            }
                            updateSatellites(inView);
                            break;
                        default:
                            break;
                    }
                }
            };

            // On API 24 and above the GnssStatus callback is created, and start and stop use it
            // instead of the GpsStatus listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gnssStatusCallback = new GnssStatus.Callback() {

                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        ArrayList<Satellite> inView = new ArrayList<Satellite>();
                        for (int i = 0; i < status.getSatelliteCount(); i++) {
                            // PRNs as the GpsStatus API gave them: GLONASS from 65, BeiDou from
                            // 97; other systems above 200, counted in none.
                            int prn = status.getSvid(i);
                            int type = status.getConstellationType(i);
                            if (type == GnssStatus.CONSTELLATION_GLONASS) {
                                // GLONASS svid 5, for example, becomes 69 and BeiDou svid 10
                                // becomes 106; GPS svids keep their value.
                                prn += 64;
                            } else if (type == GnssStatus.CONSTELLATION_BEIDOU) {
                                prn += 96;
                            } else if (type != GnssStatus.CONSTELLATION_GPS) {
                                prn += 200;
                            }
                            // C/N0 in dB-Hz is stored as the SNR that the bars and colour
                            // thresholds use.
                            inView.add(new Satellite(prn, status.getCn0DbHz(i), status.getElevationDegrees(i),
                                    status.getAzimuthDegrees(i)));
                        }
                        updateSatellites(inView);
                    }
                };
            }
        }

        public void start() {

            // Listens for satellites through whichever API init prepared, then asks the GPS
            // provider for fixes at most every minTime ms and after minDistance metres. minTime is
            // read here, so a new interval needs a stop and a start. Without location permission
            // these framework calls throw SecurityException.
            if (null != locationManager) {
                if (null != gnssStatusCallback) {
                    locationManager.registerGnssStatusCallback(gnssStatusCallback);
                } else {
                    locationManager.addGpsStatusListener(gpsStatusListener);
                }
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
            }
        }

        public void stop() {

            // Unregisters the same objects start registered, chosen by the same null check on
            // gnssStatusCallback.
            if (null != locationManager) {
                if (null != gnssStatusCallback) {
                    locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
                } else {
                    locationManager.removeGpsStatusListener(gpsStatusListener);
                }
                locationManager.removeUpdates(locationListener);
            }
        }
    }

    /**
     * One satellite in view: its PRN, signal-to-noise ratio (dB-Hz), elevation and azimuth
     * (degrees).
     */
    static class Satellite {
        /**
         * Set once in the constructor; there are no setters.
         */
        private int prn;
        private float snr;
        private float elevation;
        private float azimuth;

        Satellite(int prn, float snr, float elevation, float azimuth) {
            this.prn = prn;
            this.snr = snr;
            this.elevation = elevation;
            this.azimuth = azimuth;
        }

        int getPrn() {
            return prn;
        }

        float getSnr() {
            return snr;
        }

        float getElevation() {
            return elevation;
        }

        float getAzimuth() {
            return azimuth;
        }
    }
}
