/*
 * Immutable value behind MountainSpotsDto: a display name, an elevation and a list of grid points,
 * any of which may be null. Equality and hashing cover all three fields. Grid lists compare
 * element by element in order, each element through GridPoint equality.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class MountainSpotsDtoImpl extends MountainSpotsDto {
    private final String displayName;
    private final Integer elevation;
    private final List<GridPoint> gridData;

    MountainSpotsDtoImpl(String displayName, Integer elevation, List<GridPoint> gridData) {
        this.displayName = displayName;
        this.elevation = elevation;
        this.gridData = gridData;
    }

    public List<GridPoint> getGridData() {
        return this.gridData;
    }

    public Integer getElevation() {
        return this.elevation;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String toString() {
        // The labels differ from the field names: displayName prints as locationName, elevation as
        // locationElevation and gridData as grid.
        return "MountainSpotsDto{locationName=" + this.displayName + ", locationElevation=" + this.elevation + ", grid=" + this.gridData + "}";
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares through the getters, so this is equal to any MountainSpotsDto implementation holding
        // the same values.
        if (!(obj instanceof MountainSpotsDto)) {
            return false;
        }
        MountainSpotsDto other = (MountainSpotsDto) obj;
        String name = this.displayName;
        if (name != null ? !name.equals(other.getDisplayName()) : other.getDisplayName() != null) {
            return false;
        }
        Integer elev = this.elevation;
        if (elev != null ? !elev.equals(other.getElevation()) : other.getElevation() != null) {
            return false;
        }
        List<GridPoint> grid = this.gridData;
        // Grid data is compared last, so reaching here means name and elevation already matched;
        // null matches only null.
        if (grid == null) {
            if (other.getGridData() == null) {
                return true;
            }
        } else if (grid.equals(other.getGridData())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        String name = this.displayName;
        // Uses the same 1000003 multiply-and-XOR scheme as the other value classes, with nulls
        // contributing 0 and overflow wrapping.
        int hash = (((name == null ? 0 : name.hashCode()) ^ 1000003) * 1000003) ^ (this.elevation == null ? 0 : this.elevation.hashCode());
        List<GridPoint> grid = this.gridData;
        return (hash * 1000003) ^ (grid != null ? this.gridData.hashCode() : 0);
    }
}
