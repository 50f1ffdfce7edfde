/*
 * Contract a WidgetPresenter uses to push weather data onto one widget, whether the widget draws
 * into RemoteViews or into a live view group. Following-day calls take an index from zero up to
 * getFollowingDayCount minus one. getId and getType tell which widget and which layout a view
 * belongs to.
 */
package appwidget;

import android.app.PendingIntent;

import com.lanvolix.kryten.appwidget.configuration.WidgetType;
import com.lanvolix.kryten.model.WeatherIcon;

import mvp.MvpView;
import widget2.WidgetPresenter;

public interface WidgetView extends MvpView<WidgetPresenter> {

    void setTemperatureText(String text);

    void setWarningVisible(boolean visible);

    void setWarningBackground(int bgResId, int warningLevel);

    void setWarningTextColor(int color);

    void setWarningImage(int resId);

    /**
     * AbstractWidgetView shows the warning instead of desc whenever warning is non-null.
     */
    void setDescriptionText(String desc, String warning);

    void setDescriptionMaxLines(int max);

    void setFollowingDaysVisible(boolean visible);

    void setPartDayVisible(boolean visible);

    void setMinMaxTempVisible(boolean visible);

    void setMinMaxTemp(String min, String max);

    void showUpdateMessage(String msg, boolean outOfDate);

    void setRefreshing(boolean isRefreshing);

    void setRootIntent(PendingIntent click);

    void setBackgroundAlpha(float alpha);

    void setLocationText(String locationName);

    void setFollowingDayIcon(int i, String label, WeatherIcon icon);

    void hideFollowingDay(int day);

    void setTemperatureVisible(boolean visible);

    void bindForecast(boolean singleDayForecast, boolean showPartDay, WeatherIcon current,
            WeatherIcon morning, WeatherIcon afternoon, WeatherIcon evening);

    int getFollowingDayCount();

    int getId();

    WidgetType getType();
}
