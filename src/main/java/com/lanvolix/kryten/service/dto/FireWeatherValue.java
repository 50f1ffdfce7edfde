/*
 * Immutable value for DangerForecastDto tying a danger detail and a season to a location name. The
 * field names differ from the getters: getDanger returns fireDangerDto and getSeason returns
 * fireSeasonDto, and equals compares each field against the matching getter. Nested equality and
 * hashing are delegated to the DangerDetailDto and SeasonDto objects themselves.
 */
package com.lanvolix.kryten.service.dto;

final class FireWeatherValue extends DangerForecastDto {

    private final DangerDetailDto fireDangerDto;

    private final String location;

    private final SeasonDto fireSeasonDto;

    FireWeatherValue(
            final DangerDetailDto fireDangerDto,
            final String location,
            final SeasonDto fireSeasonDto
    ) {
        // No argument is checked, so any of the three may be null; equals and hashCode handle that
        // by matching null with null and hashing it as 0.
        this.fireDangerDto = fireDangerDto;
        this.location = location;
        this.fireSeasonDto = fireSeasonDto;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DangerForecastDto) {
            final DangerForecastDto that = (DangerForecastDto) o;
            return (this.fireDangerDto == null ? that.getDanger() == null : this.fireDangerDto.equals(that.getDanger()))
                    && (this.location == null ? that.getLocation() == null : this.location.equals(that.getLocation()))
                    && (this.fireSeasonDto == null ? that.getSeason() == null : this.fireSeasonDto.equals(that
                    .getSeason()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (this.fireDangerDto == null) ? 0 : this.fireDangerDto.hashCode();
        h *= 1000003;
        h ^= (this.location == null) ? 0 : this.location.hashCode();
        h *= 1000003;
        h ^= (this.fireSeasonDto == null) ? 0 : this.fireSeasonDto.hashCode();
        return h;
    }

    @Override
    public DangerDetailDto getDanger() {
        return this.fireDangerDto;
    }

    @Override
    public SeasonDto getSeason() {
        return this.fireSeasonDto;
    }

    @Override
    public String getLocation() {
        return this.location;
    }

    @Override
    public String toString() {
        // The text nests the detail and season objects' own toString output under the labels
        // fireDangerDto and fireSeasonDto.
        return "FireWeatherDto{"
                + "fireDangerDto="
                + this.fireDangerDto
                + ", "
                + "location="
                + this.location
                + ", "
                + "fireSeasonDto="
                + this.fireSeasonDto
                + "}";
    }

}
