/*
 * Models a fire-weather module whose payload, FireWeatherModuleData, carries a title, a summary, a
 * list of regions that each hold areas, a list of days that each hold zones, and a list of entries
 * pairing a DateTime with a warning and a forecast. Every nested value type is an abstract
 * Parcelable with getters and an abstract Builder, and each static newBuilder returns a concrete
 * builder typed only as that Builder. Areas, zones, warnings and forecasts are built first, then
 * placed into regions, days and entries, and the data builder's buildModule finishes the module.
 * CREATOR restores a module from a Parcel through the protected constructor.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.joda.time.DateTime;

import kotlin.Triple;

/**
 * The type argument ties the module to FireWeatherModuleData, and getDataClass and getType hand
 * the superclass that class and the FIRE_WEATHER tag.
 */
public class FireWeatherModule extends Module<FireWeatherModule.FireWeatherModuleData> {

    /**
     * Android looks up this public static field when unparcelling; createFromParcel reads nothing
     * itself and defers to Module's Parcel constructor, while newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<FireWeatherModule> CREATOR = new Creator<FireWeatherModule>() {

        @Override
        public FireWeatherModule createFromParcel(Parcel in) {
            return new FireWeatherModule(in);
        }

        @Override
        public FireWeatherModule[] newArray(int size) {
            return new FireWeatherModule[size];
        }
    };

    /**
     * Wraps already built data; FireWeatherModuleData.Builder.buildModule passes the result of
     * build() here.
     */
    public FireWeatherModule(FireWeatherModuleData data) {
        super(data);
    }

    /**
     * Reached from CREATOR.createFromParcel; the superclass does the reading.
     */
    protected FireWeatherModule(Parcel in) {
        super(in);
    }

    /**
     * Gives the generic superclass the payload class as a run-time value, since the type argument
     * of Module is erased at run time.
     */
    @Override
    protected Class<FireWeatherModuleData> getDataClass() {
        return FireWeatherModuleData.class;
    }

    /**
     * Returns a FireWeatherData.FireWeatherDataBuilder typed as the abstract data Builder, so
     * callers see only the setters, build() and buildModule().
     */
    public static FireWeatherModule.FireWeatherModuleData.Builder newBuilder() {
        return new FireWeatherData.FireWeatherDataBuilder();
    }

    @Override
    public ModuleType getType() {
        return ModuleType.FIRE_WEATHER;
    }

    public static abstract class FireWeatherArea implements Parcelable {

        /**
         * The concrete builder is ImageValue.ImageValueBuilder; callers depend only on
         * FireWeatherArea.Builder.
         */
        public static FireWeatherArea.Builder newBuilder() {
            return new ImageValue.ImageValueBuilder();
        }

        public abstract String getName();

        public abstract String getText();

        public abstract String getCode();

        public abstract String getUrl();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            public abstract FireWeatherArea.Builder setName(String name);

            public abstract FireWeatherArea.Builder setText(String text);

            public abstract FireWeatherArea.Builder setCode(String code);

            public abstract FireWeatherArea.Builder setUrl(String url);

