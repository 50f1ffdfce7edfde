/*
 * Keeps a cache of display models for home-screen weather widgets in SharedPreferences, keyed per
 * location, and redraws each installed widget from that cache. A plain update broadcast runs a
 * full pass: widgets are grouped by their stored location, redrawn from the cached or placeholder
 * model, and any stale or forced locations go to WidgetUpdateService in one start. The static
 * onLocationUpdateStart, onLocationUpdated and onLocationUpdateFailed methods receive refresh
 * results, rewrite the cached model, and send a data broadcast that redraws only the affected ids
 * from the model carried in the intent. A widget with no stored "loc" preference counts as a
 * user-location widget, and all such widgets share the single "user_loc" cache entry. Reads and
 * writes of the cache use static synchronized methods, which lock the same class object as the
 * block in checkLocationsAndUpdate.
 */
package widget2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppConfig;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.appwidget.Met4x2WidgetProvider;
import com.lanvolix.kryten.appwidget.configuration.WidgetType;
import com.lanvolix.kryten.appwidget.services.WidgetUpdateService;
import com.lanvolix.kryten.model.AppWidgetModel;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.Observation;
import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.model.module.LongRangeForecastModule;
import com.lanvolix.kryten.model.module.LongRangeForecastModule.LongRangeForecastData;
import com.lanvolix.kryten.model.module.LongRangeForecastModule.LongRangeForecastDetail;
import com.lanvolix.kryten.model.module.Module.ModuleType;
import com.lanvolix.kryten.model.module.ZaldaDor;
import com.lanvolix.kryten.model.module.ZaldaDor.ZaldaDorData;
import com.lanvolix.kryten.model.module.TodaySummary;
import com.lanvolix.kryten.model.module.TodaySummary.TodaySummaryItem;
import com.lanvolix.kryten.model.module.WarningModule;
import com.lanvolix.kryten.model.module.WarningModule.WarningData;
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel;
import com.lanvolix.kryten.util.ValueFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import appwidget.AbstractWidgetView;

import app.util.ArrayUtils;
import app.util.BundleUtils;
import app.util.TextUtils2;

import json.DateTimeDeserializer;

import service.exception.ApiException;
import service.exception.KnownError;

import logging.Logger;

import serializers.DateTimeSerializer;

import service.error.ErrorCode;
import service.error.ErrorMapper;

import widget.BaseWidgetProvider;

/**
 * Every public and static helper here works across all widget sizes, because widget ids are
 * gathered from every WidgetType provider class, not only from the subclass that receives the
 * broadcast.
 */
public abstract class MetWidgetProvider extends BaseWidgetProvider {
    /**
     * Gates only the UI error reports and the Crashlytics log line; the Logger calls run whatever
     * its value.
     */
    public static boolean logErrors = true;
    private static final String TAG = "MetWidgetProvider";
    /**
     * Used only for the "loc_cache" models; the per-widget location JSON goes through the app's
     * own ObjectMapper instead, so the two formats are set up independently.
     */
    private static final ObjectMapper mapper;

