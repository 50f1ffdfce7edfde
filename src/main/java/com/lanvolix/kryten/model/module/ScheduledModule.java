/*
 * Parcels a connection status kept by ConnectionStatusImpl. It writes an expiry DateTime through a
 * shared static DateTimeParcelHelper, then the offline and warning-shown booleans as ints, 1 for
 * true and 0 otherwise. createFromParcel reads them back in that same order.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;

final class ScheduledModule extends ConnectionStatusImpl {
    private static final DateTimeParcelHelper converter = new DateTimeParcelHelper();
    public static final Creator<ScheduledModule> CREATOR = new Creator<ScheduledModule>() {
        @Override
        public ScheduledModule createFromParcel(Parcel in) {
            DateTime expiresAt = converter.read(in);
            // The two booleans are identified only by position. Swapping the writes in
            // writeToParcel would swap offline and warning-shown on read.
            boolean offlineStatus = in.readInt() == 1;
            boolean warningShown = in.readInt() == 1;
            return new ScheduledModule(expiresAt, offlineStatus, warningShown);
        }

        @Override
        public ScheduledModule[] newArray(int size) {
            return new ScheduledModule[size];
        }
    };

    ScheduledModule(DateTime expiresAt, boolean offlineStatus, boolean warningShown) {
        super(expiresAt, offlineStatus, warningShown);
    }

    static DateTimeParcelHelper getConverter() {
        return converter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        converter.write(getExpiresAt(), dest);
        dest.writeInt(isOffline() ? 1 : 0);
        dest.writeInt(isWarningShown() ? 1 : 0);
    }

}
