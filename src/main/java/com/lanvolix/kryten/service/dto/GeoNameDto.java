/*
 * Immutable SearchResultDto carrying one non-null LocationListDto. equals accepts any
 * SearchResultDto and compares only getResult(), and hashCode is 1000003 XOR the result's hash.
 */
package com.lanvolix.kryten.service.dto;

import java.util.Objects;

final class GeoNameDto extends SearchResultDto {

    private final SearchResultDto.LocationListDto result;

    /**
     * A null result throws NullPointerException here instead of later inside equals or hashCode.
     */
    GeoNameDto(SearchResultDto.LocationListDto result) {
        Objects.requireNonNull(result, "Null result");
        this.result = result;
    }

    @Override
    public SearchResultDto.LocationListDto getResult() {
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SearchResultDto) {
            SearchResultDto that = (SearchResultDto) o;
            return result.equals(that.getResult());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= result.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "GeoNameDto{result=" + result + "}";
    }
}