    static {
        mapper = new ObjectMapper();
        SimpleModule simpleModule = new SimpleModule(Version.unknownVersion());
        simpleModule.addSerializer(DateTime.class, new DateTimeSerializer());
        simpleModule.addDeserializer(DateTime.class, new DateTimeDeserializer());
        mapper.registerModule(simpleModule);
        // Auto-detection is switched off for everything and then on for fields of any visibility,
        // so only fields are written and read; getters such as isChanged or isLoading add no extra
        // JSON properties.
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        // These three settings make reading tolerant: unknown enum names become null, a single
        // value is accepted where an array is declared, and unknown properties are ignored, so a
        // cached string with extra or fewer fields still parses.
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Null fields are left out of the stored JSON and come back as null when read.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Redraws every widget, of every size, from its cached model and collects the locations whose
     * model is stale, or all of them when forced. It then starts WidgetUpdateService once for the
     * whole batch. The appWidgetIds argument is only logged; the ids come from getAllWidgetIds2.
     * Locking on the class keeps concurrent update broadcasts from interleaving their reads and
     * loading flags.
     */
    private void checkLocationsAndUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds, boolean dueToForce) {
        synchronized (MetWidgetProvider.class) {
            boolean needLBFRefresh = false;
            // The ids come from every WidgetType provider, so one broadcast to any provider
            // refreshes widgets of every size.
            int[] allWidgetIds = getAllWidgetIds2(context);
            Logger.debugFormat(TAG, "checkLocationsAndUpdate(appWidgetIds: %s, allWidgetIds: %s)", new Object[]{Arrays.toString(appWidgetIds), Arrays.toString(allWidgetIds)});
            if (allWidgetIds.length > 0) {
                Logger.debug(TAG, "Checking locations and updating required");
                // first maps each stored Location to its widget ids, which relies on Location
                // equality; second lists the ids with no stored location, which are the
                // user-location widgets.
                Pair<Map<Location, List<Integer>>, List<Integer>> m = groupWidgetsByLocation(context, allWidgetIds);
                List<Location> locationsNeedingRefresh = new ArrayList();
                App app = App.getSharedInstance();
                AppConfig config = app.getConfig();
                // A single presenter is reused for every widget in this pass; updateWidget
                // detaches it before each reuse.
                WidgetPresenter renderer = new WidgetPresenter();
                Pair<Integer, TimeUnit> widgetStaleAfter = config.getWidgetStaleAfter();
                // The cut-off comes from now() and widgetStaleAfter in minutes. For example, a
                // timeout of (2, HOURS) passes 120. Models whose updated time falls on the old
                // side of this cut-off are stale.
                DateTime nowMinus = app.getResourceHelper().now().minusMinutes((int) widgetStaleAfter.second.toMinutes(widgetStaleAfter.first));
                // This is a second threshold, built from the update delay rather than widgetStaleAfter,
                // and it is checked against the last successful update time.
                DateTime currentTime = getCurrentTime();
                for (Map.Entry<Location, List<Integer>> entry : m.first.entrySet()) {
                    Location l = entry.getKey();
                    AppWidgetModel model = getAppWidgetModel(context, false, l);
                    // The model becomes null when there is no cache entry, the JSON fails to
                    // parse, the version is not 2, or the last successful update is older than the
                    // getCurrentTime cut-off.
                    model = filterExpiredModel(currentTime, model);
                    // This runs before the null replacement below, so a missing or expired model
                    // always counts as stale and its location is queued.
                    boolean storedModelOutOfDate = isModelStale(nowMinus, model);
                    Logger.debugFormat(TAG, "Saved location app widget model: %s", new Object[]{model});
                    if (model == null) {
                        Logger.debugFormat(TAG, "App widget model for %s out of date, or new widget; (re)creating model", new Object[]{l});
                        model = new AppWidgetModel(l.getNiceName());
                    }
                    if (storedModelOutOfDate || dueToForce) {
                        Logger.debugFormat(TAG, "App widget model for %s needs refresh", new Object[]{l});
                        // The loading flag is set only on this in-memory copy, so the widgets show
                        // a loading state; nothing is saved here.
                        model.setLoading(true);
                        locationsNeedingRefresh.add(l);
                    }
                    // Every widget on the same location is drawn from the same model; only the
                    // opacity differs per widget.
                    for (Integer appWidgetId : entry.getValue()) {
                        updateWidget(context, manager, appWidgetId.intValue(), model, renderer);
                    }
                }
                if (!m.second.isEmpty()) {
                    // The user-location model is read under the fixed "user_loc" key, so the
                    // location argument is null.
                    AppWidgetModel model = getAppWidgetModel(context, true, null);
                    // This applies the same success-time expiry as the per-location branch above,
                    // through getCurrentTime.
                    model = getStoredModelIfCurrent(model);
                    boolean storedModelOutOfDate = isModelStale(nowMinus, model);
                    Logger.debugFormat(TAG, "LBF app widget model: %s", new Object[]{model});
                    if (model == null) {
                        Logger.debug(TAG, "App widget model for user location out of date, or new widget; (re)creating model");
                        model = new AppWidgetModel("");
                    }
                    if (storedModelOutOfDate || dueToForce) {
                        Logger.debug(TAG, "App widget model for user location needs refresh");
                        model.setLoading(true);
                        needLBFRefresh = true;
                    } else {
                        Logger.debug(TAG, "App widget model for user location does not need to be refreshed");
                    }
                    for (Integer appWidgetId2 : m.second) {
                        updateWidget(context, manager, appWidgetId2.intValue(), model, renderer);
                    }
                } else {
                    Logger.debug(TAG, "No LBF widgets to update");
                }
                if (locationsNeedingRefresh.isEmpty() && !needLBFRefresh) {
                    Logger.debug(TAG, "Nothing to refresh");
                } else {
                    Logger.debug(TAG, "Starting WidgetUpdateService");
                    // A single service start carries every queued location plus the flag for the
                    // user location.
                    WidgetUpdateService.startImmediately(context, locationsNeedingRefresh, needLBFRefresh);
                }
            } else {
                Logger.debug(TAG, "No widgets to update");
                // With no widgets installed, any pending scheduled updates are cancelled.
                WidgetUpdateService.cancelUpdates(context);
            }
        }
    }

