/*
 * One radar image, made of the time it becomes valid and its URL, both optional and fixed at
 * construction. equals matches any ImageItemDto through getValidFromIso and getUrl.
 */
package com.lanvolix.kryten.service.dto;

import org.joda.time.DateTime;

final class RainRadarImage extends ImageSetDto.ImageItemDto {
    private final DateTime validFromTime;
    private final String url;

    RainRadarImage(DateTime validFromTime, String url) {
        this.validFromTime = validFromTime;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ImageSetDto.ImageItemDto) {
            ImageSetDto.ImageItemDto that = (ImageSetDto.ImageItemDto) o;
            // Joda DateTime equality also compares chronology, so the same instant in another zone
            // is not equal. URLs compare as exact strings.
            return (this.validFromTime == null ?
                    that.getValidFromIso() == null
                    : this.validFromTime.equals(that.getValidFromIso()))
                    && (this.url == null ? that.getUrl() == null : this.url.equals(that.getUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Two rounds of multiply by 1000003 and then XOR. With both values null, the result is
        // 1000003 * 1000003 wrapped to int, which is -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (validFromTime == null) ? 0 : validFromTime.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        return h;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public DateTime getValidFromIso() {
        return validFromTime;
    }

    @Override
    public String toString() {
        return "RainRadarImageDto{"
                + "validFromTime=" + validFromTime + ", "
                + "url=" + url
                + "}";
    }
}
