/*
 * Builds a map label for one observation as a single bitmap drawable. The drawing is a rounded box
 * with the name and temperature, a small triangle pointing down from its lower edge, and the
 * location marker below the triangle. The constructor measures the text and fixes all geometry, so
 * it must finish before getBalloon runs. getBalloon then paints, in order, the background, text,
 * triangle and marker onto a new ARGB bitmap, and wraps it with bounds offset around the
 * triangle's centre. Each getBalloon call allocates a fresh bitmap.
 */
package com.lanvolix.kryten.activity.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.dto.map.Observation;

public class BalloonFactory {
    private final static String TAG = "BalloonFactory";

    /**
     * Triangle and marker spacing are raw pixels and are not multiplied by scale, unlike the
     * paddings and font size.
     */
    private static final float HEIGHT_OF_TRIANGLE = 30;
    /**
     * Half of HEIGHT_OF_TRIANGLE, i.e. 15 pixels, used as the triangle's drop from base to tip.
     */
    private static final float TRI_HEIGHT = HEIGHT_OF_TRIANGLE / 2;
    private static final float TRI_LEN = HEIGHT_OF_TRIANGLE;
    private static final float TRI_LEFT_OFFSET = 80;
    private static final float SPACE_BETWEEN_TRI_AND_MARKER = 10;
    private static final float PADDING_LEFT = 20;
    private static final float PADDING_RIGHT = 20;
    private static final float PADDING_TOP = 5;
    private static final float PADDING_BOTTOM = 10;
    private static final float FONT_HEIGHT_IN_SP = 20;
    private static final String CELSIUS = "°C";


    private float bitmapHeight;
    private float bitmapWidth;
    private BitmapDrawable awsLocationMarker;
    private Resources resources;
    private PointF p1, p2, p3;
    private Paint textPaint;
    private Bitmap marker;
    private float rectWidth;
    private float rectHeight;

    private float scale;
    private String displayString;

    public BalloonFactory(Resources resources, Observation observationItem, BitmapDrawable awsLocationMarker) {
        this.resources = resources;

        // scaledDensity converts the sp-style constants to pixels; at 2.0, 20 padding becomes 40
        // px.
        scale = resources.getDisplayMetrics().scaledDensity;
        Log.i(TAG, "Scale = " + scale + ", scaleddensity = " + resources.getDisplayMetrics().scaledDensity);
        this.awsLocationMarker = awsLocationMarker;
        textPaint = getTextPaint();
        marker = getMarkerBitmap();
        // A missing temperature shows "n/a", giving for example "Auckland 18°C" or "Auckland n/a".
        String temp = (observationItem.getObservedTemperature() != null) ? observationItem.getObservedTemperature() + CELSIUS : "n/a";
        displayString = observationItem.getName() + " " + temp;
        float lenLocationName = textPaint.measureText(displayString);
        Log.i(TAG, "lenLocationName for " + observationItem.getName() + " = " + lenLocationName);

        // Box width is the scaled padding on both sides plus the measured text; at scale 2 with
        // 150 px of text: 40 + 150 + 40 = 230.
        rectWidth = PADDING_LEFT * scale + lenLocationName + PADDING_RIGHT * scale;
        // Box height is the font height plus TRI_HEIGHT, both scaled; at scale 2: 40 + 30 = 70.
        rectHeight = FONT_HEIGHT_IN_SP * scale + scale * TRI_HEIGHT;
        bitmapWidth = rectWidth;
        // The bitmap also reserves 30 unscaled pixels for the triangle and the marker's height
        // below the box; with box 70 and a 40 px marker, the bitmap is 140 tall.
        bitmapHeight = rectHeight + HEIGHT_OF_TRIANGLE + marker.getHeight();

        // The base sits one pixel above the box's bottom edge so the triangle overlaps it without
        // a gap. With rectHeight 70: p1 = (80,69), p3 = (110,69), tip p2 = (95,84).
        p1 = new PointF(TRI_LEFT_OFFSET, rectHeight - 1);
        p3 = new PointF(p1.x + TRI_LEN, p1.y);
        p2 = new PointF((p1.x + p3.x) / 2, p1.y + TRI_HEIGHT);

    }

