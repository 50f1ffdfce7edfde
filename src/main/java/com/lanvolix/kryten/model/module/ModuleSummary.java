package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class ModuleSummary extends MountainLocationValue {

    /**
     * Reads must mirror writeToParcel field for field: name, then the presence flag, then the
     * optional elevation, then the segments.
     */
    public static final Parcelable.Creator<ModuleSummary> CREATOR = new Parcelable.Creator<ModuleSummary>() {
        @Override
        public ModuleSummary createFromParcel(Parcel in) {
            String name = in.readString();
            // A leading 0 marks a present elevation
            Integer elevation = in.readInt() == 0 ? in.readInt() : null;
            List<MountainSpots.Segment> segments = in.readArrayList(
                    MountainSpots.MountainSpot.class.getClassLoader());
            return new ModuleSummary(name, elevation, segments);
        }

        @Override
        public ModuleSummary[] newArray(int size) {
            return new ModuleSummary[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        // A null elevation writes the flag 1 alone; an elevation of 5 writes 0 and then 5. The reader
        // relies on the flag to know whether a second int follows.
        if (getElevation() == null) {
            dest.writeInt(1);
        }
        else {
            dest.writeInt(0);
            dest.writeInt(getElevation());
        }
        dest.writeList(getSegments());
    }

    ModuleSummary(String name,
                  Integer elevation,
                  List<MountainSpots.Segment> segments) {
        super(name, elevation, segments);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
