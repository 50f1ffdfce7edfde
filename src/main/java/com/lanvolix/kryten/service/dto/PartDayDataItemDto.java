/*
 * Immutable ForecastWord holding one nullable forecast word. It is equal to any ForecastWord whose
 * getForecastWord() returns an equal string, or returns null when this one is null.
 */
package com.lanvolix.kryten.service.dto;

final class PartDayDataItemDto extends ForecastDto.ForecastWord {
    private final String forecastWord;

    PartDayDataItemDto(String forecastWord) {
        this.forecastWord = forecastWord;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test below and gives false before any field is
        // read.
        if (o == this) {
            return true;
        } else if (o instanceof ForecastDto.ForecastWord) {
            ForecastDto.ForecastWord that = (ForecastDto.ForecastWord) o;
            if (this.forecastWord == null) {
                return that.getForecastWord() == null;
            } else {
                return this.forecastWord.equals(that.getForecastWord());
            }
        } else {
            return false;
        }
    }

    @Override
    public String getForecastWord() {
        return forecastWord;
    }

    /**
     * Example: a null word gives 1 times 1000003 XOR 0, which is 1000003; a non-null word XORs its
     * String hash into 1000003.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (forecastWord == null) ? 0 : this.forecastWord.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "PartDayDataItemDto{" + "forecastWord=" + forecastWord + "}";
    }
}
