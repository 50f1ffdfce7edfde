/*
 * Wraps offline-warning data as a module of type OFFLINE_WARNING: whether a warning is shown,
 * whether it is offline, and an expiry time. A module is created through builder() or restored
 * from a Parcel through CREATOR.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class OfflineWarningModule extends Module<OfflineWarningModule.OfflineWarningData>
{

    public static final Parcelable.Creator<OfflineWarningModule> CREATOR
            = new Parcelable.Creator<OfflineWarningModule>()
    {
        public OfflineWarningModule createFromParcel(Parcel source)
        {
            return new OfflineWarningModule(source);
        }

        public OfflineWarningModule[] newArray(int size)
        {
            return new OfflineWarningModule[size];
        }
    };

    /**
     * Package-private, so code outside the package and outside subclasses gets a module from data
     * only through the builder's build().
     */
    OfflineWarningModule(OfflineWarningData data)
    {
        super(data);
    }

    protected OfflineWarningModule(Parcel in)
    {
        super(in);
    }


    /**
     * Returns a new ConnectionStatusImpl.Builder on each call, so builders are never shared.
     */
    public static OfflineWarningData.OfflineWarningBuilder builder()
    {
        return new ConnectionStatusImpl.Builder();
    }

    @Override
    protected Class<OfflineWarningData> getDataClass()
    {
        return OfflineWarningData.class;
    }

    @Override
    public ModuleType getType()
    {
        return ModuleType.OFFLINE_WARNING;
    }

    public static abstract
    class OfflineWarningData implements Parcelable
    {

        public abstract boolean isWarningShown();

        public abstract boolean isOffline();

        public abstract DateTime getExpiresAt();

        public static abstract
        class OfflineWarningBuilder implements ModuleMarker<OfflineWarningModule>
        {
            public abstract OfflineWarningData buildData();

            public OfflineWarningModule build()
            {
                return new OfflineWarningModule(buildData());
            }

            /**
             * The two boolean setters take primitives and so can never receive null. setExpiresAt
             * takes a DateTime, and nothing shown here checks it.
             */
            public abstract OfflineWarningBuilder setWarningShown(boolean warningShown);

            public abstract OfflineWarningBuilder setOffline(boolean offline);

            public abstract OfflineWarningBuilder setExpiresAt(DateTime expiresAt);

        }

    }
}
