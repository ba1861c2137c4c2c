/*
 * Renders map overlay elements onto an Android Canvas in two phases. updatePixelPoints first
 * gathers the geographic points of every element into one conversion call and writes the resulting
 * pixels back into each element. Only then can drawElement send each element to a per-type routine
 * that reads those pixels, applies the style's rotation, scale and alpha, and records the drawn
 * anchor in pixelX and pixelY. drawNames then places labels, using those recorded anchors when an
 * element has no name position of its own. Every routine shares one Paint, so each resets it
 * before setting it up, and releaseResources nulls the paint, matrix and map, so it must be the
 * last call.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.Map;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Each instance is bound to one map, and every geographic-to-pixel conversion in the draw routines
 * goes through that map's mapToPixel or convertToPiexl.
 */
class Drawing {
    Map map;
    Paint paint;
    Matrix matrix;
    /**
     * Starts false and, once setAlpha is called, stays true for the life of the object. It makes
     * the point, circle, line, polygon and text routines use alpha instead of the style's own
     * alpha.
     */
    private boolean alphaOverridden = false;
    /**
     * drawNames reads this value whether or not the override flag is set, so labels use 255 until
     * setAlpha changes it.
     */
    private int alpha = 255;
    /**
     * Set only after a successful pixel update, and stays 0.0 until the first one.
     */
    private double scale = 0.0;
    private Rect cachedRect = new Rect(-100, -100, -100, -100);

    public Drawing(Map map) {
        this.map = map;
        this.paint = new Paint();
        this.matrix = new Matrix();
    }

    /**
     * After this the shared paint, matrix and map are null, so no draw or update method may be
     * called on this object again.
     */
    public void releaseResources() {
        if (this.paint != null) {
            this.paint.reset();
            this.paint = null;
        }
        if (this.matrix != null) {
            this.matrix.reset();
            this.matrix = null;
        }
        if (this.cachedRect != null) {
            this.cachedRect = null;
        }
        this.map = null;
    }

    /**
     * No method in this class clears the override, so it applies to every later draw.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.alphaOverridden = true;
    }

    public int getAlpha() {
        return this.alpha;
    }

    /**
     * Scratch geographic point used by the translate-animation branches of drawLine and
     * drawPolygon. tempPoint is replaced by each mapToPixel result rather than filled in.
     */
    private Point tempPoint = new Point();
    private Point2D tempPoint2D = new Point2D();

    /**
     * Makes one batch conversion. It first flattens all geographic points into ds, recording in
     * pointCounts how many each element added. It then makes a single convertToPiexl call and
     * splits the result back using those counts. The returned list must hold one pixel per input
     * point, in input order. Point, chart and text types add only their first geographic point, so
     * only index 0 of their pixel points is written.
     */
    public void updatePixelPoints(List<DynamicElement> list) {
        int size = list.size();
        List<Integer> pointCounts = new ArrayList<Integer>();
        Point2Ds ds = new Point2Ds();
        for (int i = 0; i < size; i++) {
            DynamicElement dynamicElement = list.get(i);
            switch (dynamicElement.getType()) {
                case POINT:
                case LineChar:
                case PieChart:
                case BarChart:
                case TEXT:
                    pointCounts.add(1);
                    ds.add(dynamicElement.getGeoPoints().getItem(0));
                    break;
                // Every other type, including circles and the Polymerizer type, adds all of its
                // geographic points. For example, a three-point line adds 3 to pointCounts and
                // three entries to ds.
                default:
                    int count = dynamicElement.getGeoPoints().getCount();
                    pointCounts.add(count);
                    for (int j = 0; j < count; j++) {
                        ds.add(dynamicElement.getGeoPoints().getItem(j));
                    }
                    break;
            }
        }
        // When the map is not valid nothing is converted, so every element keeps its previous
        // pixel points and scale keeps its previous value.
        if (InternalMap.isValid(this.map)) {
            ArrayList<Point> pixels = this.map.convertToPiexl(ds);
            int pixelIndex = 0;
            // pixelIndex walks the flat result list while i/j walk elements and their points. For
            // example, counts [1, 3] map results 0 to element 0 and results 1..3 to element 1.
            for (int i = 0; i < size; i++) {
                DynamicElement dynamicElement = list.get(i);
                int pointCount = pointCounts.get(i);
                for (int j = 0; j < pointCount; j++) {
                    dynamicElement.getPixelPoints().setPoint(j, pixels.get(pixelIndex));
                    pixelIndex++;
                }
            }
            this.scale = this.map.getScale();
        }
    }

