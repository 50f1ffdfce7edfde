/*
 * Draws the "now" marker on forecast graphs: a filled downward arrowhead at the top and a dashed
 * vertical line beneath it. Paints and colours are chosen once from the mode in initPaints. The
 * paths are rebuilt from the new size in onSizeChanged, and onDraw only strokes the cached paths,
 * drawing nothing before the first size change. In mode 1 the dashed line stops at the time label
 * height, and a second dashed segment in the overlay colour runs on to the bottom.
 */
package com.lanvolix.kryten.ui.module.graph.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.lanvolix.kryten.R;

public class CurrentTimeIndicatorLineView extends View {

    @IndicatorMode
    private int mode;
    private float timeLabelHeight;
    private float arrowHeadHeight;
    private float dashLength;
    private Paint fillPaint;
    private int dashColor;
    private Paint dashPaint;
    private int overlayColor;

    /**
     * Created only in onSizeChanged; arrowPath doubles as the sign that sizing has happened, and
     * overlayPath exists only in mode 1.
     */
    private Path overlayPath, linePath, arrowPath;

    public CurrentTimeIndicatorLineView(Context context, @IndicatorMode int mode) {
        super(context);
        this.mode = mode;

        initPaints(context);
        // The width is twice the arrowhead height, so the arrow's two sloping sides span the whole
        // view. For example, a 6 px arrowhead gives a 12 px wide view whose sides drop at 45
        // degrees; the height fills the parent.
        setLayoutParams(new ViewGroup.LayoutParams((int) Math.ceil(arrowHeadHeight * 2), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initPaints(Context context) {
        float paintWidth;
        int fillColor;
        timeLabelHeight = getResources().getDimension(R.dimen.forecastSegment_timeLabel_height);
        arrowHeadHeight = getResources().getDimension(R.dimen.forecastSegment_currentTimeLine_arrowHead_height);
        dashLength = getResources().getDimension(R.dimen.forecastSegment_currentTimeLine_dash_length);
        float dashGap;

        // Any non-zero mode takes the forecast segment dimensions and uses the deepBlue_40pc
        // colour for both dash and arrow. Mode 0 takes the daily forecast dimensions, with
        // deepBlue_60pc for the dash and deepBlue for the arrow.
        if (mode != 0) {
            paintWidth = getResources().getDimension(R.dimen.forecastSegment_currentTimeLine_dash_width);
            dashLength = getResources().getDimension(R.dimen.forecastSegment_currentTimeLine_dash_length);
            dashGap = getResources().getDimension(R.dimen.forecastSegment_currentTimeLine_dash_gap);
            dashColor = fillColor = ContextCompat.getColor(context, R.color.deepBlue_40pc);
        } else {
            paintWidth = getResources().getDimension(R.dimen.dailyForecast_currentTimeLine_dash_width);
            dashLength = getResources().getDimension(R.dimen.dailyForecast_currentTimeLine_dash_length);
            dashGap = getResources().getDimension(R.dimen.dailyForecast_currentTimeLine_dash_gap);
            dashColor = ContextCompat.getColor(context, R.color.deepBlue_60pc);
            fillColor = ContextCompat.getColor(context, R.color.deepBlue);
        }
        overlayColor = ContextCompat.getColor(context, R.color.white);

        // fillPaint is used to draw the arrowhead
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        // dash paint is used to draw the vertical dotted line
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(overlayColor);
        dashPaint.setStrokeWidth(paintWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ensure paths have been created
        if (arrowPath != null) {
            // draw widget
            canvas.drawPath(arrowPath, fillPaint);

            // Both lines share the dash paint, so its colour is reset before each path; otherwise
            // the line would keep the overlay colour left over from the previous frame.
            dashPaint.setColor(dashColor);
            canvas.drawPath(linePath, dashPaint);

            if (mode == 1){
                dashPaint.setColor(overlayColor);
                canvas.drawPath(overlayPath, dashPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);

        // In mode 0 the line runs to the full height, so there is no separate label area below it.
        if (mode == 0) {
            timeLabelHeight = h;
        }

        // draw arrowhead
        arrowPath = new Path();
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo((float) w / 2, arrowHeadHeight);
        arrowPath.lineTo(w, 0);
        arrowPath.lineTo(0, 0);
        arrowPath.close();

        // draw vertical line
        linePath = new Path();
        // Starts one dash length below the arrow tip, leaving a gap between the arrowhead and the
        // line.
        linePath.moveTo((float) w / 2, arrowHeadHeight + dashLength);
        linePath.lineTo((float) w / 2, timeLabelHeight);

        if (mode == 1) {
            overlayPath = new Path();
            overlayPath.moveTo((float) w / 2, timeLabelHeight);
            overlayPath.lineTo((float) w / 2, h);
        }
        postInvalidate();
    }

    /**
     * Drawing mode: 1 uses the forecast segment style with an overlay line below the time label,
     * 0 uses the daily forecast style.
     */
    public @interface IndicatorMode {
    }

    /**
     * When inflated from a layout, mode keeps its default of 0 and no layout params are set here,
     * so the size comes from the layout attributes.
     */
    public CurrentTimeIndicatorLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }
}