    // A model is stale when missing, or not loading and last updated before the cut-off.
    private static boolean isModelStale(DateTime nowMinus, AppWidgetModel model) {
        // Worked case: with a 2 hour cut-off, a model that is not loading and was updated 3 hours
        // ago is stale. A model marked loading is never stale by time here; only
        // filterExpiredModel, through the success time, can drop it.
        return model == null || !model.isLoading() && (model.getUpdatedTime() == null || model.getUpdatedTime().isBefore(nowMinus));
    }

    /**
     * The intent names Met4x2WidgetProvider explicitly, and "force" is read back in onReceive to
     * decide whether every location is refreshed.
     */
    public static Intent createUpdateIntent(Context context, boolean force) {
        Intent intent = new Intent(context, Met4x2WidgetProvider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent.putExtra("force", force);
        return intent;
    }

    /**
     * The result is a non-forced update intent that also lists specific ids under "appWidgetIds",
     * the key AppWidgetManager uses for widget ids.
     */
    public static Intent createUpdateIntentForIds(Context context, int[] appWidgetIds) {
        Intent intent = createUpdateIntentForAll(context);
        intent.putExtra("appWidgetIds", appWidgetIds);
        return intent;
    }

    /**
     * The returned array is empty when no provider has widgets placed; hasAnyWidgets relies on
     * that length.
     */
    private static int[] getAllWidgetIds2(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] allWidgetIds = new int[0];
        for (WidgetType widgetType : WidgetType.values()) {
            allWidgetIds = ArrayUtils.concat(allWidgetIds, manager.getAppWidgetIds(new ComponentName(context, widgetType.getProviderClass())));
        }
        return allWidgetIds;
    }

    /**
     * Returns null rather than throwing on any failure, so callers treat a corrupt or outdated
     * entry the same as a missing one and rebuild it.
     */
    private static synchronized AppWidgetModel getAppWidgetModel(Context context, boolean isUserLocation, Location location) {
        AppWidgetModel model;
        model = null;
        String s = getCachePrefs(context).getString(getModelKey(isUserLocation, location), null);
        // A missing key yields null from getString, so nothing is parsed.
        if (TextUtils2.isNotEmpty(s)) {
            try {
                AppWidgetModel parsedModel = (AppWidgetModel) mapper.readValue(s, AppWidgetModel.class);
                // Entries whose stored version is not 2 are dropped, which forces a rebuild in the
                // new format.
                if (parsedModel == null || parsedModel.getVersion() != 2) {
                    parsedModel = null;
                }
                model = parsedModel;
            } catch (Exception e) {
                if (logErrors) {
                    App.getSharedInstance().getUi().report(e, e.getMessage());
                }
                Logger.error(TAG, e, "getAppWidgetModel(isUserLoc: %s, loc: %s)", new Object[]{Boolean.valueOf(isUserLocation), location});
            }
        }
        return model;
    }

    private static DateTime getCurrentTime() {
        App app = App.getSharedInstance();
        Pair<Integer, TimeUnit> updateDelay = app.getConfig().getStaleTimeout();
        // Worked case: a stale timeout of (30, MINUTES) gives now minus 30 minutes. The result is
        // a cut-off, not the present time, and it is compared with getUpdatedSuccessTime.
        return app.getResourceHelper().now().minusMinutes((int) updateDelay.second.toMinutes(updateDelay.first));
    }

    private static int[] getWidgetIdsForLocation(Context context, Location location) {
        int[] allWidgetIds = getAllWidgetIds2(context);
        List<Integer> locWidgetIds = new ArrayList();
        for (int appWidgetId : allWidgetIds) {
            // Widgets with no stored location return null here and never match, because equals is
            // called on the non-null argument.
            if (location.equals(getWidgetLocation(context, appWidgetId))) {
                locWidgetIds.add(Integer.valueOf(appWidgetId));
            }
        }
        // The list of matches is copied into a primitive array of the same length.
        int[] ints = new int[locWidgetIds.size()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = locWidgetIds.get(i);
        }
        return ints;
    }