    /**
     * Dispatches on getType and casts to the matching subclass, so an element whose type does not
     * match its class throws ClassCastException. A null element is ignored. Types without a case
     * are drawn only when the element is a DynamicChart; any other type draws nothing.
     */
    public void drawElement(Canvas canvas, DynamicElement dynamicElement) {
        if (dynamicElement != null) {
            switch (dynamicElement.getType()) {
                case POINT:
                    drawPoint(canvas, (DynamicPoint) dynamicElement);
                    return;
                case TEXT:
                    drawText(canvas, (DynamicText) dynamicElement);
                    return;
                case GEOCIRCLE:
                    drawCircle(canvas, (DynamicCircle) dynamicElement);
                    return;
                case LINE:
                    drawLine(canvas, (DynamicLine) dynamicElement);
                    return;
                case POLYGON:
                    drawPolygon(canvas, (DynamicPolygon) dynamicElement);
                    return;
                case Polymerizer:
                    drawPolymerizer(canvas, (DynamicPolymerizer) dynamicElement);
                    return;
                default:
                    if (dynamicElement instanceof DynamicChart) {
                        drawChart(canvas, (DynamicChart) dynamicElement);
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Draws the style's background bitmap or, if there is none, a filled circle in the point
     * color. Both paths rotate and scale the canvas about the anchor pixel, restore it afterwards,
     * and record the anchor in pixelX and pixelY for label placement.
     */
    private void drawPoint(Canvas canvas, DynamicPoint dynamicPoint) {
        this.paint.reset();
        DynamicStyle style = dynamicPoint.getStyle();
        int alpha = style.getAlpha();
        if (this.alphaOverridden) {
            alpha = this.alpha;
        }
        this.paint.setAlpha(alpha);
        this.paint.setAntiAlias(true);
        Bitmap background = style.getBackground();
        // Only pixel point 0 is read; updatePixelPoints fills exactly that index for point
        // elements.
        Point point = dynamicPoint.getPixelPoints().get(0);
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            // x and y are the top-left corner that centers the bitmap on the anchor. Integer
            // halving rounds down, so a 31 by 31 bitmap at anchor (100, 100) gets corner (85, 85).
            float x = (float) (point.getX() - (width / 2));
            float y = (float) (point.getY() - (height / 2));
            float angle = style.getAngle();
            float scale = style.getScale();
            dynamicPoint.pixelX = point.getX();
            dynamicPoint.pixelY = point.getY();
            canvas.save();
            canvas.rotate(angle, (float) point.getX(), (float) point.getY());
            canvas.scale(scale, scale, (float) point.getX(), (float) point.getY());
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            if (!(width == 0 || height == 0)) {
                float offsetX = dynamicPoint.getOffsetX();
                float offsetY = dynamicPoint.getOffsetY();
                // The alignment picks which part of the bitmap sits on the anchor by shifting the
                // centered corner by half the size. For a 40 by 20 bitmap at (100, 100) the
                // centered corner is (80, 90). LEFT_TOP draws at (100, 100), so the image lies
                // right of and below the anchor, while RIGHT_BOTTOM draws at (60, 80). offsetX is
                // added, but offsetY is subtracted, so a positive value moves the image up.
                switch (dynamicPoint.getAlignment()) {
                    case LEFT_TOP:
                        canvas.drawBitmap(background, ((float) (width / 2)) + x + offsetX, (((float) (height / 2)) + y) - offsetY, this.paint);
                        break;
                    case TOP:
                        canvas.drawBitmap(background, x + offsetX, (((float) (height / 2)) + y) - offsetY, this.paint);
                        break;
                    case RIGHT_TOP:
                        canvas.drawBitmap(background, (x - ((float) (width / 2))) + offsetX, (((float) (height / 2)) + y) - offsetY, this.paint);
                        break;
                    case LEFT:
                        canvas.drawBitmap(background, ((float) (width / 2)) + x + offsetX, y - offsetY, this.paint);
                        break;
                    case RIGHT:
                        canvas.drawBitmap(background, (x - ((float) (width / 2))) + offsetX, y - offsetY, this.paint);
                        break;
                    case LEFT_BOTTOM:
                        canvas.drawBitmap(background, ((float) (width / 2)) + x + offsetX, (y - ((float) (height / 2))) - offsetY, this.paint);
                        break;
                    case BOTTOM:
                        canvas.drawBitmap(background, x + offsetX, (y - ((float) (height / 2))) - offsetY, this.paint);
                        break;
                    case RIGHT_BOTTOM:
                        canvas.drawBitmap(background, (x - ((float) (width / 2))) + offsetX, (y - ((float) (height / 2))) - offsetY, this.paint);
                        break;
                    case CENTER:
                        canvas.drawBitmap(background, x + offsetX, y - offsetY, this.paint);
                        break;
                }
            } else {
                // A bitmap that reports zero width or height is drawn at the centered corner, with
                // no alignment and no offsets.
                canvas.drawBitmap(background, x, y, this.paint);
            }
            canvas.restore();
            return;
        }
        // The radius is half the style size, so size 12 gives a 6-pixel radius before the style
        // scale is applied.
        this.paint.setColor(style.getPointColor());
        // Alpha is applied again here because setColor replaced the alpha set at the top of the
        // method.
        int fillAlpha = style.getAlpha();
        if (this.alphaOverridden) {
            fillAlpha = this.alpha;
        }
        this.paint.setAlpha(fillAlpha);
        canvas.save();
        canvas.rotate(style.getAngle(), (float) point.getX(), (float) point.getY());
        canvas.scale(style.getScale(), style.getScale(), (float) point.getX(), (float) point.getY());
        this.paint.setAntiAlias(true);
        float x = (float) point.getX();
        float y = (float) point.getY();
        float radius = style.getSize() / 2.0f;
        dynamicPoint.pixelX = x;
        dynamicPoint.pixelY = y;
        canvas.drawCircle(x, y, radius, this.paint);
        canvas.restore();
    }

    private void drawCircle(Canvas canvas, DynamicCircle dynamicCircle) {
        this.paint.reset();
        DynamicStyle style = dynamicCircle.getStyle();
        int alpha = style.getAlpha();
        if (this.alphaOverridden) {
            alpha = this.alpha;
        }
        this.paint.setAlpha(alpha);
        this.paint.setAntiAlias(true);
        Bitmap background = style.getBackground();
        Point point = dynamicCircle.getPixelPoints().get(0);
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            float x = (float) (point.getX() - (width / 2));
            float y = (float) (point.getY() - (height / 2));
            float angle = style.getAngle();
            float scale = style.getScale();
            dynamicCircle.pixelX = point.getX();
            dynamicCircle.pixelY = point.getY();
            canvas.save();
            canvas.rotate(angle, (float) point.getX(), (float) point.getY());
            canvas.scale(scale, scale, (float) point.getX(), (float) point.getY());
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            // Unlike drawPoint, a zero-sized bitmap is skipped entirely, and no alignment or
            // offsets are applied.
            if (!(width == 0 || height == 0)) {
                canvas.drawBitmap(background, x, y, this.paint);
            }
            canvas.restore();
            return;
        }
        this.paint.setColor(style.getBackColor());
        int fillAlpha = style.getAlpha();
        if (this.alphaOverridden) {
            fillAlpha = this.alpha;
        }
        this.paint.setAlpha(fillAlpha);
        canvas.save();
        canvas.rotate(style.getAngle(), (float) point.getX(), (float) point.getY());
        canvas.scale(style.getScale(), style.getScale(), (float) point.getX(), (float) point.getY());
        this.paint.setAntiAlias(true);
        float x = (float) point.getX();
        float y = (float) point.getY();
        dynamicCircle.pixelX = x;
        dynamicCircle.pixelY = y;
        // The east-shifted point is built from the bounds center, but the circle is drawn at the
        // anchor pixel. Only the horizontal pixel difference is used, and Math.abs keeps it
        // non-negative whichever way x runs.
        Point2D center = dynamicCircle.getBounds().getCenter();
        Point2D point2D = new Point2D(center);
        point2D.setX(point2D.getX() + dynamicCircle.getRadius());
        // Radius in pixels: distance between the center and a point one radius to the east
        Point centerPixel = this.map.mapToPixel(center);
        float radius = Math.abs((float) (this.map.mapToPixel(point2D).getX() - centerPixel.getX()));
        canvas.drawCircle(x, y, radius, this.paint);
        // The paint is reset between fill and outline so the FILL style and back color do not
        // carry over. The outline's stroke width is the style size.
        this.paint.reset();
        this.paint.setColor(style.getLineColor());
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(style.getSize());
        int strokeAlpha = style.getAlpha();
        if (this.alphaOverridden) {
            strokeAlpha = this.alpha;
        }
        this.paint.setAlpha(strokeAlpha);
        this.paint.setAntiAlias(true);
        canvas.drawCircle(x, y, radius, this.paint);
        canvas.restore();
    }

    /**
     * Strokes the line with width equal to the style size. It uses a repeating tile shader built
     * from the background bitmap, or the line color if there is none, plus the style's path effect
     * if one is set. Rotation and scale pivot on the pixel of the bounds center rather than on a
     * vertex, and that pixel is also recorded as pixelX and pixelY. A line with no geographic
     * points draws nothing.
     */
    private void drawLine(Canvas canvas, DynamicLine dynamicLine) {
        DynamicStyle style = dynamicLine.getStyle();
        this.paint.reset();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(style.getSize());
        this.paint.setAntiAlias(true);
        if (style.getPathEffect() != null) {
            this.paint.setPathEffect(style.getPathEffect());
        }
        if (style.getBackground() != null) {
            BitmapShader bitmapShader = new BitmapShader(style.getBackground(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.paint.setShader(bitmapShader);
        } else {
            this.paint.setColor(style.getLineColor());
        }
        int alpha = style.getAlpha();
        if (this.alphaOverridden) {
            alpha = this.alpha;
        }
        // Alpha is set after the color so setColor cannot replace it.
        this.paint.setAlpha(alpha);
        int count = dynamicLine.getGeoPoints().getCount();
        if (count > 0) {
            Point2D center = dynamicLine.getBounds().getCenter();
            Point centerPixel = this.map.mapToPixel(center);
            Vector<Point> pixelPoints = dynamicLine.getPixelPoints();
            float angle = style.getAngle();
            float scale = style.getScale();
            dynamicLine.pixelX = centerPixel.getX();
            dynamicLine.pixelY = centerPixel.getY();
            canvas.save();
            canvas.rotate(angle, (float) centerPixel.getX(), (float) centerPixel.getY());
            canvas.scale(scale, scale, (float) centerPixel.getX(), (float) centerPixel.getY());
            // Animation type 3 is a translate animation
            if (dynamicLine.getAnimator() != null && dynamicLine.getAnimator().getAnimationType() == 3) {
                // During a running translate animation, the geographic shift becomes a pixel
                // shift: the moved center is converted, and the unmoved center pixel is subtracted
                // from it. Because translate comes after rotate and scale on the canvas, the shift
                // itself is rotated and scaled.
                TranslateAnimator translateAnimator = (TranslateAnimator) dynamicLine.getAnimator();
                if (translateAnimator != null && dynamicLine.getAnimator().isAnimating()) {
                    this.tempPoint2D.setX(center.getX() + translateAnimator.getTranslateX());
                    this.tempPoint2D.setY(center.getY() + translateAnimator.getTranslateY());
                    this.tempPoint = this.map.mapToPixel(this.tempPoint2D);
                    canvas.translate((float) (this.tempPoint.getX() - centerPixel.getX()), (float) (this.tempPoint.getY() - centerPixel.getY()));
                }
            }
            this.paint.setAntiAlias(true);
            if (count == 1) {
                // A single point is drawn as a dot sized by the stroke width.
                canvas.drawPoint((float) pixelPoints.get(0).getX(), (float) pixelPoints.get(0).getY(), this.paint);
            } else {
                Path path = new Path();
                // getPart holds the number of points in each sub-line, in order, and the counts
                // must not add up to more than the pixel points. For part [3, 2] the path moves to
                // point 0 and draws lines to 1 and 2. It then moves to point 3 and draws a line to
                // 4, leaving i at 5.
                ArrayList<Integer> part = dynamicLine.getPart();
                int size = part.size();
                int i = 0;
                for (int partIndex = 0; partIndex < size; partIndex++) {
                    path.moveTo((float) pixelPoints.get(i).getX(), (float) pixelPoints.get(i).getY());
                    int pointsInPart = part.get(partIndex);
                    for (int j = 1; j < pointsInPart; j++) {
                        i++;
                        path.lineTo((float) pixelPoints.get(i).getX(), (float) pixelPoints.get(i).getY());
                    }
                    i++;
                }
                // The path holds every sub-line, so it is stroked once.
                canvas.drawPath(path, this.paint);
            }
            canvas.restore();
        }
    }

    /**
     * Draws one point as a dot and two points as a line segment. Three or more points are drawn as
     * closed rings, first filled with the tiled background or the back color, then outlined in the
     * line color. As in drawLine, rotation, scale, pixelX and pixelY use the bounds-center pixel,
     * and a running translate animation shifts the whole canvas.
     */
    private void drawPolygon(Canvas canvas, DynamicPolygon dynamicPolygon) {
        DynamicStyle style = dynamicPolygon.getStyle();
        int count = dynamicPolygon.getGeoPoints().getCount();
        if (count > 0) {
            Point2D center = dynamicPolygon.getBounds().getCenter();
            Point centerPixel = this.map.mapToPixel(center);
            Vector<Point> pixelPoints = dynamicPolygon.getPixelPoints();
            float angle = style.getAngle();
            float scale = style.getScale();
            dynamicPolygon.pixelX = centerPixel.getX();
            dynamicPolygon.pixelY = centerPixel.getY();
            canvas.save();
            canvas.rotate(angle, (float) centerPixel.getX(), (float) centerPixel.getY());
            canvas.scale(scale, scale, (float) centerPixel.getX(), (float) centerPixel.getY());
            // Animation type 3 is a translate animation
            if (dynamicPolygon.getAnimator() != null && dynamicPolygon.getAnimator().getAnimationType() == 3) {
                TranslateAnimator translateAnimator = (TranslateAnimator) dynamicPolygon.getAnimator();
                if (translateAnimator != null && dynamicPolygon.getAnimator().isAnimating()) {
                    this.tempPoint2D.setX(center.getX() + translateAnimator.getTranslateX());
                    this.tempPoint2D.setY(center.getY() + translateAnimator.getTranslateY());
                    this.tempPoint = this.map.mapToPixel(this.tempPoint2D);
                    canvas.translate((float) (this.tempPoint.getX() - centerPixel.getX()), (float) (this.tempPoint.getY() - centerPixel.getY()));
                }
            }
            this.paint.setAntiAlias(true);
            if (count == 1) {
                // The one- and two-point cases use FILL with the default stroke width, and use the
                // line color, not the back color, when there is no background.
                this.paint.reset();
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(true);
                if (style.getBackground() != null) {
                    BitmapShader bitmapShader = new BitmapShader(style.getBackground(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    this.paint.setShader(bitmapShader);
                } else {
                    this.paint.setColor(style.getLineColor());
                }
                int alpha = style.getAlpha();
                if (this.alphaOverridden) {
                    alpha = this.alpha;
                }
                this.paint.setAlpha(alpha);
                canvas.drawPoint((float) pixelPoints.get(0).getX(), (float) pixelPoints.get(0).getY(), this.paint);
            } else if (count == 2) {
                this.paint.reset();
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(true);
                if (style.getBackground() != null) {
                    BitmapShader bitmapShader = new BitmapShader(style.getBackground(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    this.paint.setShader(bitmapShader);
                } else {
                    this.paint.setColor(style.getLineColor());
                }
                int alpha = style.getAlpha();
                if (this.alphaOverridden) {
                    alpha = this.alpha;
                }
                this.paint.setAlpha(alpha);
                canvas.drawLine((float) pixelPoints.get(0).getX(), (float) pixelPoints.get(0).getY(), (float) pixelPoints.get(1).getX(), (float) pixelPoints.get(1).getY(), this.paint);
            } else {
                Path path = new Path();
                // This walks the parts the same way as drawLine, but each sub-path is closed back
                // to its first point. With part [4, 4] the rings are points 0 to 3 and points 4 to
                // 7.
                ArrayList<Integer> part = dynamicPolygon.getPart();
                int size = part.size();
                int i = 0;
                for (int partIndex = 0; partIndex < size; partIndex++) {
                    path.moveTo((float) pixelPoints.get(i).getX(), (float) pixelPoints.get(i).getY());
                    int pointsInPart = part.get(partIndex);
                    for (int j = 1; j < pointsInPart; j++) {
                        i++;
                        path.lineTo((float) pixelPoints.get(i).getX(), (float) pixelPoints.get(i).getY());
                    }
                    i++;
                    path.close();
                }
                // Every ring is in the path, so it is filled and outlined once; a ring inside
                // another is a hole, as in the engine's regions.
                path.setFillType(Path.FillType.EVEN_ODD);
                this.paint.reset();
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(true);
                if (style.getBackground() != null) {
                    BitmapShader bitmapShader = new BitmapShader(style.getBackground(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    this.paint.setShader(bitmapShader);
                } else {
                    this.paint.setColor(style.getBackColor());
                }
                int fillAlpha = style.getAlpha();
                if (this.alphaOverridden) {
                    fillAlpha = this.alpha;
                }
                this.paint.setAlpha(fillAlpha);
                canvas.drawPath(path, this.paint);
                // The reset before the outline clears the fill's shader, so the outline is always
                // a plain line color, even when the fill is a tiled bitmap.
                this.paint.reset();
                this.paint.setColor(style.getLineColor());
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(style.getSize());
                int strokeAlpha = style.getAlpha();
                if (this.alphaOverridden) {
                    strokeAlpha = this.alpha;
                }
                this.paint.setAlpha(strokeAlpha);
                this.paint.setAntiAlias(true);
                canvas.drawPath(path, this.paint);
            }
            canvas.restore();
        }
    }

    /**
     * Draws the text with its baseline starting at the anchor pixel, rotated and scaled about that
     * pixel. Pixel point 0 is read before the text check, so it must exist even for empty text. A
     * null or empty string draws nothing and leaves pixelX and pixelY unchanged.
     */
    private void drawText(Canvas canvas, DynamicText dynamicText) {
        DynamicStyle style = dynamicText.getStyle();
        String text = dynamicText.getText();
        Point point = dynamicText.getPixelPoints().get(0);
        if (text != null && !text.isEmpty()) {
            this.paint.reset();
            this.paint.setColor(style.getTextColor());
            // Sizes below 5 fall back to 20, so size 3 renders at 20 and size 8 renders at 8.
            float size = style.getSize() < 5.0d ? 20.0f : style.getSize();
            this.paint.setTextSize(size);
            this.paint.setAntiAlias(true);
            int alpha = style.getAlpha();
            if (this.alphaOverridden) {
                alpha = this.alpha;
            }
            this.paint.setAlpha(alpha);
            float angle = style.getAngle();
            float scale = style.getScale();
            canvas.save();
            canvas.rotate(angle, (float) point.getX(), (float) point.getY());
            canvas.scale(scale, scale, (float) point.getX(), (float) point.getY());
            canvas.drawText(text, (float) point.getX(), (float) point.getY(), this.paint);
            dynamicText.pixelX = point.getX();
            dynamicText.pixelY = point.getY();
            canvas.restore();
        }
    }

    /**
     * Draws a count marker: a white 3-pixel ring of radius 30, a red disc at alpha 160 with the
     * same radius over it, and the count in white 25-pixel text. The style and the alpha override
     * are not used. countText must parse as an integer, because Integer.valueOf throws
     * NumberFormatException otherwise.
     */
    private void drawPolymerizer(Canvas canvas, DynamicPolymerizer dynamicPolymerizer) {
        String countText = dynamicPolymerizer.getCountText();
        Point point = dynamicPolymerizer.getPixelPoints().get(0);
        this.paint.reset();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3.0f);
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);
        canvas.drawCircle((float) point.getX(), (float) point.getY(), 30.0f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        // The alpha is set afterwards because setColor would otherwise reset it.
        this.paint.setColor(Color.RED);
        this.paint.setAlpha(160);
        canvas.drawCircle((float) point.getX(), (float) point.getY(), 30.0f, this.paint);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(25.0f);
        Rect rect = new Rect();
        textPaint.getTextBounds(countText, 0, countText.length() - 1, rect);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextSize(25.0f);
        this.paint.setAlpha(255);
        // Shift the text left by 8 pixels for every additional digit
        int x = point.getX() - 4;
        // For "123" the loop runs twice, so x is the anchor x minus 4 minus 16. A one-digit count
        // gets only the 4-pixel shift. The baseline is 7 pixels below the anchor.
        int remaining = Integer.valueOf(countText).intValue();
        while (remaining / 10 != 0) {
            x -= 8;
            remaining /= 10;
        }
        canvas.drawText(countText, (float) x, (float) (point.getY() + 7), this.paint);
    }

    /**
     * All drawing is handed to the chart at its anchor pixel, with the shared paint freshly reset.
     * The alpha override is not applied here.
     */
    private void drawChart(Canvas canvas, DynamicChart dynamicChart) {
        this.paint.reset();
        Point point = dynamicChart.getPixelPoints().get(0);
        dynamicChart.drawAt(canvas, (float) point.getX(), (float) point.getY(), this.paint);
    }

    /**
     * Labels each element that has a non-empty name and either has showName set or is drawn with
     * isOutputMap true, which forces labels. getNameAlign fills the shared position array before
     * drawText reads it. This must run after the elements are drawn, because labels without a name
     * position use pixelX and pixelY. A null list draws nothing.
     */
    void drawNames(Canvas canvas, List<DynamicElement> list, boolean isOutputMap) {
        if (list != null) {
            int size = list.size();
            float[] position = new float[2];
            Paint namePaint = new Paint();
            for (int i = 0; i < size; i++) {
                DynamicElement dynamicElement = list.get(i);
                if ((isOutputMap || dynamicElement.showName) && dynamicElement.name != null && !dynamicElement.name.isEmpty()) {
                    namePaint.setTextSize(dynamicElement.nameSize);
                    namePaint.setColor(dynamicElement.nameColor);
                    namePaint.setTextAlign(getNameAlign(position, dynamicElement));
                    namePaint.setAntiAlias(true);
                    // Set after setColor so that call cannot replace it. Without setAlpha, labels
                    // are fully opaque.
                    namePaint.setAlpha(this.alpha);
                    canvas.save();
                    canvas.drawText(dynamicElement.name, position[0], position[1], namePaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Writes the label anchor into position and returns the text alignment. The anchor starts at
     * the mapped name position if there is one, otherwise at the recorded pixelX and pixelY. It is
     * raised by symbolOffset, adjusted for nameAlignment, then moved by the name offsets. A null
     * element or array returns CENTER and leaves position untouched. The element's style must not
     * be null, since its size feeds symbolOffset.
     */
    private Paint.Align getNameAlign(float[] position, DynamicElement dynamicElement) {
        Paint.Align align = Paint.Align.CENTER;
        if (dynamicElement == null || position == null) {
            return align;
        }
        Paint namePaint = new Paint();
        namePaint.setTextSize(dynamicElement.nameSize);
        namePaint.setColor(dynamicElement.nameColor);
        namePaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = namePaint.getFontMetrics();
        // textHeight runs from ascent to descent. Half of it is added to move the baseline
        // down so the text sits vertically centered.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        Point2D namePosition = dynamicElement.getNamePosition();
        Point point = namePosition != null ? this.map.mapToPixel(namePosition) : null;
        // symbolOffset is half the symbol size plus a 2-pixel gap. A symbol of size 20 gives 12.
        float symbolOffset = dynamicElement.getStyle().getSize() / 2.0f + 2.0f;
        if (point == null) {
            // The base position already sits symbolOffset above the anchor. TOP-type cases subtract it
            // again, and BOTTOM-type cases add it back.
            position[0] = dynamicElement.pixelX;
            position[1] = dynamicElement.pixelY - symbolOffset;
        } else {
            position[0] = (float) point.getX();
            position[1] = ((float) point.getY()) - symbolOffset;
        }
        // With symbolOffset 12 and a base anchor of (100, 200), the start is (100, 188). TOP gives
        // (100, 176) and BOTTOM gives (100, 200). LEFT_TOP gives (88, 176) aligned LEFT, and
        // RIGHT_BOTTOM gives (112, 200) aligned RIGHT. LEFT, RIGHT and CENTER keep x and lower the
        // baseline by half the text height.
        switch (dynamicElement.nameAlignment) {
            case LEFT_TOP:
                position[0] = position[0] - symbolOffset;
                position[1] = position[1] - symbolOffset;
                align = Paint.Align.LEFT;
                break;
            case TOP:
                position[1] = position[1] - symbolOffset;
                break;
            case RIGHT_TOP:
                position[0] = position[0] - symbolOffset;
                position[1] = position[1] - symbolOffset;
                align = Paint.Align.RIGHT;
                break;
            case LEFT:
                position[1] = position[1] + (textHeight / 2.0f);
                align = Paint.Align.LEFT;
                break;
            case RIGHT:
                position[1] = position[1] + (textHeight / 2.0f);
                align = Paint.Align.RIGHT;
                break;
            case LEFT_BOTTOM:
                position[0] = position[0] + symbolOffset;
                position[1] = position[1] + symbolOffset;
                align = Paint.Align.LEFT;
                break;
            case BOTTOM:
                position[1] = position[1] + symbolOffset;
                break;
            case RIGHT_BOTTOM:
                position[0] = position[0] + symbolOffset;
                position[1] = position[1] + symbolOffset;
                align = Paint.Align.RIGHT;
                break;
            case CENTER:
                position[1] = position[1] + (textHeight / 2.0f);
                break;
        }
        // The name offsets apply after alignment. nameOffsetY is subtracted, so a positive value
        // moves the label up, as offsetY does in drawPoint.
        position[0] = position[0] + dynamicElement.getNameOffsetX();
        position[1] = position[1] - dynamicElement.getNameOffsetY();
        return align;
    }
}
