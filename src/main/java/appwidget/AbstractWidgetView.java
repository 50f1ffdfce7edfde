/*
 * Base widget view that turns presenter calls into updates on one RemoteViewUpdater, so the same
 * code can drive either a RemoteViews layout or a live ViewGroup, depending on which updater a
 * subclass passes in. Subclasses supply parallel arrays of container, label and n/a view ids, with
 * one entry per following day. These arrays decide how many following days exist and which indices
 * are valid. Shared elements such as the temperature, warning, description, update message and
 * refresh progress are set here by fixed resource ids, so each subclass layout needs views with
 * those ids.
 */
package appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.WeatherIcon;

import logging.Logger;
import app.util.ViewUtils;
import widget.RemoteViewUpdater;
import widget2.MetWidgetProvider;
import widget2.WidgetPresenter;

public abstract class AbstractWidgetView implements WidgetView {

    protected final RemoteViewUpdater views;
    protected final PendingIntent pendingIntent;
    private final int widgetId;

    /**
     * Parallel arrays indexed by following-day position: entry i of each array names the
     * container, the n/a placeholder and the label for day i.
     */
    protected final int[] containerIds;
    protected final int[] labelIds;
    protected final int[] naIds;

    public AbstractWidgetView(Context context, RemoteViewUpdater remoteViewsUpdater,
            int widgetId) {
        this.views = remoteViewsUpdater;
        // Refresh broadcast that setRefreshing attaches to the update view. FLAG_UPDATE_CURRENT
        // makes a matching existing PendingIntent take this intent's extras, and request code 1 is
        // the same for every widget instance.
        this.pendingIntent = PendingIntent.getBroadcast(context, 1,
                MetWidgetProvider.createUpdateIntent(App.getSharedInstance(), true),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        this.widgetId = widgetId;

        // Subclass overrides run here before the subclass constructor body, so they must not read
        // subclass fields. The shown overrides return literal arrays.
        this.containerIds = getContainerIds();
        this.labelIds = getLabelIds();
        this.naIds = getNaIds();
    }

    @Override
    public int getId() {
        return widgetId;
    }

    @Override
    public WidgetPresenter getPresenter() {
        // Every call throws, because this view offers no presenter lookup.
        throw new IllegalStateException("Not supported");
    }

    @Override
    public void setTemperatureText(String text) {
        views.setText(R.id.appWidget_temperature, text);
    }

    @Override
    public void setWarningVisible(boolean visible) {
        views.setVisibility(R.id.appWidget_weatherWarning, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWarningBackground(int bgResId, int warningLevel) {
        views.setInt(R.id.appWidget_weatherWarning, "setBackgroundResource", bgResId);
    }

    @Override
    public void setWarningTextColor(int color) {
        views.setInt(R.id.appWidget_weatherWarningText, "setTextColor", color);
    }

    @Override
    public void setWarningImage(int resId) {
        views.setImageResource(R.id.appWidget_weatherWarningImage, resId);
    }

    @Override
    public void setDescriptionText(String desc, String warning) {
        // The warning takes precedence over the description, and with both null the text is
        // cleared. For example, ("Sunny", null) shows Sunny, while ("Sunny", "Storm") shows Storm.
        if (warning != null) {
            views.setText(R.id.appWidget_description, warning);
        } else if (desc != null) {
            views.setText(R.id.appWidget_description, desc);
        } else {
            views.setText(R.id.appWidget_description, "");
        }
    }

    @Override
    public void setDescriptionMaxLines(int max) {
        views.setInt(R.id.appWidget_description, "setMaxLines", max);
    }

    @Override
    public void setTemperatureVisible(boolean visible) {
        views.setVisibility(R.id.appWidget_temperature, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMinMaxTempVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        views.setVisibility(R.id.appWidget_minTemp, visibility);
        views.setVisibility(R.id.appWidget_minTempIcon, visibility);
        views.setVisibility(R.id.appWidget_maxTemp, visibility);
        views.setVisibility(R.id.appWidget_maxTempIcon, visibility);
    }

    @Override
    public void setFollowingDayIcon(int i, String label, WeatherIcon icon) {
        Logger.log(getClass().getSimpleName(), "setFollowingDayIcon(%d, %s, %s)", i,
                label, icon);
        // Showing the container undoes an earlier hideFollowingDay for index i. An index at or
        // past getFollowingDayCount throws ArrayIndexOutOfBoundsException. Here only the n/a
        // visibility depends on icon; subclasses draw the icon itself.
        views.setVisibility(containerIds[i], View.VISIBLE);
        views.setVisibility(naIds[i], icon != null ? View.GONE : View.VISIBLE);
        views.setText(labelIds[i], label);
    }

    @Override
    public void setMinMaxTemp(String min, String max) {
        views.setText(R.id.appWidget_minTemp, min);
        views.setText(R.id.appWidget_maxTemp, max);
    }

    @Override
    public void showUpdateMessage(String msg, boolean outOfDate) {
        views.setText(R.id.appWidget_update, msg);
        // Passing resource 0 to setBackgroundResource removes the out-of-date background.
        views.setInt(R.id.appWidget_update, "setBackgroundResource",
                outOfDate ? R.drawable.bg_appwidget_outofdate : 0);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // While refreshing, the refresh drawable is replaced by the progress view and no refresh
        // intent is attached to the update view. Passing false restores both the drawable and
        // pendingIntent.
        views.setCompoundDrawables(R.id.appWidget_update, 0, 0,
                isRefreshing ? 0 : R.drawable.btn_refresh_small, 0);

        views.setVisibility(R.id.appWidget_progress, isRefreshing ? View.VISIBLE : View.GONE);
        views.setOnClickPendingIntent(R.id.appWidget_update, isRefreshing ? null : pendingIntent);
    }

    @Override
    public void setRootIntent(PendingIntent click) {
        views.setOnClickPendingIntent(R.id.appWidget_root, click);
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        views.setInt(R.id.appWidget_background, "setAlpha", ViewUtils.toAlphaByte(alpha));
    }

    @Override
    public void setLocationText(String locationName) {
        views.setText(R.id.appWidget_location, locationName);
    }

    protected abstract int[] getContainerIds();

    protected abstract int[] getNaIds();

    protected abstract int[] getLabelIds();

    public RemoteViews getRemoteViews() {
        return views.getRemoteViews();
    }

    @Override
    public int getFollowingDayCount() {
        // Counts following days from the label array: 3 for the 4x1 layout and 4 for the 4x2
        // layout.
        return labelIds.length;
    }

    @Override
    public void hideFollowingDay(int day) {
        views.setVisibility(containerIds[day], View.GONE);
    }
}
