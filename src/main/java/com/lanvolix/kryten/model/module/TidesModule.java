/*
 * Defines the tides module: a Module subclass that wraps one TidesData, and two abstract
 * contracts, TideEntry and TidesData, each with a static create factory. Callers build entries
 * with TideEntry.create, gather them into a list, pass that list to TidesData.create, and wrap the
 * result with the public constructor. Restoring from a parcel goes through CREATOR and the
 * protected constructor into Module.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.AdSize;

import com.lanvolix.kryten.service.dto.TidesDto;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class TidesModule extends Module<TidesModule.TidesData> {
    /**
     * createFromParcel delegates to the protected constructor so that the Module superclass does
     * the reading; newArray allocates an empty array.
     */
    public static final Parcelable.Creator<TidesModule> CREATOR = new Parcelable.Creator<TidesModule>() {
        @Override
        public TidesModule createFromParcel(Parcel in) {
            return new TidesModule(in);
        }

        @Override
        public TidesModule[] newArray(int size) {
            return new TidesModule[size];
        }
    };

    public TidesModule(@Nonnull TidesData data) {
        super(data);
    }

    protected TidesModule(@Nonnull Parcel in) {
        super(in);
    }

    @Override
    protected Class<TidesData> getDataClass() {
        return TidesData.class;
    }

    /**
     * Fixed type TIDES, independent of the data held.
     */
    @Override
    public ModuleType getType() {
        return ModuleType.TIDES;
    }

    public static abstract class TideEntry implements Parcelable {

        /**
         * Factory that returns an AlertSummary built from the four values in parameter order;
         * callers receive it only as a TideEntry.
         */
        public static TideEntry create(@Nonnull String location,
                                       @Nonnull TidesDto.TideType tideType,
                                       @Nullable String height,
                                       @Nonnull DateTime dateTime) {
            return new AlertSummary(
                location,
                tideType,
                height,
                dateTime
            );
        }

        @Nonnull
        public abstract String getLocation();

        @Nonnull
        public abstract TidesDto.TideType getTideType();

        @Nullable
        public abstract String getHeight();

        @Nonnull
        public abstract DateTime getDateTime();

    }

    public static abstract class TidesData implements Parcelable {

        /**
         * Factory that returns a SponsorSet built from the seven values in parameter order, typed
         * only as TidesData. The two ad slots must be passed consistently: both enabled flags come
         * before both size lists, and each pair is in secondLevel-then-home order.
         */
        public static TidesData create(@Nonnull List<String> disclaimers,
                                       @Nonnull String key,
                                       @Nonnull List<TideEntry> entries,
                                       boolean secondLevelAdEnabled,
                                       boolean homeAdEnabled,
                                       @Nonnull List<AdSize> secondLevelAdSizes,
                                       @Nonnull List<AdSize> homeAdSizes
        ){
            return new SponsorSet(
                disclaimers,
                key,
                entries,
                secondLevelAdEnabled,
                homeAdEnabled,
                secondLevelAdSizes,
                homeAdSizes
            );
        }

        @Nonnull
        public abstract List<String> getDisclaimers();

        @Nonnull
        public abstract String getKey();

        @Nonnull
        public abstract List<TideEntry> getEntries();

        abstract public boolean isSecondLevelAdEnabled();

        abstract public boolean isHomeAdEnabled();

        @Nonnull
        public abstract List<AdSize> getSecondLevelAdSizes();

        @Nonnull
        public abstract List<AdSize> getHomeAdSizes();

    }
}
