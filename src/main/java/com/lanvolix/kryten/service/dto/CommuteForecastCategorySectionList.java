/*
 * Holds a section heading and its ordered list of CommuteForecastCategorySection entries, set once
 * by the package-private constructor and read back through the Section getters.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

/**
 * A titled group of CommuteForecastCategorySection entries. Both fields may be null, and equality compares against any
 * Section by title and content.
 */
final class CommuteForecastCategorySectionList extends Section {
    private final String sectionTitle;
    private final List<CommuteForecastCategorySection> sectionContent;

    CommuteForecastCategorySectionList(String sectionTitle, List<CommuteForecastCategorySection> sectionContent) {
        this.sectionTitle = sectionTitle;
        this.sectionContent = sectionContent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Section) {
            Section that = (Section) o;
            // Content matches only when both lists hold equal entries in the same order, and each
            // entry is compared with its own equals.
            return (this.sectionTitle == null ?
                    that.getSectionTitle() == null
                    : this.sectionTitle.equals(that.getSectionTitle()))
                    && (this.sectionContent == null ?
                    that.getSectionContent() == null
                    : this.sectionContent.equals(that.getSectionContent()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-then-XOR fold over title and then content. With both fields null,
        // the result is 1000003 * 1000003 wrapped to int, which is -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (sectionTitle == null) ? 0 : sectionTitle.hashCode();
        h *= 1000003;
        h ^= (sectionContent == null) ? 0 : sectionContent.hashCode();
        return h;
    }

    @Override
    public List<CommuteForecastCategorySection> getSectionContent() {
        return sectionContent;
    }

    @Override
    public String getSectionTitle() {
        return sectionTitle;
    }

    @Override
    public String toString() {
        // The printed label is CommuteForecastCategorySectionListDto, so log searches need that
        // text rather than the class name.
        return "CommuteForecastCategorySectionListDto{"
                + "sectionTitle=" + sectionTitle + ", "
                + "sectionContent=" + sectionContent
                + "}";
    }
}
