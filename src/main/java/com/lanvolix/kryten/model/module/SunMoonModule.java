/*
 * Defines the sun-and-moon module: an abstract SunMoonData contract with a fluent
 * SunMoonDataBuilder, plus a Module subclass that wraps one SunMoonData. Callers get a builder
 * from builder(), set the values, and call buildModule, which calls buildData and passes the
 * result to the public constructor. Restoring from a parcel goes through CREATOR and the protected
 * Parcel constructor, both of which delegate to the Module superclass.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.MoonPhase;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class SunMoonModule extends Module<SunMoonModule.SunMoonData> {
    /**
     * Parcelable entry point: createFromParcel hands the whole parcel to the protected constructor
     * so that Module reads it, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<SunMoonModule> CREATOR = new Parcelable.Creator<SunMoonModule>() {
        @Override
        public SunMoonModule createFromParcel(Parcel in) {
            return new SunMoonModule(in);
        }

        @Override
        public SunMoonModule[] newArray(int size) {
            return new SunMoonModule[size];
        }
    };

    public SunMoonModule(@Nonnull SunMoonData data) {
        super(data);
    }

    protected SunMoonModule(@Nonnull Parcel in) {
        super(in);
    }

    /**
     * Returns a fresh SunMoonDataValueBuilder on each call, so builders are never shared between
     * callers.
     */
    public static SunMoonData.SunMoonDataBuilder builder() {
        return new SunMoonDataValue.SunMoonDataValueBuilder();
    }

    @Override
    protected Class<SunMoonData> getDataClass() {
        return SunMoonData.class;
    }

    /**
     * Reports SUN_MOON as this module's type; the value is fixed and does not depend on the data.
     */
    @Override
    public ModuleType getType() {
        return ModuleType.SUN_MOON;
    }

    /**
     * Contract for the data carried by SunMoonModule. The annotations mark sunrise, sunset, first
     * and last light, the UV message and the three attribution strings as expected to be non-null,
     * while the UV window, the moon times and the moon phases may be absent.
     */
    public static abstract class SunMoonData implements Parcelable {

        @Nonnull
        public abstract DateTime getSunriseTime();

        @Nonnull
        public abstract DateTime getSunsetTime();

        @Nonnull
        public abstract DateTime getFirstLightTime();

        @Nonnull
        public abstract DateTime getLastLightTime();

        @Nullable
        public abstract DateTime getUvStartTime();

        @Nullable
        public abstract DateTime getUvEndTime();

        @Nonnull
        public abstract String getUvMessage();

        @Nullable
        public abstract DateTime getMoonriseTime();

        @Nullable
        public abstract DateTime getMoonsetTime();

        @Nullable
        public abstract List<MoonPhase> getMoonPhases();

        @Nonnull
        public abstract String getUvAttributionAppText();

        @Nonnull
        public abstract String getUvAttributionImage();

        @Nonnull
        public abstract String getUvAttributionUrl();

        public static abstract class SunMoonDataBuilder implements ModuleMarker<SunMoonModule> {

            @Nonnull
            public abstract SunMoonDataBuilder setSunriseTime(@Nonnull DateTime sunriseTime);

            @Nonnull
            public abstract SunMoonDataBuilder setSunsetTime(@Nonnull DateTime sunsetTime);

            @Nonnull
            public abstract SunMoonDataBuilder setFirstLightTime(@Nonnull DateTime firstLightTime);

            @Nonnull
            public abstract SunMoonDataBuilder setLastLightTime(@Nonnull DateTime lastLightTime);

            @Nonnull
            public abstract SunMoonDataBuilder setUvStartTime(@Nullable DateTime uvStartTime);

            @Nonnull
            public abstract SunMoonDataBuilder setUvEndTime(@Nullable DateTime uvEndTime);

            @Nonnull
            public abstract SunMoonDataBuilder setUvMessage(@Nonnull String uvMessage);

            @Nonnull
            public abstract SunMoonDataBuilder setMoonriseTime(@Nullable DateTime moonriseTime);

            @Nonnull
            public abstract SunMoonDataBuilder setMoonsetTime(@Nullable DateTime moonsetTime);

            @Nonnull
            public abstract SunMoonDataBuilder setMoonPhases(@Nullable List<MoonPhase> moonPhases);

            @Nonnull
            public abstract SunMoonDataBuilder setUvAttributionAppText(@Nonnull String uvAttributionAppText);

            @Nonnull
            public abstract SunMoonDataBuilder setUvAttributionImage(@Nonnull String uvAttributionImage);

            @Nonnull
            public abstract SunMoonDataBuilder setUvAttributionUrl(@Nonnull String uvAttributionUrl);

            public abstract SunMoonData buildData();

            /**
             * Builds in two steps: buildData produces the data object, then the public constructor
             * wraps it; any exception from buildData propagates unchanged.
             */
            @Nonnull
            public SunMoonModule buildModule() {
                return new SunMoonModule(buildData());
            }
        }
    }
}
