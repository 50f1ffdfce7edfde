/*
 * Keeps the app's persisted settings in one private SharedPreferences file, with typed getters and
 * setters over string keys and Jackson JSON for lists and maps. The constructor loads the saved
 * locations into an in-memory list and mirrors that list to a BehaviorSubject. Each location's
 * change emitter feeds a shared PublishSubject, which is debounced by one second before the whole
 * list is rewritten to preferences. Feed modules are sorted by a lazily built comparator derived
 * from the saved hazard configs, and arrangeFeedItems then reinserts advertisements relative to
 * the today-conditions module. Permission checks also clear the stored "denied" flags whenever
 * they find the permission granted.
 */
package com.lanvolix.kryten;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.module.AdvertisementModule;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.TodaySummary;
import com.lanvolix.kryten.model.HazardSummary;
import com.lanvolix.kryten.ui.PermissionCallback;
import com.lanvolix.kryten.ui.PermissionRequester;
import com.lanvolix.kryten.ui.customise.modules.ModuleOrderManager;

import app.remoteconfig.RemoteConfigManager;
import app.util.IoUtils;
import app.util.TextUtils2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import org.joda.time.DateTime;

public class AppSettings {

    /**
     * Remote config source, used here only to decide whether the what's-new content may be shown.
     */
    private final RemoteConfigManager appInfo;
    /**
     * Assigned in the constructor through getPreferences, so it is non-null for the rest of the
     * object's life.
     */
    private SharedPreferences prefs;
    private final ObjectMapper mapper;
    /**
     * Null until getComparator or saveFeedConfigs builds it; saveFeedConfigs replaces it so the
     * next sort follows the new hazard order.
     */
    private Comparator<Module> sortComparator;
    /**
     * In-memory copy of the saved locations; it is handed out only as unmodifiable views, and its
     * order decides getFirstLocation.
     */
    private final List<Location> locations;
    /**
     * Replays the latest list view to each new subscriber of observeLocations.
     */
    private final BehaviorSubject<List<Location>> locationsSubject;
    /**
     * Merges value-change events from every subscribed location into one stream for the debounced
     * save.
     */
    private final PublishSubject<Location> locationChanges = PublishSubject.create();
    /**
     * One subscription per location, keyed by the Location's equals and hashCode, so
     * subscribeToLocation never subscribes the same location twice.
     */
    private final Map<Location, Disposable> locationSubscriptions = new HashMap<>();
    private final BehaviorSubject<Boolean> useLocationSubject;
    /**
     * Weakly held so the cached editor can be collected between writes; getEditor creates a fresh
     * one when the reference has been cleared.
     */
    private WeakReference<SharedPreferences.Editor> editorRef;

