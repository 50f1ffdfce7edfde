/*
 * Single-row widget layout with three following-day slots and no part-day section. It can render
 * into a RemoteViews built from app_widget_4x1 for a home-screen widget, or into an existing
 * ViewGroup, and both paths share the base class updates. The current weather icon sits beside the
 * temperature only for single-day forecasts, and each following day's icon is attached to its
 * label.
 */
package appwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.appwidget.configuration.WidgetType;
import com.lanvolix.kryten.model.WeatherIcon;

import widget.RemoteViewUpdater;

public class Widget4x1View extends AbstractWidgetView {

    public Widget4x1View(Context context, int appWidgetId) {
        super(context, new RemoteViewUpdater.RemoteViewsUpdater(
                new RemoteViews(context.getPackageName(), R.layout.app_widget_4x1)), appWidgetId);
    }

    /**
     * Wraps an existing view group directly and uses -1 as the widget id, because no app widget id
     * is given.
     */
    public Widget4x1View(ViewGroup group) {
        super(group.getContext(), new RemoteViewUpdater.ViewGroupUpdater(group),
                -1);
    }

    @Override
    protected int[] getContainerIds() {
        return new int[] {
                R.id.appWidget_followingDay_1_container, R.id.appWidget_followingDay_2_container,
                R.id.appWidget_followingDay_3_container};
    }

    @Override
    protected int[] getNaIds() {
        return new int[] {
                R.id.appWidget_followingDay_1_na, R.id.appWidget_followingDay_2_na,
                R.id.appWidget_followingDay_3_na};
    }

    @Override
    public WidgetType getType() {
        return WidgetType.WIDGET_4_1;
    }

    @Override
    protected int[] getLabelIds() {
        return new int[] {
                R.id.appWidget_followingDay_1_label, R.id.appWidget_followingDay_2_label,
                R.id.appWidget_followingDay_3_label};
    }

    @Override
    public void setPartDayVisible(boolean visible) {
    }

    @Override
    public void bindForecast(boolean singleDayForecast, boolean showPartDay, WeatherIcon current,
            WeatherIcon morning, WeatherIcon afternoon, WeatherIcon evening) {
        // Only the current icon is used; morning, afternoon and evening are ignored. When
        // singleDayForecast is false, resource 0 is passed, so the temperature gets no drawable.
        views.setCompoundDrawables(R.id.appWidget_temperature, singleDayForecast
                ? WeatherIcon.getIconResOf(current, 26)
                : 0, 0, 0, 0);
    }

    @Override
    public void setFollowingDayIcon(int i, String label, WeatherIcon icon) {
        super.setFollowingDayIcon(i, label, icon);
        // The icon goes in the last drawable argument. The base call has already set the label
        // text and the n/a visibility.
        views.setCompoundDrawables(labelIds[i], 0, 0, 0,
                WeatherIcon.getIconResOf(icon, 26));
    }

    @Override
    public void setFollowingDaysVisible(boolean visible) {
        // All three day containers are set at once, so visible=true also re-shows any day hidden
        // by hideFollowingDay. Call hideFollowingDay afterwards to keep a day hidden.
        if (visible) {
            views.setVisibility(R.id.appWidget_followingDay_1_container, View.VISIBLE);
            views.setVisibility(R.id.appWidget_followingDay_2_container, View.VISIBLE);
            views.setVisibility(R.id.appWidget_followingDay_3_container, View.VISIBLE);
        } else {
            views.setVisibility(R.id.appWidget_followingDay_1_container, View.GONE);
            views.setVisibility(R.id.appWidget_followingDay_2_container, View.GONE);
            views.setVisibility(R.id.appWidget_followingDay_3_container, View.GONE);
        }
    }
}
