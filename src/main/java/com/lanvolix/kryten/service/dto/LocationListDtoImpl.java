/*
 * Wraps the required list of locations from a search result. The constructor rejects null, so the
 * other methods use the list directly.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class LocationListDtoImpl extends SearchResultDto.LocationListDto {
    private final List<SearchResultDto.LocationDto> locations;

    LocationListDtoImpl(List<SearchResultDto.LocationDto> locations) {
        if (locations == null) {
            throw new NullPointerException("Null locations");
        }
        this.locations = locations;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SearchResultDto.LocationListDto) {
            SearchResultDto.LocationListDto that = (SearchResultDto.LocationListDto) o;
            // Matches any LocationListDto whose list holds equal locations in the same order.
            return this.locations.equals(that.getLocations());
        }
        return false;
    }

    @Override
    public List<SearchResultDto.LocationDto> getLocations() {
        return locations;
    }

    @Override
    public int hashCode() {
        // An empty list hashes to 1 under the List contract, giving 1000003 ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= locations.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Printed as Result rather than under the class name.
        return "Result{"
                + "locations=" + locations
                + "}";
    }
}
