/*
 * Stores one forecast category section's title, subtitle list, time offset and long message, fixed
 * at construction and read back through the getters that equals, hashCode and toString share.
 * Nothing here checks the inputs, so every field may be null.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

/**
 * Immutable section entry. Equality is by value against any CommuteForecastCategorySection, read through its getters, so
 * it can match other CommuteForecastCategorySection implementations with the same values.
 */
final class CommuteForecastCategorySectionDto extends CommuteForecastCategorySection {
    private final String title;
    private final List<StatusText> subTitle;
    private final String timeOffset;
    private final String longMessage;

    /**
     * Package-private, so only code in this package can build one. The subTitle list is kept as
     * the reference passed in, so equality and hashing follow whatever that list holds when they
     * run.
     */
    CommuteForecastCategorySectionDto(String title, List<StatusText> subTitle, String timeOffset, String longMessage) {
        this.title = title;
        this.subTitle = subTitle;
        this.timeOffset = timeOffset;
        this.longMessage = longMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CommuteForecastCategorySection) {
            CommuteForecastCategorySection that = (CommuteForecastCategorySection) o;
            // Each field is compared null-safely: two nulls match, and null against a value does
            // not. Otherwise the field's own equals decides, so subTitle needs the same StatusText
            // entries in the same order.
            return (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
                    && (this.subTitle == null ? that.getSubTitle() == null : this.subTitle
                    .equals(that.getSubTitle()))
                    && (this.timeOffset == null ? that.getTimeOffset() == null : this.timeOffset
                    .equals(that.getTimeOffset()))
                    && (this.longMessage == null ? that.getLongMessage() == null : this.longMessage.equals(that.getLongMessage()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in title, subTitle, timeOffset, longMessage order, multiplying by
        // 1000003 before each XOR and letting int overflow wrap. A null field adds 0. With title
        // "a", the first step gives 1000003 ^ 97 = 999970.
        int h = 1;
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        h *= 1000003;
        h ^= (subTitle == null) ? 0 : subTitle.hashCode();
        h *= 1000003;
        h ^= (timeOffset == null) ? 0 : timeOffset.hashCode();
        h *= 1000003;
        h ^= (longMessage == null) ? 0 : longMessage.hashCode();
        return h;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<StatusText> getSubTitle() {
        return subTitle;
    }

    @Override
    public String getTimeOffset() {
        return timeOffset;
    }

    @Override
    public String getLongMessage() {
        return longMessage;
    }

    @Override
    public String toString() {
        return "CommuteForecastCategorySectionDto{"
                + "title=" + title + ", "
                + "subTitle=" + subTitle + ", "
                + "timeOffset=" + timeOffset + ", "
                + "longMessage=" + longMessage
                + "}";
    }
}
