/*
 * Immutable value behind SearchResultDto.LocationDto, holding the administrative structure,
 * partition list and coordinate. The constructor rejects a null for any of them, which lets equals
 * and hashCode call methods on the fields without null checks.
 */
package com.lanvolix.kryten.service.dto;

import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.service.dto.SearchResultDto.LocationDto;
import com.lanvolix.kryten.service.dto.SearchResultDto.PartitionInfoDto;

import java.util.List;

final class LocationDtoImpl extends LocationDto {
    private final String structure;
    private final List<PartitionInfoDto> partitions;
    private final GeoPoint coordinate;

    LocationDtoImpl(String structure, List<PartitionInfoDto> partitions,
                    GeoPoint coordinate) {
        // The checks run in declaration order, so the exception names the first null argument;
        // e.g. a null structure and a null coordinate report Null structure.
        if (structure == null) {
            throw new NullPointerException("Null structure");
        }
        this.structure = structure;
        if (partitions == null) {
            throw new NullPointerException("Null partitions");
        }
        this.partitions = partitions;
        if (coordinate == null) {
            throw new NullPointerException("Null coordinate");
        }
        this.coordinate = coordinate;
    }

    @Override
    public GeoPoint getCoordinate() {
        return coordinate;
    }

    @Override
    public List<PartitionInfoDto> getPartitions() {
        return partitions;
    }

    @Override
    @StructureKey
    public String getStructure() {
        return structure;
    }

    @Override
    public String toString() {
        return "LocationDto{"
                + "structure="
                + structure
                + ", "
                + "partitions="
                + partitions
                + ", "
                + "coordinate="
                + coordinate
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LocationDto) {
            LocationDto that = (LocationDto) o;
            // Equality covers only these three fields; the cached town and locality names in
            // LocationDto play no part. Partition lists must match in order.
            return (this.structure.equals(that.getStructure()))
                    && (this.partitions.equals(that.getPartitions()))
                    && (this.coordinate.equals(that.getCoordinate()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Mixes structure, partitions and coordinate with multiplier 1000003, consistent with
        // equals over the same three fields.
        h$ ^= structure.hashCode();
        h$ *= 1000003;
        h$ ^= partitions.hashCode();
        h$ *= 1000003;
        h$ ^= coordinate.hashCode();
        return h$;
    }

}