    public Drawable getBalloon() {
        Bitmap bitmapForBackGnd = getBitmapForBackGround();
        Canvas canvas = new Canvas(bitmapForBackGnd);

        fillRectBackGnd(canvas);
        drawText(canvas);
        drawTriangle(canvas);
        drawMarker(marker, canvas);

        return toDrawable(bitmapForBackGnd);
    }

    private void drawText(Canvas canvas) {
        // The text baseline sits PADDING_BOTTOM scaled above the box's lower edge.
        canvas.drawText(displayString, PADDING_LEFT * scale, rectHeight - PADDING_BOTTOM * scale, textPaint);
    }

    private void drawMarker(Bitmap marker, Canvas canvas) {
        Paint paint = new Paint();
        // Centres the marker on x = 80 + 15 = 95, the triangle's middle, and starts it 25 px below
        // the box.
        canvas.drawBitmap(marker, TRI_LEFT_OFFSET + TRI_LEN / 2 - marker.getWidth() / 2, rectHeight + TRI_HEIGHT + SPACE_BETWEEN_TRI_AND_MARKER, paint);
    }

    private BitmapDrawable toDrawable(Bitmap bitmapForBackGnd) {

        BitmapDrawable result = new BitmapDrawable(bitmapForBackGnd);
        final float leftOffset = TRI_LEFT_OFFSET + TRI_LEN / 2;
        // Bounds are relative to the drawable's drawing origin, placing x = 95 of the bitmap near
        // the origin. With the 10 px left shift, left is -85. Top and right are multiplied by
        // scale; left and bottom are not.
        result.setBounds(-(int) leftOffset + 10,
                -(int) (result.getIntrinsicHeight() * scale) + 10,
                (int) ((result.getIntrinsicWidth() - leftOffset) * scale + 5),
                5);

        return result;
    }

    private void drawTriangle(Canvas canvas) {
        // Uses the same colour as the box and fills plus strokes it, so the triangle merges with
        // the background.
        Paint paintBalloon = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBalloon.setStrokeWidth(2);
        paintBalloon.setColor(resources.getColor(R.color.mapBalloonBackground));
        paintBalloon.setStyle(Paint.Style.FILL_AND_STROKE);
        paintBalloon.setAntiAlias(true);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        path.close();

        canvas.drawPath(path, paintBalloon);
    }

    private Bitmap getMarkerBitmap() {
        return awsLocationMarker.getBitmap();
    }

    private void fillRectBackGnd(Canvas canvas) {
        Paint backGndPaint = new Paint();
        backGndPaint.setStyle(Paint.Style.FILL);
        backGndPaint.setColor(resources.getColor(R.color.mapBalloonBackground));

        final RectF rect = new RectF(0, 0, rectWidth, rectHeight);
        // Corners are rounded with a 15 px radius on both axes.
        canvas.drawRoundRect(rect, 15, 15, backGndPaint);
    }

    private Bitmap getBitmapForBackGround() {
        // Rounds fractional sizes up so the bitmap always covers the whole computed width and
        // height.
        return Bitmap.createBitmap((int) Math.ceil(bitmapWidth),
                ((int) Math.ceil(bitmapHeight)), Bitmap.Config.ARGB_8888);
    }

    private Paint getTextPaint() {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(resources.getColor(R.color.mapBalloonForeground));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        float scaledDensity = resources.getDisplayMetrics().scaledDensity;
        // Font size is 20 sp expressed in pixels for the current display.
        textPaint.setTextSize(FONT_HEIGHT_IN_SP * scaledDensity);
        return textPaint;
    }
}
