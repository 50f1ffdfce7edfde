package widget2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.AppWidgetModel;
import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.util.ValueFormatter;

import org.joda.time.DateTime;

import java.util.concurrent.TimeUnit;

import appwidget.WidgetView;
import mvp.ModelPresenter;

/**
 * Draws one widget model, with the widget's background opacity, onto a WidgetView: the RemoteViews
 * of a home-screen widget or the live preview of the configuration screen. attachView draws once a
 * model is set, setModel redraws an attached view, detachView lets the view go.
 */
public class WidgetPresenter extends ModelPresenter<WidgetView, Pair<AppWidgetModel, Float>> {

    @Override
    protected void onActivate() {
        WidgetView view = getView();
        AppWidgetModel model = getModel().first;
        Context context = App.getSharedInstance();

        view.setBackgroundAlpha(getModel().second);
        view.setRootIntent(createRootIntent(context, view.getId()));
        view.setLocationText(model.getLocationName());
        view.setRefreshing(model.isLoading());

        DateTime updated = model.getUpdatedSuccessTime();
        App app = App.getSharedInstance();
        Pair<Integer, TimeUnit> staleAfter = app.getConfig().getWidgetStaleAfter();
        // Out of date once the last success is older than the cut-off that also marks the cached
        // model stale.
        boolean outOfDate = updated != null && updated.isBefore(app.getResourceHelper().now().minusMinutes(
                (int) staleAfter.second.toMinutes(staleAfter.first)));
        view.showUpdateMessage(updated != null
                ? context.getString(R.string.appWidget_updated, ValueFormatter.formatTime(updated, true))
                : null, outOfDate);

        view.setTemperatureVisible(model.getObsTemp() != null);
        view.setTemperatureText(model.getObsTemp());
        view.setMinMaxTempVisible(model.getMinTemp() != null || model.getMaxTemp() != null);
        view.setMinMaxTemp(model.getMinTemp(), model.getMaxTemp());

        view.setWarningVisible(model.isWarning());
        if (model.isWarning()) {
            view.setWarningBackground(model.getWarningBackgroundRes(), model.getWarningBackgroundFlushRes());
            view.setWarningImage(model.getWarningIconRes());
            if (model.getWarningTextColourRes() != 0) {
                view.setWarningTextColor(ContextCompat.getColor(context, model.getWarningTextColourRes()));
            }
        }
        // The error, when there is one, takes the place of the forecast text.
        view.setDescriptionText(model.getMessage(), model.getError());

        boolean partDay = model.hasPartDayIcons();
        view.setPartDayVisible(partDay);
        view.bindForecast(model.getDayIcon() != null, partDay, model.getDayIcon(), model.getMornIcon(),
                model.getAftIcon(), model.getEveIcon());
        // Without the part-day row the forecast text may take one line more.
        view.setDescriptionMaxLines(partDay ? 2 : 3);

        String[] days = model.getFollowingDays();
        WeatherIcon[] icons = model.getFollowingIcons();
        view.setFollowingDaysVisible(days.length > 0);
        for (int i = 0; i < view.getFollowingDayCount(); i++) {
            if (i < days.length) {
                view.setFollowingDayIcon(i, days[i], icons[i]);
            } else {
                view.hideFollowingDay(i);
            }
        }
    }

    /**
     * A tap opens the app on the widget's location; MainActivity reads the "widgetId" extra. The
     * widget id is the request code, so each widget keeps its own PendingIntent. The activity is
     * named rather than linked, so the widgets build without the app's screens.
     */
    private static PendingIntent createRootIntent(Context context, int widgetId) {
        Intent intent = new Intent().setClassName(context, "com.lanvolix.kryten.ui.MainActivity")
                .putExtra("widgetId", widgetId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