    /**
     * A widget is included when its "loc" preference is missing or empty, which is the same test
     * isUserLocationWidget uses.
     */
    private static int[] getUserLocationWidgetIds(Context context) {
        int[] allWidgetIds = getAllWidgetIds2(context);
        List<Integer> locWidgetIds = new ArrayList();
        for (int appWidgetId : allWidgetIds) {
            if (isUserLocationWidget(context, appWidgetId)) {
                locWidgetIds.add(Integer.valueOf(appWidgetId));
            }
        }
        int[] ints = new int[locWidgetIds.size()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = locWidgetIds.get(i);
        }
        return ints;
    }

    /**
     * Returns null when "loc" is missing or empty. A present but unreadable value is reported and
     * rethrown as a RuntimeException, so callers such as groupWidgetsByLocation fail rather than
     * skip that widget.
     */
    public static Location getWidgetLocation(Context context, int appWidgetId) {
        String setLocationJson = getWidgetPrefs(context, appWidgetId).getString("loc", null);
        App app = App.getSharedInstance();
        if (!TextUtils2.isNotEmpty(setLocationJson)) {
            return null;
        }
        try {
            return (Location) app.getObjectMapper().readValue(setLocationJson, Location.class);
        } catch (IOException e) {
            RuntimeException rte = new RuntimeException(e);
            if (logErrors) {
                app.getUi().report(e, e.getMessage());
            }
            throw rte;
        }
    }

    private Pair<Map<Location, List<Integer>>, List<Integer>> groupWidgetsByLocation(Context context, int[] appWidgetIds) {
        Pair<Map<Location, List<Integer>>, List<Integer>> result = new Pair(new HashMap(), new ArrayList());
        // Each int id is boxed here; any widget whose location is null goes to the second list.
        for (Integer i : appWidgetIds) {
            int appWidgetId = i.intValue();
            Location loc = getWidgetLocation(context, appWidgetId);
            if (loc != null) {
                List<Integer> ids = (List) ((Map) result.first).get(loc);
                if (ids == null) {
                    ids = new ArrayList();
                    ((Map) result.first).put(loc, ids);
                }
                ids.add(Integer.valueOf(appWidgetId));
            } else {
                ((List) result.second).add(Integer.valueOf(appWidgetId));
            }
        }
        return result;
    }

