/*
 * Models the location search response for Jackson: a result holding a list of locations, each with
 * an administrative structure, named partitions and a coordinate, built through the create()
 * factories. LocationDto derives display names from its partitions. getTownName and
 * getLocalityName pick a partition type by structure, look it up with findPartitionName and cache
 * the result, falling back to the first or last partition.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.model.GeoPoint;

import java.util.List;

import app.util.TextUtils2;

public abstract class SearchResultDto {
    public abstract LocationListDto getResult();
    //region [LocationListDto]
    public abstract static class LocationListDto {
        @JsonCreator
        public static LocationListDto create(@JsonProperty("locations") List<LocationDto> locations) {
            return new LocationListDtoImpl(locations);
        }

        public abstract List<LocationDto> getLocations();
    }
    //endregion

    //region [LocationDto]
    public abstract static class LocationDto {
        @JsonCreator
        public static LocationDto create(@JsonProperty("geoAdministrativeStructure") String structure,
                                         @JsonProperty("partitions") List<PartitionInfoDto> partitions,
                                         @JsonProperty("geo") GeoPoint coordinate) {
            return new LocationDtoImpl(structure, partitions, coordinate);
        }

        /**
         * transient keeps these caches out of Java serialization; a null cache means the name has
         * not been computed yet.
         */
        private transient String cachedTown;
        private transient String cachedLocality;

        public String getTownName() {
            if (cachedTown == null) {
                // structure is non-null for LocationDtoImpl, which rejects null. A structure that
                // matches no case leaves cachedTown null, so it goes to the fallback.
                switch (getStructure()) {
                    case "nzLocality":
                        cachedTown = findPartitionName("locality");
                        break;
                    case "nzSettlement":
                        cachedTown = findPartitionName("settlement");
                        break;
                    case "nzRural":
                        cachedTown = findPartitionName("town");
                        break;
                    case "nzUrban":
                        cachedTown = findPartitionName("suburb");
                        break;
                    case "nzCity":
                        cachedTown = findPartitionName("city");
                        break;
                }
                // When the lookup gives nothing usable, the first partition's name is used; e.g.
                // nzUrban with partitions town=A and region=B has no suburb, so the town is A. An
                // empty partition list makes get(0) throw IndexOutOfBoundsException.
                cachedTown = TextUtils2.isEmpty(cachedTown)
                        ? getPartitions().get(0).getName()
                        : cachedTown;
            }
            return cachedTown;
        }

        public String getLocalityName() {
            if (cachedLocality == null) {
                // Urban places use the city partition, and every other listed structure uses
                // region; e.g. nzUrban with suburb=A and city=B gives town A and locality B.
                switch (getStructure()) {
                    case "nzLocality":
                    case "nzSettlement":
                    case "nzCity":
                        cachedLocality = findPartitionName("region");
                        break;
                    case "nzRural":
                        cachedLocality = findPartitionName("region");
                        break;
                    case "nzUrban":
                        cachedLocality = findPartitionName("city");
                        break;
                }
                // The fallback here is the last partition. A fallback name that is itself null
                // isn't cached, so it is recomputed on the next call.
                cachedLocality = TextUtils2.isEmpty(cachedLocality)
                        ? getPartitions().get(getPartitions().size() - 1).getName()
                        : cachedLocality;
            }
            return cachedLocality;
        }

        public String findPartitionName(@PartitionInfoDto.PartitionKey String partitionType) {
            // Returns the name of the first partition, in list order, whose type matches, or null
            // when none matches or the list is null.
            List<PartitionInfoDto> partitions = getPartitions();
            if (partitions != null) {
                for (PartitionInfoDto partitionInfo : partitions) {
                    if (TextUtils2.equal(partitionType, partitionInfo.getPartition())) {
                        return partitionInfo.getName();
                    }
                }
            }
            return null;
        }

        @StructureKey
        public abstract String getStructure();

        public abstract List<PartitionInfoDto> getPartitions();

        public abstract GeoPoint getCoordinate();

        public @interface StructureKey {}
    }
    //endregion

    //region [PartitionInfoDto]
    public abstract static class PartitionInfoDto {
        @JsonCreator
        public static PartitionInfoDto create(@JsonProperty("partition") String partition,
                                              @JsonProperty("name") String name) {
            return new PartitionInfoDtoImpl(partition, name);
        }

        public abstract String getPartition();

        public abstract String getName();

        public @interface PartitionKey {}
    }
    //endregion

    @JsonCreator
    public static SearchResultDto create(@JsonProperty("result") LocationListDto result) {
        // Entry point for Jackson on the top-level response, keyed by result.
        return new GeoNameDto(result);
    }
}
