/*
 * Wraps severe-weather warning data in a Module and adds queries over its warning list.
 * WarningData carries region details and an optional list of Warning entries, each built through
 * Warning.builder(). The module is produced by a WarningDataBuilder's buildModule, which calls
 * buildData and passes the result to the constructor. countWarnings, findWarning and getRegionName
 * all read through getData(), so they reflect whatever data the module was created or restored
 * with.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ArrayUtils;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.WeatherItem;
import com.lanvolix.kryten.service.dto.WeatherResult;
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WarningModule extends Module<WarningModule.WarningData> {
    public static final Parcelable.Creator<WarningModule> CREATOR = new Parcelable.Creator<WarningModule>() {
        @Override
        public WarningModule createFromParcel(Parcel in) {
            return new WarningModule(in);
        }

        @Override
        public WarningModule[] newArray(int size) {
            return new WarningModule[size];
        }
    };

    public WarningModule(@Nonnull WarningData data) {
        super(data);
    }

    /**
     * Counts only entries whose hasWarning flag is true; for flags true, false, true the result is
     * 2. The warning list must be non-null here, because the loop iterates it directly.
     */
    public int countWarnings() {
        int count = 0;
        for (Warning warning : getData().getWarnings()) {
            if (warning.getHasWarning()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scans the list in order and returns the first entry whose code equals warningCode, so with
     * duplicate codes the earlier entry wins; returns null when none matches. warningCode must be
     * non-null because equals is called on it, and the warning list must also be non-null.
     */
    @Nullable
    public Warning findWarning(String warningCode) {
        for (Warning warning : getData().getWarnings()) {
            if (warningCode.equals(warning.getWarningCode())) {
                return warning;
            }
        }

        return null;
    }

    protected WarningModule(@Nonnull Parcel in) {
        super(in);
    }

    public static WarningData.WarningDataBuilder builder() {
        return new WarningDataImpl.WarningDataBuilder();
    }

    @Override
    protected Class<WarningData> getDataClass() {
        return WarningData.class;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.SEVERE_WEATHER;
    }

    /**
     * For active data, returns the localized new_zealand string resource from the application
     * instance instead of the region's own name; for inactive data, returns getName().
     */
    @Nonnull
    public String getRegionName() {
        return getData().isActive()
            ? App.requireInstance().getResources().getString(R.string.new_zealand)
            : getData().getName();
    }

    /**
     * Delegates entirely to the data's toString, so the module adds no text of its own.
     */
    @Override
    public String toString() {
        return getData().toString();
    }

    public static abstract class Warning implements Parcelable {

        public static Warning.WarningBuilder builder() {
            return new WarningValue.WarningValueBuilder();
        }

        @Nonnull
        public abstract String getWarningName();

        @Nonnull
        public abstract String getWarningCode();

        abstract public boolean getHasWarning();

        @Nonnull
        public abstract String getHtml();

        @Nonnull
        public abstract WeatherWarnLevel getWarnLevel();

        public static abstract class WarningBuilder {

            public abstract WarningBuilder setWarningName(@Nonnull String warningName);

            public abstract WarningBuilder setWarningCode(@Nonnull String warningCode);

            public abstract WarningBuilder setHasWarning(boolean hasWarning);

            public abstract WarningBuilder setHtml(@Nonnull String html);

            public abstract WarningBuilder setWarnLevel(@Nonnull WeatherWarnLevel warnLevel);

            public abstract Warning build();
        }
    }

    public static abstract class WarningData implements Parcelable, WeatherItem {

        @Nonnull
        public abstract String getName();

        @Nonnull
        public abstract String getCode();

        @Nonnull
        public abstract WeatherWarnLevel getLevel();

        @Nullable
        public abstract List<WeatherResult.WarningPreview> getLinks();

        @Nullable
        public abstract List<Warning> getWarnings();

        abstract public boolean isActive();

        /**
         * Looks only at the list itself, through ArrayUtils.isNotEmpty, and ignores each entry's
         * flag, so this can be true while countWarnings() returns 0.
         */
        public boolean hasWarnings() {
            return ArrayUtils.isNotEmpty(getWarnings());
        }

        public static abstract class WarningDataBuilder implements ModuleMarker<WarningModule> {

            public abstract WarningDataBuilder setName(@Nonnull String name);

            public abstract WarningDataBuilder setCode(@Nonnull String code);

            public abstract WarningDataBuilder setLevel(@Nonnull WeatherWarnLevel level);

            public abstract WarningDataBuilder setLinks(@Nullable List<WeatherResult.WarningPreview> links);

            public abstract WarningDataBuilder setWarnings(@Nullable List<Warning> warnings);

            public abstract WarningDataBuilder setActive(boolean isSeverePatrolArea);

            public abstract WarningData buildData();

            @Nonnull
            public WarningModule buildModule() {
                return new WarningModule(buildData());
            }
        }
    }
}
