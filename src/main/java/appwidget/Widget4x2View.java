/*
 * Two-row widget layout with four following-day slots and a morning, afternoon and evening
 * section. Like the 4x1 view, it can draw into RemoteViews built from app_widget_4x2 or into a
 * live ViewGroup. bindForecast sets the temperature icon and, when part-day display is on, fills
 * each part-day label with either an icon or an n/a marker.
 */
package appwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.appwidget.configuration.WidgetType;
import com.lanvolix.kryten.model.WeatherIcon;

import app.util.ViewUtils;
import widget.RemoteViewUpdater;

public class Widget4x2View extends AbstractWidgetView {

    public Widget4x2View(Context context, int appWidgetId) {
        super(context, new RemoteViewUpdater.RemoteViewsUpdater(
                new RemoteViews(context.getPackageName(), R.layout.app_widget_4x2)), appWidgetId);
    }

    public Widget4x2View(ViewGroup group) {
        super(group.getContext(), new RemoteViewUpdater.ViewGroupUpdater(group),
                -1);
    }

    @Override
    protected int[] getContainerIds() {
        return new int[] {
                R.id.appWidget_followingDay_1_container, R.id.appWidget_followingDay_2_container,
                R.id.appWidget_followingDay_3_container, R.id.appWidget_followingDay_4_container};
    }

    @Override
    protected int[] getNaIds() {
        return new int[] {
                R.id.appWidget_followingDay_1_na, R.id.appWidget_followingDay_2_na,
                R.id.appWidget_followingDay_3_na, R.id.appWidget_followingDay_4_na};
    }

    @Override
    public WidgetType getType() {
        return WidgetType.WIDGET_4_2;
    }

    @Override
    protected int[] getLabelIds() {
        return new int[] {
                R.id.appWidget_followingDay_1_label, R.id.appWidget_followingDay_2_label,
                R.id.appWidget_followingDay_3_label, R.id.appWidget_followingDay_4_label};
    }

    @Override
    public void setPartDayVisible(boolean visible) {
        // INVISIBLE keeps the section's space in the layout. bindForecast sets the same container
        // to GONE or VISIBLE, so whichever of the two runs last decides.
        views.setVisibility(R.id.appWidget_partDay_container,
                visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindForecast(boolean singleDayForecast, boolean showPartDay, WeatherIcon current,
            WeatherIcon morning, WeatherIcon afternoon, WeatherIcon evening) {
        views.setCompoundDrawables(R.id.appWidget_temperature, singleDayForecast
                ? WeatherIcon.getIconResOf(current, 26)
                : 0, 0, 0, 0);
        // When showPartDay is false, the part-day labels are not rebound; they keep their previous
        // icons and stay hidden with the container.
        views.setVisibility(R.id.appWidget_partDay_container, showPartDay ? View.VISIBLE : View.GONE);
        if (showPartDay) {
            bindPartDay(R.id.appWidget_morning, R.id.appWidget_morning_na, morning);
            bindPartDay(R.id.appWidget_afternoon, R.id.appWidget_afternoon_na, afternoon);
            bindPartDay(R.id.appWidget_evening, R.id.appWidget_evening_na, evening);
        }
    }

    // Shows the "n/a" view when there is no icon, otherwise puts the icon above the label.
    private void bindPartDay(int labelId, int naId, WeatherIcon icon) {
        views.setVisibility(naId, icon == null ? View.VISIBLE : View.GONE);
        views.setCompoundDrawables(labelId, 0, icon == null ? 0
                : WeatherIcon.getIconResOf(icon, 22), 0, 0);
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        super.setBackgroundAlpha(alpha);
        // The forecast icon background gets the same alpha as the main background, so a call with
        // 0.5 dims both.
        views.setInt(R.id.appWidget_forecastIconContainer_bg, "setAlpha",
                ViewUtils.toAlphaByte(alpha));
    }

    @Override
    public void setFollowingDayIcon(int i, String label, WeatherIcon icon) {
        super.setFollowingDayIcon(i, label, icon);
        // Unlike the 4x1 layout, the icon is passed as the first drawable argument, before the
        // label text.
        views.setCompoundDrawables(labelIds[i], WeatherIcon.getIconResOf(icon, 26), 0, 0, 0);
    }

    @Override
    public void setFollowingDaysVisible(boolean visible) {
        // Hides the outer row rather than each day container, so days hidden by hideFollowingDay
        // stay hidden when the row is shown again. INVISIBLE keeps the row's space.
        views.setVisibility(R.id.appWidget_followingDayContainer,
                visible ? View.VISIBLE : View.INVISIBLE);
    }
}
