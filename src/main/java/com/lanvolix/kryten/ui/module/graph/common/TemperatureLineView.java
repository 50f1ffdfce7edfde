/*
 * Draws one segment of the temperature graph: two straight lines from a left value through a
 * centre value to a right value, coloured by a vertical temperature gradient. The centre
 * temperature is printed above the centre point. setTemperatures supplies the values and
 * onSizeChanged the size, and both call updatePoints, which computes coordinates only once both
 * exist. onDraw then just draws the cached points. The gradient colours and temperature limits are
 * loaded once from resources and app config and shared by all instances.
 */
package com.lanvolix.kryten.ui.module.graph.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppConfig;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.util.ValueFormatter;

import o2.HtmlFontManager;

public class TemperatureLineView extends View {

    private boolean ready;  // true if points have been pre-calculated
    private boolean hasData = false;
    private double leftTemp, centreTemp, rightTemp;
    private double minTemp, maxTemp;
    private Paint linePaint;
    private TextPaint labelPaint;

    private float textSize;
    private float labelPadding;

    /**
     * Space reserved above the line for the label, equal to textSize plus labelPadding and set by
     * setMode.
     */
    private int labelOffset;  // offset to apply to y coordinate

    private Rect labelBounds;
    private String labelText;

    private static int lowTempLimit, highTempLimit;
    /**
     * Shared by every instance and filled once by loadGradientColors, ordered from the
     * temperature_40 colour down to temperature_neg10.
     */
    private static volatile int[] gradientColors;

    private float startX, startY, midX, midY, endX, endY;

    public TemperatureLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    /**
     * Calculates and caches all co-ordinates, so onDraw only has to call the canvas.draw methods.
     */
    private void updatePoints() {
        int displayHeight = getHeight() - labelOffset;
        int displayWidth = getWidth();
        // Does nothing until data is set and the height leaves room below the label, so it may run
        // before layout or before setTemperatures; whichever of the two comes later computes the
        // points.
        if (hasData && displayHeight != 0) {
            // draw lines from start to finish, at full width, with an attached label in the centre.
            // the gradient spans the configured temperature limits mapped onto the data range.

            float multiplier1 = interpolate((float) highTempLimit, (float) maxTemp, (float) minTemp, 0, displayHeight);
            float multiplier2 = interpolate((float) lowTempLimit, (float) maxTemp, (float) minTemp, 0, displayHeight);

            linePaint.setShader(new LinearGradient(0, labelOffset + multiplier1, 0, labelOffset + multiplier2, gradientColors, null, Shader.TileMode.CLAMP));

            // linear scale
            double heightScale;
            // A flat data range would divide by zero, so half the height is used as the scale
            // instead.
            if ((maxTemp - minTemp) == 0) {
                heightScale = displayHeight / 2;
            } else {
                heightScale = displayHeight / (maxTemp - minTemp);
            }

            // The lines reach half a view width past each side, and the clip bounds set in
            // onSizeChanged cut them at the view's edges.
            startX = -displayWidth / 2;
            // Higher temperatures give smaller y. For example, a height of 120 with labelOffset 20
            // leaves 100; with data from 10 to 20, a value of 15 lands at 20 + 100 − 5 × 10 = 70.
            startY = (float) (labelOffset + displayHeight - (leftTemp - minTemp) * heightScale);

            midX = displayWidth / 2;
            midY = (float) (labelOffset + displayHeight - (centreTemp - minTemp) * heightScale);

            endX = displayWidth + displayWidth / 2;
            endY = (float) (labelOffset + displayHeight - (rightTemp - minTemp) * heightScale);

            ready = true;

            postInvalidate();
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        loadGradientColors();
        linePaint = new Paint();
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.forecastSegment_graphLine_width));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        labelPaint = new TextPaint();
        labelPaint.setSubpixelText(true);
        HtmlFontManager.getInstance().applyStyle(context, labelPaint, R.style.Text_Light_Bold);

        setMode(false);
    }

    private void loadGradientColors() {
        // Double-checked locking on the class loads the colours at most once per process, and the
        // volatile field makes the loaded array visible to other threads.
        if (gradientColors == null) {
            synchronized (TemperatureLineView.class) {
                if (gradientColors == null) {
                    Context context = getContext();
                    AppConfig config = App.requireInstance().getConfig();
                    gradientColors = new int[]{
                            ContextCompat.getColor(context, R.color.temperature_40),
                            ContextCompat.getColor(context, R.color.temperature_30),
                            ContextCompat.getColor(context, R.color.temperature_20),
                            ContextCompat.getColor(context, R.color.temperature_10),
                            ContextCompat.getColor(context, R.color.temperature_00),
                            ContextCompat.getColor(context, R.color.temperature_neg10)};
                    lowTempLimit = config.getMinTemperature();
                    highTempLimit = config.getMaxTemperature();
                }
            }
        }
    }


    /**
     * Sets the values used to draw the temperature line.
     *
     * @param minimum           The minimum temperature in the data set.
     * @param maximum           The maximum temperature in the data set.
     * @param start             The starting temperature value.
     * @param middle            The middle temperature value.
     * @param end               The final temperature value.
     * @param showDecimal       Whether the label should show decimal point temperatures.
     */
    public void setTemperatures(double minimum, double maximum, double start, double middle, double end, boolean showDecimal) {
        minTemp = minimum;
        maxTemp = maximum;
        leftTemp = start;
        centreTemp = middle;
        rightTemp = end;

        // The label shows only the middle value, with or without decimals as showDecimal chooses.
        labelText = showDecimal ? ValueFormatter.formatTemperature(middle) : ValueFormatter.formatWholeTemperature(middle);
        // The text bounds are measured once here, so onDraw can centre the label on the middle
        // point.
        labelBounds = new Rect();
        labelPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
        hasData = true;
        updatePoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ready) {
            canvas.drawLine(startX, startY, midX, midY, linePaint);
            canvas.drawLine(midX, midY, endX, endY, linePaint);
            // Centres the text on midX using the measured bounds, with its baseline labelPadding
            // above the centre point.
            canvas.drawText(labelText, midX - labelBounds.exactCenterX(), midY - labelPadding, labelPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // Clips drawing to the view, so the lines that run past both sides stay inside it.
        setClipBounds(new Rect(0, 0, w, h));
        updatePoints();
    }

    private float normalize(float value, float min, float max) {
        return (value - min) / (max - min);
    }

    /**
     * Linear map of value from [inMin, inMax] to [outMin, outMax]; inMin may exceed inMax, which
     * flips the direction, as updatePoints relies on.
     */
    private float interpolate(float value, float inMin, float inMax, float outMin, float outMax) {
        return normalize(value, inMin, inMax) * (outMax - outMin) + outMin;
    }

    /**
     * Picks the label size and padding for detailed or summary mode and recomputes labelOffset. It
     * does not recompute the points, so a change shows only after the next setTemperatures or size
     * change.
     */
    void setMode(boolean detailedMode){
        int textSizeId = detailedMode ? R.dimen.textSize_h5 : R.dimen.textSize_subH2;
        textSize = getResources().getDimension(textSizeId);
        labelPaint.setTextSize(textSize);

        labelPadding = getResources().getDimensionPixelSize(detailedMode ?
                                            R.dimen.forecastSegment_margin_full :
                                            R.dimen.forecastSegment_margin_summary);
        labelOffset = (int) (textSize + labelPadding);
    }
}