            public abstract FireWeatherArea build();
        }
    }

    /**
     * A named region whose areas list is the level between FireWeatherModuleData.getRegions and
     * the individual FireWeatherArea values.
     */
    public static abstract class FireWeatherRegion implements Parcelable {

        /**
         * The concrete builder is FireWeatherAttribution.FireWeatherAttributionBuilder;
         * ListWithNoteParcel, a subclass of FireWeatherAttribution, parcels the areas list before
         * the region name.
         */
        public static FireWeatherRegion.Builder newBuilder() {
            return new FireWeatherAttribution.FireWeatherAttributionBuilder();
        }

        public abstract List<FireWeatherArea> getAreas();

        public abstract String getRegionName();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            public abstract FireWeatherRegion.Builder setAreas(List<FireWeatherArea> list);

            public abstract FireWeatherRegion.Builder setRegionName(String name);

            public abstract FireWeatherRegion build();
        }
    }

    public static abstract class FireWeatherZone implements Parcelable {

        public static FireWeatherZone.Builder newBuilder() {
            // The concrete builder is InfoValue.InfoValueBuilder, exposed only as
            // FireWeatherZone.Builder.
            return new InfoValue.InfoValueBuilder();
        }

        public abstract String getName();

        public abstract String getCode();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            public abstract FireWeatherZone.Builder setName(String name);

            public abstract FireWeatherZone.Builder setCode(String code);

            public abstract FireWeatherZone build();
        }
    }

    /**
     * A day keyed by its date as a plain String, not a DateTime, with the zones that apply on that
     * date.
     */
    public static abstract class FireWeatherDay implements Parcelable {

        public static FireWeatherDay.Builder newBuilder() {
            // The concrete builder is FireInfo.FireInfoBuilder.
            return new FireInfo.FireInfoBuilder();
        }

        public abstract String getDate();

        public abstract List<FireWeatherZone> getZones();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            public abstract Builder setDate(String date);

            public abstract Builder setZones(List<FireWeatherZone> zones);

            public abstract FireWeatherDay build();
        }
    }

    /**
     * Title, description and level are all Strings, so the level is whatever text the data carries
     * rather than a number or enum.
     */
    public static abstract class FireWeatherWarning implements Parcelable {

        public static FireWeatherWarning.Builder newBuilder() {
            // FireSeason.FireSeasonBuilder is the concrete builder behind this factory.
            return new FireSeason.FireSeasonBuilder();
        }

        public abstract String getTitle();

        public abstract String getDescription();

        public abstract String getLevel();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            public abstract FireWeatherWarning.Builder setTitle(String title);

            public abstract FireWeatherWarning.Builder setDescription(String description);

            public abstract FireWeatherWarning.Builder setLevel(String level);

            public abstract FireWeatherWarning build();
        }
    }

    /**
     * The observed and forecast danger indices are Integer rather than int, so either one can be
     * null when there is no value.
     */
    public static abstract class FireWeatherForecast implements Parcelable {

        public static FireWeatherForecast.Builder newBuilder() {
            // FireDangerData.FireDangerDataBuilder is the concrete builder; both danger indices
            // may be set to null.
            return new FireDangerData.FireDangerDataBuilder();
        }

        public abstract String getSummary();

        public abstract Integer getObservedDangerIndex();

        public abstract String getDangerText();

        public abstract Integer getForecastDangerIndex();

        public abstract List<String> getNotes();

        public abstract String getFooter();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder {
            public abstract FireWeatherForecast.Builder setSummary(String summary);

            public abstract FireWeatherForecast.Builder setObservedDangerIndex(Integer observedDangerIndex);

            public abstract FireWeatherForecast.Builder setDangerText(String dangerText);

            public abstract FireWeatherForecast.Builder setForecastDangerIndex(Integer forecastDangerIndex);

            public abstract FireWeatherForecast.Builder setNotes(List<String> notes);

            public abstract FireWeatherForecast.Builder setFooter(String footer);

            public abstract FireWeatherForecast build();
        }
    }

    /**
     * The payload held by FireWeatherModule; it has no newBuilder of its own, and instances start
     * from FireWeatherModule.newBuilder.
     */
    public static abstract class FireWeatherModuleData implements Parcelable {

        public abstract String getTitle();

        public abstract List<FireWeatherRegion> getRegions();

        public abstract String getSummary();

        public abstract List<FireWeatherDay> getDays();

        /**
         * Each entry ties a DateTime to a warning and a forecast through a Triple.
         */
        public abstract List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> getEntries();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder implements ModuleMarker<FireWeatherModule> {

            public abstract Builder setTitle(String title);

            public abstract Builder setRegions(List<FireWeatherRegion> regions);

            public abstract Builder setSummary(String summary);

            public abstract Builder setDays(List<FireWeatherDay> days);

            public abstract Builder setEntries(List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> entries);

            public abstract FireWeatherModuleData build();

            /**
             * Runs build() first and wraps the result, so if build() throws no module is created.
             */
            public FireWeatherModule buildModule() {
                return new FireWeatherModule(build());
            }
        }
    }
}
