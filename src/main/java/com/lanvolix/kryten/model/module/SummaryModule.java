/*
 * Parcels fire weather module data kept by FireWeatherData: an optional summary and title, a list
 * of days, a list of Triple entries pairing a DateTime with a warning and a forecast, and a list
 * of regions. Both strings use a flag int, 0 followed by the string or 1 for null. The three lists
 * are written with writeList and read back with readArrayList using FireWeatherModuleData's class
 * loader, in the same order.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherDay;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherForecast;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherModuleData;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherRegion;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherWarning;

import java.util.List;

import org.joda.time.DateTime;

import kotlin.Triple;

final class SummaryModule extends FireWeatherData {
    public static final Creator<SummaryModule> CREATOR = new Creator<SummaryModule>() {
        @Override
        public SummaryModule createFromParcel(Parcel in) {
            String summary = null;
            if (in.readInt() == 0) {
                summary = in.readString();
            }
            String title = null;
            if (in.readInt() == 0) {
                title = in.readString();
            }
            // Days must be read before entries and regions, because writeToParcel writes the three
            // lists in that order.
            List<FireWeatherDay> days = in.readArrayList(FireWeatherModuleData.class.getClassLoader());
            // The element type is not checked on read, so entries are trusted to be Triple
            // values.
            List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> entries = in.readArrayList
                    (FireWeatherModuleData.class.getClassLoader());
            List<FireWeatherRegion> regions = in.readArrayList(FireWeatherModuleData.class.getClassLoader());
            return new SummaryModule(summary, title, days, entries, regions);
        }

        @Override
        public SummaryModule[] newArray(int size) {
            return new SummaryModule[size];
        }
    };

    SummaryModule(String summary, String title, List<FireWeatherDay> days, List<Triple< DateTime,
            FireWeatherWarning, FireWeatherForecast>> entries, List<FireWeatherRegion> regions) {
        super(summary, title, days, entries, regions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //noinspection Duplicates
        if (getSummary() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSummary());
        }

        //noinspection Duplicates
        if (getTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getTitle());
        }

        dest.writeList(getDays());
        // kotlin.Triple is Serializable rather than Parcelable, so writeList stores each entry by
        // Java serialization. That requires the DateTime, warning and forecast inside each entry
        // to be serializable too.
        dest.writeList(getEntries());
        dest.writeList(getRegions());
    }

}
