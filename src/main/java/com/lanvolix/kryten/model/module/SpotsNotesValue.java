/*
 * Holds the mountain spots payload: a list of spots and a list of notes, both allowed to be null.
 * The notes are stored through setNotes but read through getNames, and equals compares them
 * against the other object's getNames. The Builder performs no checks, and build() always creates
 * MountainSpotsList from whatever was set.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;

abstract class SpotsNotesValue extends MountainSpots.MountainSpotsData {

    private final List<MountainSpots.MountainSpot> spots;
    private final List<String> notes;

    /**
     * No null checks, unlike MountainLocationValue.
     */
    SpotsNotesValue(List<MountainSpots.MountainSpot> spots, List<String> notes) {
        this.spots = spots;
        this.notes = notes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MountainSpots.MountainSpotsData) {
            MountainSpots.MountainSpotsData that = (MountainSpots.MountainSpotsData) o;
            // Compared against any MountainSpotsData through its getters; a null list matches only
            // null.
            return (this.spots == null ? that.getSpots() == null : this.spots.equals(that.getSpots()))
                    && (this.notes == null ? that.getNames() == null : this.notes.equals(that.getNames()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Two null lists give 1000003 squared in wrapped int arithmetic, the same result as two
        // lists that each hash to 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (spots == null) ? 0 : this.spots.hashCode();
        h$ *= 1000003;
        h$ ^= (notes == null) ? 0 : this.notes.hashCode();
        return h$;
    }

    @Override
    public List<String> getNames() {
        return notes;
    }

    @Override
    public List<MountainSpots.MountainSpot> getSpots() {
        return spots;
    }

    @Override
    public String toString() {
        // Prints the label notes, while the getter is getNames.
        return "Data{"
                + "spots=" + spots + ", "
                + "notes=" + notes
                + "}";
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    static class Builder extends MountainSpots.MountainSpotsData.MountainSpotsDataBuilder {
        private List<MountainSpots.MountainSpot> spots;
        private List<String> notes;

        @Override
        public MountainSpots.MountainSpotsData.MountainSpotsDataBuilder setNotes(List<String> notes) {
            this.notes = notes;
            return this;
        }

        @Override
        public MountainSpots.MountainSpotsData.MountainSpotsDataBuilder setSpots(List<MountainSpots.MountainSpot> spots) {
            this.spots = spots;
            return this;
        }

        @Override
        public MountainSpots.MountainSpotsData build() {
            // Unset lists are passed on as null.
            return new MountainSpotsList(
                    this.spots,
                    this.notes);
        }
    }
}
