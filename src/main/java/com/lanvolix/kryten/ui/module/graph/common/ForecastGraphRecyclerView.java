/*
 * Shows the hourly forecast as a horizontally scrolling row of segment views, one per forecast,
 * and paints date labels over them for each day in view. setForecast creates the inner adapter on
 * first use and loads data into it. Every scroll recomputes labelPositions in updateLabels, and
 * dispatchDraw paints those labels after the children. The adapter owns one current-time line
 * view, which it moves into the segment bound at the selected index and places by elapsed time
 * over a fixed two-hour segment. Clicks on segments are forwarded to the listener given to
 * setOnClickListener.
 */
package com.lanvolix.kryten.ui.module.graph.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.module.FortyEightHourlyModule;
import com.lanvolix.kryten.ui.home.view.ViewTouchInterceptor;
import com.lanvolix.kryten.util.ValueFormatter;
import com.lanvolix.kryten.util.ViewTouchHelperKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import o2.HtmlFontManager;

import org.joda.time.DateTime;

public class ForecastGraphRecyclerView extends RecyclerView implements ViewTouchInterceptor,
        View.OnClickListener {

    private LinearLayoutManager layoutManager;
    /**
     * Each segment stands for two hours; the adapter divides the segment width by this to get
     * pixels per millisecond.
     */
    private static final long segmentDurationMillis = TimeUnit.HOURS.toMillis(2);

    private TextPaint labelPaint;
    private int labelBaselineY;

    /**
     * Pairs of a day's date and a label's centre x in this view's coordinates, rebuilt by
     * updateLabels and read by dispatchDraw.
     */
    private final List<Pair<DateTime, Float>> labelPositions = new ArrayList<>();
    private View.OnClickListener clickListener;

    /**
     * Scans from the start for the first item on the given day of the month and returns 0 when
     * none matches. The only caller passes days taken from items in the list.
     */
    private int firstIndexOfDay(int day) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getTime().dayOfMonth().get() == day) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Mirror of firstIndexOfDay that scans from the end; it also returns 0 when no item matches.
     */
    private int lastIndexOfDay(int day) {
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            if (adapter.getItem(i).getTime().dayOfMonth().get() == day) {
                return i;
            }
        }
        return 0;
    }

    private void initView(Context context) {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
        setContentDescription(context.getString(R.string.acc_48hGraph));
        // With child clipping off, each segment can draw outside its own bounds.
        setClipChildren(false);
        setWillNotDraw(false);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        HtmlFontManager.getInstance().applyStyle(getContext(), labelPaint, R.style.Text_Small_Bold);

        labelBaselineY = getResources().getDimensionPixelSize(R.dimen.padding_20);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Labels follow the visible days, so they are recalculated on every scroll step.
                updateLabels();
            }
        });
    }

    private ForecastGraphAdapter adapter;

    /**
     * The adapter, with its stacked-icon choice, is built only on the first call; later calls
     * reuse it and ignore a different useStackedIcons. This must run before updateLabels or
     * setSelectedPosition, since both use the adapter.
     */
    public void setForecast(List<FortyEightHourlyModule.HourlyForecast> entries, Double lowestTemp, Double highestTemp, int selectedIndex, boolean useStackedIcons) {
        if (adapter == null) {
            adapter = new ForecastGraphAdapter(getContext(), useStackedIcons);
            setAdapter(adapter);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        adapter.setData(entries, lowestTemp, highestTemp, selectedIndex);
    }

    public void updateLabels() {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // Caps the last visible position at the last item index.
        int lastPosition = Math.min(adapter.getItemCount() - 1, layoutManager.findLastVisibleItemPosition());
        if (firstPosition == -1 || lastPosition == -1) {
            return;
        }

        View firstChild = layoutManager.findViewByPosition(firstPosition);
        View lastChild = layoutManager.findViewByPosition(lastPosition);

        if (firstChild == null || lastChild == null) {
            return;
        }

        // get the positions where a new day starts
        List<Integer> daysWithLabels = new ArrayList<>();
        // Records each visible position whose day of month differs from the one before it; lastDay
        // starts at -1, so the first visible item always starts a label.
        for (int i = firstPosition, lastDay = -1, day; i <= lastPosition; i++, lastDay = day) {
            day = adapter.getItem(i).getTime().dayOfMonth().get();
            if (day != lastDay) {
                daysWithLabels.add(i);
            }
        }

        labelPositions.clear();
        for (Integer startPosition : daysWithLabels) {
            DateTime currentDate = adapter.getItem(startPosition).getTime();

            // find children that match the same day
            int day = currentDate.dayOfMonth().get();
            int firstPositionForDay = firstIndexOfDay(day);
            int lastPositionForDay = lastIndexOfDay(day);

            View startChild = layoutManager.findViewByPosition(startPosition);

            // span of all segments of this day, measured from the first visible child of the day
            float left = startChild.getLeft() - startChild.getWidth() * (startPosition - firstPositionForDay);
            float totalWidth = startChild.getWidth() * (lastPositionForDay - firstPositionForDay + 1);

            // offset left/right by half a segment, except at the ends of the list
            if (firstPositionForDay == 0) {
                totalWidth += (float) startChild.getWidth() / 2;
            } else {
                left += (float) startChild.getWidth() / 2;
            }
            if (lastPositionForDay == (adapter.getItemCount() - 1)) {
                totalWidth -= (float) startChild.getWidth() / 2;
            }

            // calculate the number of labels for the total width we have to draw
            int labelCount = Math.max((int) (totalWidth / (getWidth() * 0.8f)), 1);
            float labelWidth = totalWidth / labelCount;
            for (int i = 0; i < labelCount; i++) {
                labelPositions.add(new Pair<>(currentDate,
                        left + i * labelWidth + (labelWidth / 2)));
            }
        }

        // The labels are not children, so the view redraws itself and dispatchDraw picks them up.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the date labels on top of the segments.
        super.dispatchDraw(canvas);

        for (Pair<DateTime, Float> label : labelPositions) {
            // Fills graph_date_format with the weekday, day of month and month in the default
            // locale, then centres the text on the stored x at the fixed baseline.
            String pattern = getResources().getString(R.string.graph_date_format,
                    label.first.dayOfWeek().getAsShortText(Locale.getDefault()),
                    label.first.dayOfMonth().get(),
                    label.first.monthOfYear().getAsShortText(Locale.getDefault()));
            float labelWidth = labelPaint.measureText(pattern);
            canvas.drawText(pattern, label.second - labelWidth / 2, labelBaselineY, labelPaint);
        }
    }

    public ForecastGraphRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    static long getSegmentDurationMillis() {
        return segmentDurationMillis;
    }

    /**
     * Goes straight to the adapter, so setForecast must have run first; every item is rebound
     * through notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        adapter.setSelectedIndex(position);
    }

    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        return ViewTouchHelperKt.isTouchInside(this, event);
    }

    /**
     * Stores the listener instead of handing it to the view itself. onClick, which is set on every
     * segment, forwards segment clicks to it, so this view never gets the listener itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private class ForecastGraphAdapter extends RecyclerView.Adapter<ForecastSegmentView.ForecastSegmentBinder> {

        private final List<FortyEightHourlyModule.HourlyForecast> entries = new ArrayList<>();
        /**
         * One shared current-time indicator in mode 1, moved into whichever segment is bound at
         * selectedIndex.
         */
        private final View currentTimeLine;
        private Double lowestTemp, highestTemp;
        private int selectedIndex;
        private final boolean showDetail;

        private final float segmentWidth;
        private final float pixelsPerMillis;

        private ForecastGraphAdapter(Context context, boolean showDetail) {
            currentTimeLine = new CurrentTimeIndicatorLineView(context, 1);

            this.showDetail = showDetail;
            segmentWidth = getResources().getDimension(R.dimen.forecastSegment_width);
            // For example, a 200 px segment gives 200 / 7,200,000 px per millisecond.
            pixelsPerMillis = segmentWidth / segmentDurationMillis;
        }

        @Override
        public void onBindViewHolder(ForecastSegmentView.ForecastSegmentBinder holder, int position) {
            FortyEightHourlyModule.HourlyForecast current = getItem(position);
            Double currentTemp = current.getTemperature();
            DateTime currentDate = current.getTime();

            // The neighbouring items supply the end temperatures and the previous date; for the
            // first item, prevDate stays the current date.
            Double prevTemp = null;
            DateTime prevDate = currentDate;
            if (position - 1 >= 0) {
                FortyEightHourlyModule.HourlyForecast previous = getItem(position - 1);
                prevTemp = previous.getTemperature();
                prevDate = previous.getTime();
            }
            Double nextTemp = null;
            if (position < entries.size() - 1) {
                FortyEightHourlyModule.HourlyForecast next = getItem(position + 1);
                nextTemp = next.getTemperature();
            }

            // use the neighbouring values where they exist, otherwise the current one
            if (prevTemp == null) {
                prevTemp = currentTemp;
            }

            if (nextTemp == null) {
                nextTemp = currentTemp;
            }

            // A segment with a temperature needs both bounds to scale its line, so binding one
            // without them throws.
            if (currentTemp != null && (lowestTemp == null || highestTemp == null)) {
                throw new IllegalStateException();
            }

            ViewGroup container = holder.itemView;

            // add a "now" line if applicable
            if (position == selectedIndex) {
                // move currentTimeLine view to this segment if not already here
                if (currentTimeLine.getParent() != null) {
                    ((ViewGroup) currentTimeLine.getParent()).removeView(currentTimeLine);
                }
                container.addView(currentTimeLine);
                // move along x to where the current time falls within this segment
                long millisFromStart = ValueFormatter.getNow().getMillis() - currentDate.getMillis();
                currentTimeLine.setX(segmentWidth / 2 + millisFromStart * pixelsPerMillis - currentTimeLine.getLayoutParams().width / 2.0f);
            } else {
                // A recycled container may still hold the line from an earlier binding, so it is
                // removed here.
                container.removeView(currentTimeLine);
            }

            // The last argument is true when this item and the previous one fall on different
            // days of the month. It is always false for position 0.
            holder.bind(current, prevTemp, nextTemp, lowestTemp, highestTemp, prevDate.getDayOfMonth() != currentDate.getDayOfMonth());
        }

        @Override
        public ForecastSegmentView.ForecastSegmentBinder onCreateViewHolder(ViewGroup parentView, int viewType) {
            ForecastSegmentView.ForecastSegmentBinder binder = new ForecastSegmentView.ForecastSegmentBinder(parentView.getContext())
                    .setFullMode(showDetail);
            // Every segment reports clicks to the outer view's onClick, which passes them on.
            binder.itemView.setOnClickListener(ForecastGraphRecyclerView.this);
            return binder;
        }

        private FortyEightHourlyModule.HourlyForecast getItem(int position) {
            return entries.get(position);
        }

        /**
         * Copies the items into the adapter's own list, then rebinds everything through
         * setSelectedIndex.
         */
        public void setData(List<FortyEightHourlyModule.HourlyForecast> values, Double lowestTemp, Double highestTemp, int selectedIndex) {
            entries.clear();
            entries.addAll(values);
            this.lowestTemp = lowestTemp;
            this.highestTemp = highestTemp;
            setSelectedIndex(selectedIndex);
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }
}
