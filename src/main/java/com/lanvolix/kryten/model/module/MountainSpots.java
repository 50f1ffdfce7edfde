/*
 * Defines a module whose payload is a list of mountain spots plus a list of strings, together with
 * the abstract value types and builders for each spot and its time segments. Callers get builders
 * from MountainSpots.builder(), MountainSpot.builder() or Segment.builder(). The data builder's
 * buildModule wraps the finished data in a MountainSpots. The Parcel constructor and the data
 * constructor both pass straight to the Module base class, and getDataClass names the payload
 * type.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.joda.time.DateTime;

public class MountainSpots extends Module<MountainSpots.MountainSpotsData> {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MountainSpots> CREATOR = new Parcelable.Creator<MountainSpots>() {
        @Override
        public MountainSpots createFromParcel(Parcel in) {
            return new MountainSpots(in);
        }

        @Override
        public MountainSpots[] newArray(int size) {
            return new MountainSpots[size];
        }
    };

    public static abstract class MountainSpotsData implements Parcelable {

        public abstract List<MountainSpot> getSpots();

        public abstract List<String> getNames();

        /**
         * Implements Module.ModuleMarker<MountainSpots>, so a filled builder can produce the
         * module directly through buildModule.
         */
        public static abstract class MountainSpotsDataBuilder
                implements Module.ModuleMarker<MountainSpots> {

            public abstract MountainSpotsDataBuilder setSpots(List<MountainSpot> value);

            public abstract MountainSpotsDataBuilder setNotes(List<String> value);

            public abstract MountainSpotsData build();

            public MountainSpots buildModule() {
                // build() runs first, so any check in the concrete builder fails before a module
                // is created.
                return new MountainSpots(build());
            }
        }
    }

    public static abstract class MountainSpot implements Parcelable {

        public abstract String getName();

        public abstract Integer getElevation();

        public abstract List<Segment> getSegments();

        public static MountainSpotBuilder builder() {
            // Returns a new MountainLocationValue.Builder on every call, so builders are never
            // shared between callers.
            return new MountainLocationValue.Builder();
        }

        public static abstract class MountainSpotBuilder {

            public abstract MountainSpotBuilder setName(String value);

            public abstract MountainSpotBuilder setElevation(Integer value);

            public abstract MountainSpotBuilder setSegments(List<Segment> value);

            public abstract MountainSpot build();
        }
    }

    public static abstract class Segment implements Parcelable {

        public abstract DateTime getDate();

        public abstract Double getSnow();

        public abstract Double getRain();

        public abstract Double getWindChill();

        public static SegmentBuilder builder() {
            // Returns a new SegmentData.Builder, whose build() throws unless a date was set.
            return new SegmentData.Builder();
        }

        public static abstract class SegmentBuilder {
            public abstract SegmentBuilder setDate(DateTime value);

            public abstract SegmentBuilder setSnow(Double value);

            public abstract SegmentBuilder setRain(Double value);

            public abstract SegmentBuilder setWindChill(Double value);

            public abstract Segment build();
        }
    }

    protected MountainSpots(Parcel in) {
        super(in);
    }

    public MountainSpots(MountainSpots.MountainSpotsData data) {
        super(data);
    }

    public static MountainSpotsData.MountainSpotsDataBuilder builder() {
        // Each call creates a new SpotsNotesValue.Builder.
        return new SpotsNotesValue.Builder();
    }

    @Override
    protected Class<MountainSpots.MountainSpotsData> getDataClass() {
        // Reports MountainSpotsData as the payload type, matching the generic parameter given to
        // Module.
        return MountainSpots.MountainSpotsData.class;
    }

    @Override
    public Module.ModuleType getType() {
        return Module.ModuleType.MOUNTAIN_SPOTS;
    }
}