    /**
     * Reads prefs first because the location list and the use-location flag are both loaded from
     * it below.
     */
    AppSettings(RemoteConfigManager appInfo, ObjectMapper objectMapper) {
        this.appInfo = appInfo;
        this.prefs = getPreferences();
        this.mapper = objectMapper;
        this.locations = new ArrayList<>();
        String locationsString = prefs.getString("locations", null);
        if (TextUtils2.isNotEmpty(locationsString)) {
            try {
                Collections.addAll(this.locations, parseLocations(locationsString));
            } catch (Exception e) {
                // A stored list that cannot be parsed makes construction fail instead of silently
                // starting with no locations.
                throw new RuntimeException(e);
            }
        }
        for (Location location : this.locations) {
            subscribeToLocation(location);
        }
        // The default value is a view over the live list, so subscribers see later additions even
        // before emitLocations runs.
        this.locationsSubject = BehaviorSubject.createDefault(Collections.unmodifiableList(locations));
        useLocationSubject = BehaviorSubject.createDefault(prefs.getBoolean("useLoc", false));
        // debounce waits for one quiet second, so three edits made 200 ms apart cause a single
        // save about one second after the last edit.
        locationChanges
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationChanged);
    }

    /**
     * Fetches the private "lanvolix" preferences from the App singleton on first use and caches
     * them in the field.
     */
    private SharedPreferences getPreferences() {
        if (prefs == null) prefs = App.getSharedInstance().getSharedPreferences("lanvolix", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Change events are moved to the main thread and forwarded into locationChanges, which leads
     * to the debounced save.
     */
    private synchronized void subscribeToLocation(Location location) {
        if (!locationSubscriptions.containsKey(location)) {
            Disposable disposable = location.getValueChangedEmitter()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(locationChanges::onNext);
            locationSubscriptions.put(location, disposable);
        }
    }

    /**
     * Rejects a location already in the list (by equals) and returns false; index must lie between
     * 0 and the list size, or ArrayList.add throws. With save true, setLocations persists and
     * emits; with save false, the caller must do both.
     */
    private synchronized boolean insertLocation(Location location, int index, boolean save) {
        if (!locations.contains(location)) {
            locations.add(index, location);
            subscribeToLocation(location);
            if (save) setLocations(locations);
            return true;
        }
        return false;
    }

    private boolean hasPermission(String permissionType) {
        return ContextCompat.checkSelfPermission(App.getSharedInstance(), permissionType) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The changed location itself is ignored, because the whole list is re-serialised.
     */
    private void onLocationChanged(Location location) {
        Logger.debug(AppSettings.class.getSimpleName(), "Location value changed, saving");
        saveLocations();
    }

    /**
     * Publishes a new unmodifiable view so that subscribers receive a fresh onNext.
     */
    private synchronized void emitLocations() {
        locationsSubject.onNext(Collections.unmodifiableList(locations));
    }

    private synchronized void setBoolean(String key, boolean val) {
        getEditor().putBoolean(key, val).apply();
    }

    /**
     * Each setter calls apply() on the editor it gets here, so those writes reach disk
     * asynchronously.
     */
    private SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = editorRef == null ? null : editorRef.get();
        if (editor == null) {
            editor = getPreferences().edit();
            editorRef = new WeakReference<>(editor);
        }
        return editor;
    }

    private synchronized void setFloat(String key, float val) {
        getEditor().putFloat(key, val).apply();
    }

    private synchronized void setInt(String key, int val) {
        getEditor().putInt(key, val).apply();
    }

    private synchronized void setLong(String key, long val) {
        getEditor().putLong(key, val).apply();
    }

    private synchronized void setString(String key, String val) {
        getEditor().putString(key, val).apply();
    }

    /**
     * A serialisation failure is rethrown unchecked rather than leaving a stale list stored.
     */
    private synchronized void saveLocations() {
        try {
            Logger.debug(getClass().getSimpleName(), "saving locations");
            setString("locations", mapper.writeValueAsString(locations));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The LinkedHashSet drops repeated types but keeps their first-seen order, so a stored [A, B,
     * A] returns [A, B]; a parse error is logged and gives an empty array.
     */
    public synchronized Module.ModuleType[] getStoredModuleTypes() {
        Set<Module.ModuleType> modules = new LinkedHashSet<>();
        try {
            String modulesStr = prefs.getString("mo", null);
            if (TextUtils2.isNotEmpty(modulesStr)) {
                Collections.addAll(modules, mapper.readValue(modulesStr, Module.ModuleType[].class));
            }
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), e.getMessage());
        }
        return modules.toArray(new Module.ModuleType[modules.size()]);
    }

    /**
     * The stored revision is set to 7 only when the screen is actually shown, so the method
     * returns true at most once. While the remote flag is off nothing is stored, and a later
     * enabled flag can still show it.
     */
    public boolean checkWhatsNew() {
        SharedPreferences prefs = getPreferences();
        int lastRevision = prefs.getInt("whatsNewVersion", 0);
        boolean doneBefore = lastRevision >= 7;
        boolean shouldShow = appInfo.getShouldShowWhatsNew();
        boolean doShow = !doneBefore && shouldShow;
        if (doShow) setInt("whatsNewVersion", 7);
        return doShow;
    }

    /**
     * Falls back to the configured defaults when nothing is stored or the stored JSON fails to
     * parse, since doDefaults is cleared only after a successful read. Duplicates are dropped and
     * the result is cut to the configured maximum: with a maximum of 4 and 6 stored entries, the
     * first 4 are returned.
     */
    public synchronized TodaySummary.Detail[] getTodaySummarySnippets() {
        Set<TodaySummary.Detail> fields = new LinkedHashSet<>();
        boolean doDefaults = true;
        try {
            String observationFieldsStr = prefs.getString("tss", null);
            if (TextUtils2.isNotEmpty(observationFieldsStr)) {
                Collections.addAll(fields, mapper.readValue(observationFieldsStr, TodaySummary.Detail[].class));
                doDefaults = false;
            }
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), e, "getTodaySummarySnippets()");
        }
        if (doDefaults) Collections.addAll(fields, App.getSharedInstance().getConfig().getDefaultTodaySummarySnippets());
        TodaySummary.Detail[] savedDetails = new TodaySummary.Detail[Math.min(App.getSharedInstance().getConfig().getMaxTodaySummarySnippets(), fields.size())];
        int i = 0;
        for (TodaySummary.Detail detail : fields) {
            if (i >= savedDetails.length) break;
            savedDetails[i++] = detail;
        }
        return savedDetails;
    }

    /**
     * commit() writes synchronously before the comparator is rebuilt; the method either returns
     * true or throws.
     */
    public synchronized boolean saveFeedConfigs(List<HazardSummary> hazards) {
        try {
            getEditor().putString("mon", mapper.writeValueAsString(hazards)).commit();
            createComparator(hazards);
            return true;
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized void setMonitorConfigured(boolean flag) {
        getEditor().putBoolean("monc", flag).commit();
    }

    /**
     * Before Android Q background access comes with the foreground grant, so the result is true
     * there; a grant on Q and later also clears the stored denied flag.
     */
    public boolean isBackgroundLocationGranted() {
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (result) setLocationBackgroundPermDenied(false);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The identity check matters because insertLocation and removeLocation pass this.locations
     * itself, and clearing it before addAll would empty it.
     */
    public synchronized void setLocations(List<Location> locations) {
        if (this.locations != locations) {
            this.locations.clear();
            this.locations.addAll(locations);
        }
        saveLocations();
        emitLocations();
    }

    public synchronized boolean setTodaySummarySnippets(TodaySummary.Detail[] observationFields) {
        // Compares against the effective list, which may be defaults or truncated, so saving
        // exactly what is already shown returns false and writes nothing.
        if (Arrays.equals(getTodaySummarySnippets(), observationFields)) {
            return false;
        }
        // The length check runs only after the equality check, so an unchanged oversized array
        // returns false instead of throwing.
        if (observationFields.length > App.getSharedInstance().getConfig().getMaxTodaySummarySnippets()) {
            throw new IllegalArgumentException("Max observation fields exceeded");
        }
        try {
            setString("tss", mapper.writeValueAsString(observationFields));
            return true;
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Either fine or coarse location counts as granted; a grant also clears the stored
     * permanently-denied flag.
     */
    public boolean isLocationPermissionGranted() {
        boolean result = hasPermission(App.getSharedInstance().getConfig().getFineLocationPermission()) ||
                hasPermission(App.getSharedInstance().getConfig().getCoarseLocationPermission());
        if (result) setLocationPermDenied(false);
        return result;
    }

    public boolean isNotificationPermissionGranted() {
        // Before Android 13 notifications need no runtime permission, so those versions always
        // report true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || hasPermission(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Persists the flag, pushes it to observeUseLocation subscribers, then sends an enabled or
     * disabled event through the file store.
     */
    public void setUseLocation(boolean value) {
        setBoolean("useLoc", value);
        useLocationSubject.onNext(value);
        App.getSharedInstance().getFileStore().newEvent(value ? "location_based_forecast_enabled" : "location_based_forecast_disabled").send();
    }

    public boolean isAutoRevokeWhitelisted() {
        // Auto-revoke of permissions does not exist before Android R, so those versions are
        // treated as whitelisted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return true;
        return App.getSharedInstance().getPackageManager().isAutoRevokeWhitelisted();
    }

    /**
     * Sorts in place, removes the advertisements, then reinserts each one relative to
     * TODAY_CONDITIONS. The base index is clamped to between 1 and the list size, so an index
     * below 1 still places ads after the first item. Example: with 5 remaining items,
     * TODAY_CONDITIONS at 3 and ads of type 0 then 2, the first goes to 3+0+0=3 and the second to
     * min(6, 3+2+1)=6, the end.
     */
    public void arrangeFeedItems(List<Module> feedItems) {
        if (!feedItems.isEmpty()) {
            Collections.sort(feedItems, getComparator());
            List<Module> advertisements = Module.filterByType(feedItems, Module.ModuleType.ADVERTISEMENT);
            feedItems.removeAll(advertisements);
            int indexOfZaldaDor = Module.indexOfType(feedItems, Module.ModuleType.TODAY_CONDITIONS);
            int adIndex = Math.min(feedItems.size(), Math.max(1, indexOfZaldaDor));
            for (int adsIndex = 0; adsIndex < advertisements.size(); adsIndex++) {
                AdvertisementModule advertisement = (AdvertisementModule) advertisements.get(adsIndex);
                int adSortIndex = advertisement.getData().getAdType();
                feedItems.add(Math.min(feedItems.size(), adIndex + adSortIndex + adsIndex), advertisement);
            }
        }
    }

    public void saveInterval() {
        // Stored as the DateTime's string form so that getInterval can parse it back.
        setString("int", App.getSharedInstance().getResourceHelper().now().toString());
    }

    public void saveUpdateDisplay() {
        setString("updateDisplay", App.getSharedInstance().getResourceHelper().now().toString());
    }

    /**
     * Coordinates are narrowed to float, and the timestamp records when this fix was saved, in
     * milliseconds.
     */
    public void saveCurrentLocation(GeoPoint currentLocation) {
        setLong("notification_CurrentLocationTimestamp", System.currentTimeMillis());
        setFloat("notification_CurrentLat", (float) currentLocation.getLatitude());
        setFloat("notification_CurrentLng", (float) currentLocation.getLongitude());
    }

    public void appendDebugLog(String message) {
        // Logs only in offline mode; the synchronized block keeps the read-append-write from
        // interleaving with another append.
        if (App.getSharedInstance().isOfflineMode()) {
            String timeStamp = DateTime.now().toString();
            synchronized (this) {
                String debug_log = getDebugLog();
                setString("notification_DEBUG_LOG", debug_log + "\n" + timeStamp + " " + message);
            }
        }
    }

    /**
     * Reads the default locations file and sets it as the current list of locations
     */
    public void ensureDefaultLocations(Location gpsLoc) {
        // Only an empty list is filled: the GPS location goes first, then each default from the
        // raw resource is appended, and insertLocation skips any default equal to one already
        // added. The list is saved and emitted once at the end.
        if (locations.isEmpty()) {
            try {
                if (gpsLoc != null) insertLocation(gpsLoc, 0, false);
                Location[] defaultLocations = parseLocations(IoUtils.readString(App.getSharedInstance().getResources().openRawResource(R.raw.default_locations)));
                for (Location loc : defaultLocations) {
                    insertLocation(loc, locations.size(), false);
                }
                saveLocations();
                emitLocations();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A missing entry in results leaves that setting untouched. A location result enables
     * use-location only when Granted and sets the denied flag only when PermanentlyDenied,
     * clearing it otherwise.
     */
    public void onPermissionsResult(Map<PermissionRequester.PermissionType, PermissionCallback.PermissionResult> results) {
        PermissionCallback.PermissionResult locResult = results.get(PermissionRequester.PermissionType.Location);
        if (locResult != null) {
            setUseLocation(locResult == PermissionCallback.PermissionResult.Granted);
            setLocationPermDenied(locResult == PermissionCallback.PermissionResult.PermanentlyDenied);
        }
        PermissionCallback.PermissionResult bgResult = results.get(PermissionRequester.PermissionType.BackgroundAccess);
        if (bgResult != null) {
            setLocationBackgroundPermDenied(bgResult == PermissionCallback.PermissionResult.PermanentlyDenied);
        }
    }

    /**
     * A one-shot check that returns false the first time and records the reminder, so every later
     * call returns true.
     */
    public boolean wasBackgroundLocationReminded() {
        SharedPreferences prefs = getPreferences();
        boolean result = prefs.getBoolean("locBGReminded", false);
        if (!result) setBoolean("locBGReminded", true);
        return result;
    }

    /**
     * Returns null when nothing is stored, but stored JSON that cannot be read throws.
     */
    public Map<String, String> getIntegrationTags() {
        String integrationTagsString = prefs.getString("intt", null);
        if (TextUtils2.isNotEmpty(integrationTagsString)) {
            try {
                return mapper.readValue(integrationTagsString, new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Unlike getUpdateDisplayTime, an unparseable stored value is swallowed and read as null.
     */
    public DateTime getInterval() {
        try {
            String str = prefs.getString("int", null);
            if (TextUtils2.isNotEmpty(str)) {
                return new DateTime(str);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public DateTime getUpdateDisplayTime() {
        String str = prefs.getString("updateDisplay", null);
        // Joda's DateTime constructor throws IllegalArgumentException on a malformed string, and
        // that exception is not caught here.
        if (TextUtils2.isNotEmpty(str)) return new DateTime(str);
        return null;
    }

    /**
     * Refuses to remove the last remaining location and logs an error instead. After a removal,
     * setLocations saves and emits the list, and disposing the subscription stops later changes to
     * the removed location from triggering saves.
     */
    public synchronized void removeLocation(Location location) {
        if (locations.size() > 1 && locations.remove(location)) {
            setLocations(locations);
            Disposable disposable = locationSubscriptions.get(location);
            if (disposable != null) {
                disposable.dispose();
                locationSubscriptions.remove(location);
            }
        } else if (locations.size() == 1) {
            Logger.error(getClass().getSimpleName(), new IllegalStateException("Minimum of 1 saved location"), "removeSavedLocation");
        }
    }

    /**
     * Built on first use from the stored hazard configs.
     */
    public synchronized Comparator<Module> getComparator() {
        if (sortComparator == null) createComparator(getFeedConfigs());
        return sortComparator;
    }

    public GeoPoint getCurrentLocation() {
        // Without a saved fix, both defaults of 1000 fall outside the valid latitude and longitude
        // ranges.
        return GeoPoint.create(getPreferences().getFloat("notification_CurrentLat", 1000), getPreferences().getFloat("notification_CurrentLng", 1000));
    }

    public void saveIntegrationTags(Map<String, String> tags) {
        // Null or empty maps are ignored, so the previously stored tags remain.
        if (tags != null && !tags.isEmpty()) {
            try {
                setString("intt", mapper.writeValueAsString(tags));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Any read or parse error is logged and gives an empty list.
     */
    public synchronized List<HazardSummary> getFeedConfigs() {
        List<HazardSummary> monitors = new ArrayList<>();
        try {
            String monitorsStr = prefs.getString("mon", null);
            if (TextUtils2.isNotEmpty(monitorsStr)) {
                Collections.addAll(monitors, mapper.readValue(monitorsStr, HazardSummary[].class));
            }
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), e.getMessage());
        }
        return monitors;
    }

    // Fixed-position modules come first, other modules follow their saved order, advertisements go last
    private synchronized Comparator<Module> createComparator(final List<HazardSummary> hazards) {
        return sortComparator = new Comparator<Module>() {
            @Override
            public int compare(Module lhs, Module rhs) {
                // The ranks are small, so the subtraction yields their order, and
                // Collections.sort, being stable, keeps modules of equal rank in their incoming
                // order.
                return rank(lhs) - rank(rhs);
            }

            private int rank(Module module) {
                switch (module.getType()) {
                    case OFFLINE_WARNING:
                        return 0;
                    case MAINTENANCE_WARNING:
                        return 1;
                    case SEVERE_WEATHER:
                        return 2;
                    case NOTIFICATION_ERROR:
                        return 3;
                    case WIDGET_LEARN_MORE:
                        return 4;
                    case TODAY_SUMMARY:
                        return 5;
                    case TODAY_CONDITIONS:
                        return 6;
                    case ADVERTISEMENT:
                        return 1000 + ((AdvertisementModule) module).getData().getAdType();
                    // A module at position i among the hazards ranks (i+1)*10, so position 0 gives
                    // 10, after every fixed type. One not found gets 5010, which places it after
                    // advertisements whose ad type is below 4010.
                    default:
                        int index = ModuleOrderManager.indexOfModule(hazards, module);
                        if (index < 0) index = 500;
                        return (index + 1) * 10;
                }
            }
        };
    }

    /**
     * Throws IOException when the string is not a JSON array of locations.
     */
    public Location[] parseLocations(String locationsString) throws IOException {
        return mapper.readValue(locationsString, Location[].class);
    }

    public synchronized boolean isMonitorConfigured() {
        return prefs.getBoolean("monc", false);
    }

    public void setNotificationFireHomeEnabled(boolean b) {
        setBoolean("notificationFire_HomeEnabled", b);
    }

    public void setNotificationFireHomeTag(String tag) {
        setString("notificationFire_HomeTag", tag);
    }

    /**
     * New subscribers receive the current list immediately.
     */
    public Observable<List<Location>> observeLocations() {
        return locationsSubject;
    }

    public void setNotificationHomeLocationTimestamp(long value) {
        setLong("notification_HomeLocationTimestamp", value);
    }

    public void setNotifPermDenied(boolean b) {
        setBoolean("notifPermDenied", b);
    }

    public void setNotificationWeatherCurrentEnabled(boolean b) {
        setBoolean("notificationWeather_CurrentEnabled", b);
    }

    public void setNotificationWeatherCurrentTag(String tag) {
        setString("notificationWeather_CurrentTag", tag);
    }

    public String getRequiredUpdateMessage() {
        // Falls back to the bundled required-update text when no message is stored.
        return prefs.getString("updateMessage", App.getSharedInstance().getString(R.string.required_update_body));
    }

    public void setNotificationWeatherEnabled(boolean b) {
        setBoolean("notificationWeather_Enabled", b);
    }

    /**
     * Returns -1 when no update version has been stored.
     */
    public int getUpdateVersion() {
        return prefs.getInt("updateVersion", -1);
    }

    public void setNotificationWeatherHomeEnabled(boolean b) {
        setBoolean("notificationWeather_HomeEnabled", b);
    }

    public Observable<Boolean> observeUseLocation() {
        return useLocationSubject;
    }

    public void setNotificationWeatherHomeTag(String tag) {
        setString("notificationWeather_HomeTag", tag);
    }

    public long getWeatherLastSyncTime() {
        // Returns -1 when no sync time has been recorded.
        return getPreferences().getLong("wlmls", -1);
    }

    public boolean isLocationGranted() {
        // On Q and later only background access counts; earlier versions need only the foreground
        // permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? isBackgroundLocationGranted() : isLocationPermissionGranted();
    }

    public boolean hasDisplayedFirst() {
        return getPreferences().getBoolean("haveDisplayedFirst", false);
    }

    public void setUpdateMessage(String msg) {
        setString("updateMessage", msg);
    }

    public void setUpdateVersion(int version) {
        setInt("updateVersion", version);
    }

    public void incrementAppStartCount() {
        // Reads the stored count, with 0 when absent, and writes back one more.
        setInt("appstcnt", getPreferences().getInt("appstcnt", 0) + 1);
    }

    public boolean isAotwEnabled() {
        return getPreferences().getBoolean("aotw", false);
    }

    public void setWidgetsPopoverDone() {
        setBoolean("wmpso", true);
    }

    public void resetWeatherLastSyncTime() {
        // Stores a time one second before now, not zero.
        setLong("wlmls", System.currentTimeMillis() - 1000);
    }

    public boolean isBackgroundPermissionDenied() {
        // The grant check runs first and clears the flag when granted, so this is true only while
        // still ungranted and previously marked permanently denied.
        return !isBackgroundLocationGranted() && getPreferences().getBoolean("locBGPermDenied", false);
    }

    public boolean isFirstTime() {
        return getPreferences().getBoolean("firstTime", true);
    }

    public boolean isLocationPermissionDenied() {
        // Same pattern as the background check: calling isLocationPermissionGranted clears the
        // stored flag once access has been granted.
        return !isLocationPermissionGranted() && getPreferences().getBoolean("locPermDenied", false);
    }

    public boolean isNotificationFireCurrentEnabled() {
        return getPreferences().getBoolean("notificationFire_CurrentEnabled", false);
    }

    public boolean isNotificationFireEnabled() {
        return getPreferences().getBoolean("notificationFire_Enabled", false);
    }

    public boolean hasNotificationFireHomeEnabled() {
        // contains tells "never set" apart from false, which matters because the getter defaults
        // to true.
        return getPreferences().contains("notificationFire_HomeEnabled");
    }

    public boolean isUseLocation() {
        // Reads the subject's cached value, seeded from prefs in the constructor and updated by
        // setUseLocation.
        return useLocationSubject.getValue();
    }

    public boolean isNotificationFireHomeEnabled() {
        return getPreferences().getBoolean("notificationFire_HomeEnabled", true);
    }

    public boolean isNotificationPermissionDenied() {
        return !isNotificationPermissionGranted() && getPreferences().getBoolean("notifPermDenied", false);
    }

    public boolean isNotificationWeatherCurrentEnabled() {
        return getPreferences().getBoolean("notificationWeather_CurrentEnabled", false);
    }

    public synchronized boolean addLocation(Location location) {
        // Appends, then saves and emits through setLocations; returns false for a duplicate.
        return insertLocation(location, locations.size(), true);
    }

    public boolean isNotificationWeatherEnabled() {
        return getPreferences().getBoolean("notificationWeather_Enabled", false);
    }

    public boolean hasNotificationWeatherHomeEnabled() {
        return getPreferences().contains("notificationWeather_HomeEnabled");
    }

    public synchronized boolean addLocationSilently(Location location) {
        // Appends without saving or emitting, so the change reaches disk only at a later save.
        return insertLocation(location, locations.size(), false);
    }

    public boolean isNotificationWeatherHomeEnabled() {
        return getPreferences().getBoolean("notificationWeather_HomeEnabled", true);
    }

    public void resetNotificationCurrentLocationTimestamp() {
        setLong("notification_CurrentLocationTimestamp", 0);
    }

    public boolean hasNoLocations() {
        return locations.isEmpty();
    }

    public boolean isWidgetsPopoverDone() {
        return getPreferences().getBoolean("wmpso", false);
    }

    public int getAppStartCount() {
        return getPreferences().getInt("appstcnt", 0);
    }

    public Location getFirstLocation() {
        // Null when the list is empty; otherwise the location at index 0.
        return hasNoLocations() ? null : locations.get(0);
    }

    public void setAotwShown() {
        setBoolean("aotw", true);
    }

    public long getNotificationCurrentLocationTimestamp() {
        return getPreferences().getLong("notification_CurrentLocationTimestamp", 0);
    }

    public void setLocationBackgroundPermDenied(boolean b) {
        setBoolean("locBGPermDenied", b);
    }

    public String getNotificationFireCurrentTag() {
        return getPreferences().getString("notificationFire_CurrentTag", null);
    }

    public void setFirstTime(boolean b) {
        // Stores the negation, so setFirstTime(true) makes isFirstTime return false.
        setBoolean("firstTime", !b);
    }

    public String getNotificationFireHomeTag() {
        return getPreferences().getString("notificationFire_HomeTag", null);
    }

    public void setHaveDisplayedFirst(boolean haveDisplayedFirst) {
        setBoolean("haveDisplayedFirst", haveDisplayedFirst);
    }

    public long getNotificationHomeLocationTimestamp() {
        return getPreferences().getLong("notification_HomeLocationTimestamp", 0);
    }

    public String getNotificationWeatherCurrentTag() {
        return getPreferences().getString("notificationWeather_CurrentTag", null);
    }

    public void setLocationPermDenied(boolean b) {
        setBoolean("locPermDenied", b);
    }

    public String getNotificationWeatherHomeTag() {
        return getPreferences().getString("notificationWeather_HomeTag", null);
    }

    public void setNotificationFireCurrentEnabled(boolean b) {
        setBoolean("notificationFire_CurrentEnabled", b);
    }

    public String getDebugLog() {
        // Returns an empty string when nothing has been logged, which appendDebugLog then extends.
        return getPreferences().getString("notification_DEBUG_LOG", "");
    }

    public void setNotificationFireCurrentTag(String tag) {
        setString("notificationFire_CurrentTag", tag);
    }

    public void setNotificationFireEnabled(boolean b) {
        setBoolean("notificationFire_Enabled", b);
    }
}
