/*
 * Parcels a day's data kept by DailyData: a Joda DateTime, an availability flag, optional high and
 * low values, and a list of observations. writeToParcel and CREATOR must keep the same field
 * order. The DateTime is handled by one shared static DateTimeParcelHelper, which getConverter
 * also exposes within the package.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import java.util.List;

import org.joda.time.DateTime;

import com.lanvolix.kryten.model.Observation;
import com.lanvolix.kryten.model.module.TodaySummary.TodaySummaryItem;

import parcels.DateTimeParcelHelper;

final class ScheduledListModule extends DailyData {
    private static final DateTimeParcelHelper converter = new DateTimeParcelHelper();
    public static final Creator<ScheduledListModule> CREATOR = new Creator<ScheduledListModule>() {
        @Override
        public ScheduledListModule createFromParcel(Parcel in) {
            DateTime time = converter.read(in);
            // Availability is written as 1 for true and 0 for false. Only 1 reads back as true.
            boolean available = in.readInt() == 1;
            Integer high = null;
            // High and low each use a flag, where 0 means a value follows and 1 means null. For
            // example, a null high and a low of 12 are written as 1, 0, 12.
            if (in.readInt() == 0) {
                high = in.readInt();
            }
            Integer low = null;
            if (in.readInt() == 0) {
                low = in.readInt();
            }
            // The observations list is read with TodaySummaryItem's class loader and must stay
            // last, matching the writeList call at the end of writeToParcel.
            List<Observation> observations = in.readArrayList(TodaySummaryItem.class.getClassLoader());
            return new ScheduledListModule(time, available, high, low, observations);
        }

        @Override
        public ScheduledListModule[] newArray(int size) {
            return new ScheduledListModule[size];
        }
    };

    ScheduledListModule(DateTime time, boolean available, Integer high, Integer low, List<Observation> observations) {
        super(time, available, high, low, observations);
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
        converter.write(getTime(), dest);
        dest.writeInt(isAvailable() ? 1 : 0);
        if (getHigh() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getHigh());
        }
        if (getLow() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getLow());
        }
        dest.writeList(getObservations());
    }

}
