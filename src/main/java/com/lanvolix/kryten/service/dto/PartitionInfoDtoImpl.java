/*
 * Immutable value behind PartitionInfoDto, pairing a partition type with its name. Both are
 * required, so null input throws NullPointerException naming the field, and equals and hashCode
 * use the fields directly.
 */
package com.lanvolix.kryten.service.dto;

import com.lanvolix.kryten.service.dto.SearchResultDto.PartitionInfoDto;

final class PartitionInfoDtoImpl extends PartitionInfoDto {
    private final String partition;
    private final String name;

    PartitionInfoDtoImpl(String partition, String name) {
        if (partition == null) {
            throw new NullPointerException("Null partition");
        }
        this.partition = partition;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPartition() {
        return partition;
    }

    @Override
    public String toString() {
        return "PartitionInfoDto{"
                + "partition="
                + partition
                + ", "
                + "name="
                + name
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PartitionInfoDto) {
            PartitionInfoDto that = (PartitionInfoDto) o;
            // Matches any PartitionInfoDto with the same type and name, both compared
            // case-sensitively.
            return (this.partition.equals(that.getPartition()))
                    && (this.name.equals(that.getName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with multiplier 1000003 in field order, so swapping the type and name
        // values gives a different hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= partition.hashCode();
        h$ *= 1000003;
        h$ ^= name.hashCode();
        return h$;
    }

}