    public static void onLocationUpdateFailed(Context context, boolean isUserLoc, Location location, String error) {
        int[] widgetIds;
        if (isUserLoc) {
            widgetIds = getUserLocationWidgetIds(context);
        } else {
            widgetIds = getWidgetIdsForLocation(context, location);
        }
        // When no widget shows this location, nothing is logged, saved or broadcast.
        if (widgetIds.length != 0) {
            Logger.info(TAG, "onLocationUpdateFailed(location: %s, error: %s)", new Object[]{location, error});
            if (logErrors) {
                FirebaseCrashlytics.getInstance().log("Location update failed");
            }
            App app = App.getSharedInstance();
            AppWidgetModel model = getAppWidgetModel(context, isUserLoc, location);
            // Once the cached model is past its success cut-off it is discarded, and a fresh model
            // holding only the name and the error takes its place.
            model = getStoredModelIfCurrent(model);
            if (model == null) {
                model = new AppWidgetModel(location != null ? location.getNiceName() : "");
                // Setting the updated time to now keeps isModelStale false until widgetStaleAfter
                // passes, so a failed location is not queued again on every check.
                model.setUpdatedTime(app.getResourceHelper().now()).setError(error).setLoading(false);
            } else {
                // The current cached model keeps its last temperatures and icons and only gains
                // the error and a cleared loading flag.
                model.setError(error).setLoading(false);
            }
            // Saving and broadcasting depend on isChanged; the same test inside saveAppWidgetModel
            // then lets the write go ahead.
            if (model.isChanged()) {
                saveAppWidgetModel(context, isUserLoc, location, model);
                // The model itself travels in the broadcast, so onReceive redraws from it without
                // reading the cache again.
                Intent updateIntent = createUpdateIntentForIds(context, widgetIds);
                updateIntent.putExtra("dataInvoke", true);
                updateIntent.putExtra("locationWidgetModel", model);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    public static void reportLocationUpdateError(Context context, boolean isUserLoc, Location location, Throwable ex) {
        // The generic message is the fallback for any error that is not an ApiException or whose
        // code matches none of the cases below.
        String locError = context.getString(R.string.err_appwidget_generic);
        KnownError ke = ErrorMapper.toKnownError(ex);
        if (ke instanceof ApiException) {
            ApiException ae = (ApiException) ke;
            if (ae.hasCode(ErrorCode.NO_CONNECTION) || ae.hasCode(ErrorCode.NETWORK_ERROR)) {
                locError = context.getString(R.string.err_appwidget_connection);
            } else if (ae.hasCode(ErrorCode.FAILED_TO_LOCATE)) {
                locError = context.getString(R.string.err_location_not_found);
            } else if (ae.hasCode(ErrorCode.APP_OUT_OF_DATE)) {
                // For an out-of-date app, the server's message is shown when present, and the
                // update-required text otherwise.
                String msg = ae.getMessage();
                if (msg == null) {
                    msg = App.getSharedInstance().getString(R.string.required_update_body);
                }
                locError = msg;
            }
        }
        onLocationUpdateFailed(context, isUserLoc, location, locError);
    }

    public static void onLocationUpdateStart(Context context, boolean isUserLoc, Location location) {
        int[] widgetIds;
        if (isUserLoc) {
            widgetIds = getUserLocationWidgetIds(context);
        } else {
            widgetIds = getWidgetIdsForLocation(context, location);
        }
        if (widgetIds.length != 0) {
            AppWidgetModel model = getAppWidgetModel(context, isUserLoc, location);
            // Only an existing cached model that is not yet loading is marked; with no cached
            // model, no loading state is saved or broadcast.
            if (model != null && !model.isLoading()) {
                Logger.info(TAG, "onLocationUpdateStart(userLoc: %s, loc: %s)", new Object[]{Boolean.valueOf(isUserLoc), location});
                model.setLoading(true);
                saveAppWidgetModel(context, isUserLoc, location, model);
                Intent updateIntent = createUpdateIntentForIds(context, widgetIds);
                updateIntent.putExtra("dataInvoke", true);
                updateIntent.putExtra("locationWidgetModel", model);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    /**
     * location is dereferenced for its name and modules, so it must be non-null here even when
     * isUserLoc is true.
     */
    public static void onLocationUpdated(Context context, boolean isUserLoc, Location location, Observation<Double> obsTemp) {
        int[] widgetIds;
        if (isUserLoc) {
            widgetIds = getUserLocationWidgetIds(context);
        } else {
            widgetIds = getWidgetIdsForLocation(context, location);
        }
        if (widgetIds.length != 0) {
            Logger.info(TAG, "onLocationUpdated(%s)", new Object[]{location});
            AppWidgetModel model = getAppWidgetModel(context, isUserLoc, location);
            if (model == null) {
                model = new AppWidgetModel(location.getNiceName());
            } else {
                model.setLocationName(location.getNiceName());
            }
            Resources rsrc = App.getSharedInstance().getResources();
            TodaySummary ts = (TodaySummary) location.getModule(ModuleType.TODAY_SUMMARY);
            ZaldaDor tc = (ZaldaDor) location.getModule(ModuleType.TODAY_CONDITIONS);
            WarningModule suitableWarning = (WarningModule) location.getModule(ModuleType.SEVERE_WEATHER);
            LongRangeForecastModule lrf = (LongRangeForecastModule) location.getModule(ModuleType.LONG_RANGE_FORECAST);
            // These stay zero when there is no severe-weather module, which the model receives as
            // "no warning resources".
            int warnBackgroundRes = 0;
            int warnBackgroundFlushRes = 0;
            int warningIconRes = 0;
            int warningTextColourRes = 0;
            if (suitableWarning != null) {
                WeatherWarnLevel level = ((WarningData) suitableWarning.getData()).getLevel();
                warnBackgroundRes = level.getAppWidgetBackgroundResId();
                warnBackgroundFlushRes = level.getAppWidgetBackgroundFlushResId();
                warningIconRes = level.getColouredIconResId();
                warningTextColourRes = level.getForegroundColourResId();
            }
            // Both updatedTime and updatedSuccessTime take the location's last module update time,
            // so both staleness checks measure from that moment. The error is cleared, and each
            // absent module leaves its fields null.
            model.setLoading(false).setUpdatedTime(location.getLastModuleUpdateTime()).setUpdatedSuccessTime(location.getLastModuleUpdateTime()).setObsTemp(obsTemp.getValueText()).setMinTemp(ts != null ? ((TodaySummaryItem) ts.getData()).formatLow(rsrc) : null).setMaxTemp(ts != null ? ((TodaySummaryItem) ts.getData()).formatHigh(rsrc) : null).setMessage(tc != null ? ((ZaldaDorData) tc.getData()).getSubtitle() : null).setError(null).setWarning(suitableWarning != null).setWarningBackgroundRes(warnBackgroundRes, warnBackgroundFlushRes).setWarningIconRes(warningIconRes).setWarningTextColourRes(warningTextColourRes).setDayIcon(tc != null ? ((ZaldaDorData) tc.getData()).getIconDay() : null).setMornIcon(tc != null ? ((ZaldaDorData) tc.getData()).getIconMorning() : null).setAftIcon(tc != null ? ((ZaldaDorData) tc.getData()).getIconAfternoon() : null).setEveIcon(tc != null ? ((ZaldaDorData) tc.getData()).getIconEvening() : null);
            List<LongRangeForecastDetail> lrfDetails;
            // lrfDetails is assigned inside the condition and read only when lrf is non-null and
            // the forecast list is not empty.
            if (lrf != null && ArrayUtils.isNotEmpty(lrfDetails = ((LongRangeForecastData) lrf.getData()).getForecasts())) {
                // Skip the first long range day when it is the same day as today's summary
                int offset = (ts != null && ((LongRangeForecastDetail) lrfDetails.get(0)).getStart().getDayOfYear() == ((TodaySummaryItem) ts.getData()).getTime().getDayOfYear()) ? 1 : 0;
                // Worked case: 7 forecasts whose first falls on the summary's day give offset 1
                // and daysIn 6, so labels and icons come from entries 1 through 6.
                int daysIn = lrfDetails.size() - offset;
                String[] followingLabels = new String[daysIn];
                WeatherIcon[] followingIcons = new WeatherIcon[daysIn];
                for (int i = 0; i < daysIn; i++) {
                    LongRangeForecastDetail lrfDetail = (LongRangeForecastDetail) lrfDetails.get(i + offset);
                    followingLabels[i] = ValueFormatter.formatRelativeDay(lrfDetail.getStart(), false);
                    followingIcons[i] = lrfDetail.getDayIcon();
                }
                model.setFollowing(followingLabels, followingIcons);
            } else {
                // Empty arrays replace any following days kept from an earlier model.
                model.setFollowing(new String[0], new WeatherIcon[0]);
            }
            if (model.isChanged()) {
                saveAppWidgetModel(context, isUserLoc, location, model);
                Intent updateIntent = createUpdateIntentForIds(context, widgetIds);
                updateIntent.putExtra("dataInvoke", true);
                updateIntent.putExtra("locationWidgetModel", model);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    /**
     * commit writes synchronously; a failure is reported and logged but not thrown to the caller.
     */
    private static synchronized void removeAppWidgetModel(Context context, boolean isUserLocation, Location location) {
        try {
            SharedPreferences.Editor editor = getCachePrefs(context).edit();
            editor.remove(getModelKey(isUserLocation, location));
            editor.commit();
        } catch (Exception e) {
            if (logErrors) {
                App.getSharedInstance().getUi().report(e, e.getMessage());
            }
            Logger.error(TAG, e, "removeAppWidgetModel(isUserLoc: %s, loc: %s)", isUserLocation, location);
        }
    }

    /**
     * An unchanged model is not written. commit is synchronous, so the next getAppWidgetModel
     * sees the new value.
     */
    private static synchronized void saveAppWidgetModel(Context context, boolean isUserLocation, Location location, AppWidgetModel model) {
        if (model.isChanged()) {
            SharedPreferences.Editor editor = getCachePrefs(context).edit();
            try {
                // The cache mapper's field-only settings decide which model fields are stored.
                editor.putString(getModelKey(isUserLocation, location), mapper.writeValueAsString(model));
                editor.commit();
            } catch (Exception e) {
                if (logErrors) {
                    App.getSharedInstance().getUi().report(e, e.getMessage());
                }
                Logger.error(TAG, e, "saveAppWidgetModel(isUserLoc: %s, loc: %s)", isUserLocation, location);
            }
        }
    }

    /**
     * User-location widgets get a null "loc", which is what later makes getWidgetLocation return
     * null and isUserLocationWidget return true. Errors are wrapped, reported and rethrown.
     */
    public static void setWidgetPrefs(Context context, int appWidgetId, boolean isUserLocationWidget, Location location, float opacity) {
        App app = App.getSharedInstance();
        try {
            Logger.debugFormat(TAG, "setWidgetPrefs(widgetId: %d, userLocation: %s, location: %s, opacity: %s)", new Object[]{Integer.valueOf(appWidgetId), Boolean.valueOf(isUserLocationWidget), location, Float.valueOf(opacity)});
            SharedPreferences.Editor editor = getWidgetPrefs(context, appWidgetId).edit().putFloat("opac", opacity);
            String serialisedLocation = null;
            if (!isUserLocationWidget) {
                serialisedLocation = app.getObjectMapper().writeValueAsString(location);
            }
            editor.putString("loc", serialisedLocation);
            // Unlike the cache writes, this uses apply, which returns before the value reaches
            // disk.
            editor.apply();
        } catch (Exception e) {
            RuntimeException rte = new RuntimeException(e);
            if (logErrors) {
                app.getUi().report(rte, rte.getMessage());
            }
            throw rte;
        }
    }

    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId, AppWidgetModel model, WidgetPresenter renderer) {
        // A null info means the id no longer has a widget bound, so nothing is drawn.
        AppWidgetProviderInfo appWidgetInfo = manager.getAppWidgetInfo(appWidgetId);
        if (appWidgetInfo != null) {
            // The widget's initial layout resource picks its WidgetType, which builds the view for
            // that size.
            AbstractWidgetView view = WidgetType.forLayoutResId(appWidgetInfo.initialLayout).createView(context, appWidgetId);
            // The shared presenter is detached from the previous widget's view, given this
            // widget's model and opacity, and then attached to this view, whose RemoteViews are
            // pushed to the manager.
            renderer.detachView();
            renderer.setModel(new Pair(model, getWidgetOpacity(context, appWidgetId)));
            renderer.attachView(view);
            manager.updateAppWidget(appWidgetId, view.getRemoteViews());
        }
    }

    @Override
    public boolean isLoggingEnabled() {
        return false;
    }

    @Override
    protected void applyWidgetUpdate(Context context, AppWidgetManager manager, int appWidgetId, Bundle options, int cellCount, BaseWidgetProvider.WidgetSizeInfo widgetSizeInfo) {
        AppWidgetModel model = (AppWidgetModel) BundleUtils.getParcelable(options, "locationWidgetModel", null);
        if (model != null) {
            updateWidget(context, manager, appWidgetId, model, new WidgetPresenter());
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.verbose(getClass().getSimpleName(), "onDisabled()");
        // When the last widget is removed, scheduled updates are cancelled.
        WidgetUpdateService.cancelUpdates(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction())) {
            boolean dataInvoke = intent.getBooleanExtra("dataInvoke", false);
            int[] appWidgetIds = getWidgetIdsFromIntent(intent);
            // Data broadcasts from the onLocation* methods only redraw the listed ids with the
            // carried model. They return before checkLocationsAndUpdate so that they do not start
            // another refresh cycle.
            if (dataInvoke) {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                for (int i = appWidgetIds.length - 1; i >= 0; i--) {
                    // Each listed id is redrawn with the intent extras as its options, and those
                    // extras carry the model under "locationWidgetModel".
                    updateWidget(context, manager, appWidgetIds[i], intent.getExtras());
                }
                return;
            }
            boolean forceUpdate = intent.getBooleanExtra("force", false);
            if (forceUpdate) {
                // Only forced refreshes record an "app_widget_refreshed" event.
                App.getSharedInstance().getFileStore().newEvent("app_widget_refreshed").send();
            }
            checkLocationsAndUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds, forceUpdate);
        }
    }

    @Override
    protected boolean deletePreferences(Context context, int appWidgetId) {
        int[] widgetIds;
        // The widget's stored location is read before the base deletePreferences call below,
        // because the lookup needs this widget's "loc" preference.
        boolean userLocationWidget = isUserLocationWidget(context, appWidgetId);
        Location location = null;
        if (userLocationWidget) {
            widgetIds = getUserLocationWidgetIds(context);
        } else {
            location = getWidgetLocation(context, appWidgetId);
            if (location != null) {
                widgetIds = getWidgetIdsForLocation(context, location);
            } else {
                widgetIds = new int[0];
            }
        }
        int[] remainingWidgetIds = widgetIds;
        // Drop the cached model once the last widget showing this location is removed
        if ((remainingWidgetIds.length == 0 || (remainingWidgetIds.length == 1 && remainingWidgetIds[0] == appWidgetId)) && (userLocationWidget || location != null)) {
            Logger.debugFormat(TAG, "Removing app widget cache (isUserLoc: %s, loc: %s)", Boolean.valueOf(userLocationWidget), location);
            removeAppWidgetModel(context, userLocationWidget, location);
        }
        return super.deletePreferences(context, appWidgetId);
    }

    public static Intent createUpdateIntentForAll(Context context) {
        // This is the non-forced form, so only stale locations are refreshed.
        return createUpdateIntent(context, false);
    }

    @Override
    protected int getDefaultCellCount(AppWidgetProviderInfo info) {
        return info.initialLayout;
    }

    @Override
    protected int computeCellCount(AppWidgetProviderInfo info, BaseWidgetProvider.WidgetSizeInfo widgetSizeInfo) {
        return getDefaultCellCount(info);
    }

    private static AppWidgetModel getStoredModelIfCurrent(AppWidgetModel model) {
        // The expiry cut-off comes from the config's stale timeout, not from widgetStaleAfter.
        return filterExpiredModel(getCurrentTime(), model);
    }

    // Discards a model whose last successful update is missing or older than the cut-off.
    private static AppWidgetModel filterExpiredModel(DateTime nowMinus, AppWidgetModel model) {
        if (model != null && (model.getUpdatedSuccessTime() == null || model.getUpdatedSuccessTime().isBefore(nowMinus))) {
            return null;
        }
        return model;
    }

    private static SharedPreferences getCachePrefs(Context context) {
        // One private preferences file holds the models for every location plus the user location.
        return context.getSharedPreferences("loc_cache", 0);
    }

    private static String getModelKey(boolean isUserLocation, Location location) {
        if (isUserLocation) {
            return "user_loc";
        }
        // %s on a Double uses toString, so the key does not depend on the locale. For example,
        // latitude -33.8, longitude 151.2 and name "Sydney" give "-33.8:151.2:Sydney". Two
        // locations with the same coordinates and name share one entry.
        return String.format("%s:%s:%s", new Object[]{Double.valueOf(location.getGeo().getLatitude()), Double.valueOf(location.getGeo().getLongitude()), location.getNiceName()});
    }

    @Override
    protected SharedPreferences getWidgetPreferences(Context context, int appWidgetId) {
        return getWidgetPrefs(context, appWidgetId);
    }

    @Override
    protected String getWidgetPreferencesName(int appWidgetId) {
        return getPrefsName(appWidgetId);
    }

    public static float getWidgetOpacity(Context context, int widgetId) {
        // Widgets with no stored opacity use the configured default widget opacity.
        return getWidgetPrefs(context, widgetId).getFloat("opac", App.getSharedInstance().getConfig().getDefaultWidgetOpacity());
    }

    private static String getPrefsName(int appWidgetId) {
        // The file name is fixed to the Met4x2 prefix plus the id, so every widget size shares one
        // naming scheme for its preferences.
        return "com.lanvolix.kryten.appwidget.Met4x2WidgetProvider_w" + appWidgetId;
    }

    protected static SharedPreferences getWidgetPrefs(Context context, int appWidgetId) {
        return context.getSharedPreferences(getPrefsName(appWidgetId), 0);
    }

    public static boolean hasAnyWidgets(Context context) {
        // This counts widgets of every WidgetType, not only those of one provider.
        return getAllWidgetIds2(context).length > 0;
    }

    public static boolean hasUserLocationWidgets(Context context) {
        return getUserLocationWidgetIds(context).length > 0;
    }

    public static boolean isUserLocationWidget(Context context, int appWidgetId) {
        // This is also true for a widget that has no stored location yet, and it throws when the
        // stored location cannot be parsed.
        return getWidgetLocation(context, appWidgetId) == null;
    }
}
