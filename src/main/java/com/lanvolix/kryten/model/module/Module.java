/*
 * Base for parcelable feed modules, each carrying one Parcelable payload and reporting a
 * ModuleType. The enum constants supply title, optional subtitle and view-type resource ids, and
 * some carry the JSON names Jackson uses for them. Subclasses supply getType and getDataClass.
 * getDataClass is called from the Parcel constructor to pick the payload's class loader, so it
 * runs before the subclass's own fields are set. Static helpers search a module list by type, and
 * equality combines the concrete class, the payload and the type.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.R;

import app.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class Module<Data extends Parcelable> implements Parcelable {

    /**
     * Declares no members; it only links a type to a Module subclass through its type parameter.
     */
    public interface ModuleMarker<T extends Module> {

    }

    public enum ModuleType {
        OFFLINE_WARNING(0, R.id.itemType_module_offlineWarning),
        MAINTENANCE_WARNING(0, R.id.itemType_module_maintenanceWarning),
        SEVERE_WEATHER(0, R.id.itemType_module_severeWeather),
        NOTIFICATION_ERROR(0, R.id.itemType_module_notificationError),
        WIDGET_LEARN_MORE(0, R.id.itemType_module_widgetLearnMoreBanner),
        GENERIC_MODULE(0, R.id.itemType_module_genericModule),
        TODAY_SUMMARY(0, R.id.itemType_module_todaySummary),
        TODAY_CONDITIONS(0, R.id.itemType_module_zaldaDor),
        @JsonProperty("mountainSpots") MOUNTAIN_SPOTS(R.string.module_mountain, R.string
                .module_mountain_subtext, R.id.itemType_module_mountainSpots),
        @JsonProperty("graph") FORTY_EIGHT_HOURLY(R.string.module_graph, R.id
                .itemType_module_fortyEightHourlyForecast),
        @JsonProperty("observations") CURRENT_OBSERVATIONS(R.string.module_observations, R.id
                .itemType_module_currentObservations),
        @JsonProperty("long_range") LONG_RANGE_FORECAST(R.string.module_longRange, R.id
                .itemType_module_longRangeForecast),
        @JsonProperty("commuteForecast") COMMUTE_FORECAST(R.string.module_commute_forecast, R.id
                .itemType_module_commuteForecast),
        @JsonProperty("fire") FIRE_WEATHER(R.string.module_fireDanger, R.id.itemType_module_fireWeather),
        @JsonProperty("radar") RADAR(R.string.module_radar, R.id.itemType_module_radar),
        @JsonProperty("tides") TIDES(R.string.module_tides, R.id.itemType_module_tides),
        @JsonProperty("sunmoon") SUN_MOON(R.string.module_sunMoon, R.id.itemType_module_sunMoon),
        @JsonProperty("video") VIDEO(R.string.module_video, R.id.itemType_module_video),
        /**
         * Both ids are 0 here, so getViewType returns 0 for an advertisement module.
         */
        ADVERTISEMENT(0, 0),
        @JsonProperty("traffic") TRAFFIC(R.string.module_traffic, R.id.itemType_module_traffic);

        public final int titleResId;
        public final int subtitleResId;
        public final int viewTypeResId;

        /**
         * The two-argument form delegates to the three-argument one with subtitleResId set to 0.
         */
        ModuleType(final int titleResId, final int viewTypeResId) {
            this(titleResId, 0, viewTypeResId);
        }

        ModuleType(final int titleResId, final int subtitleResId, final int viewTypeResId) {
            this.titleResId = titleResId;
            this.subtitleResId = subtitleResId;
            this.viewTypeResId = viewTypeResId;
        }
    }

    protected final Data data;

    Module(Data data) {
        this.data = data;
    }

    protected Module(Parcel in) {
        data = in.readParcelable(getDataClass().getClassLoader());
    }

    protected abstract Class<Data> getDataClass();

    @SuppressWarnings("unchecked")
    public static <M extends Module> M findFirst(List<Module> modules, ModuleType type) {
        List<M> filtered = filterByType(modules, type);
        return (ArrayUtils.isNotEmpty(filtered)) ? filtered.get(0) : null;
    }

    @SuppressWarnings("unchecked")
    public static <M extends Module> List<M> filterByType(List<Module> modules, ModuleType type) {
        List<M> filtered = new ArrayList<>();
        if (modules != null) {
            for (Module module : modules) {
                if (module.getType() == type) {
                    filtered.add((M) module);
                }
            }
        }

        return filtered;
    }

    /**
     * Returns -1 for a null list or when no module matches. Otherwise it returns the index of the
     * first match; for example, modules of types RADAR, TIDES, RADAR searched for RADAR give 0.
     */
    public static int indexOfType(List<Module> modules, ModuleType type) {
        int i = -1;
        if (modules != null) {
            for (int mi = 0; mi < modules.size(); mi++) {
                Module module = modules.get(mi);
                if (module.getType() == type) {
                    i = mi;
                    break;
                }
            }
        }
        return i;
    }

    public int getViewType() {
        return getType().viewTypeResId;
    }

    public Data getData() {
        return data;
    }

    public abstract ModuleType getType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means two different subclasses are never equal, even with the same
        // data and type.
        if (o == null || getClass() != o.getClass()) return false;

        Module<?> module = (Module<?>) o;

        if (data != null ? !data.equals(module.data) : module.data != null) return false;
        return getType() == module.getType();
    }

    @Override
    public int hashCode() {
        // Combines the payload hash and the type hash with the usual multiplier 31, covering the
        // same two values that equals compares.
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }
}
