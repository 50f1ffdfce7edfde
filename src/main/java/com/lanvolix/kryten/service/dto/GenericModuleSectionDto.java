/*
 * Immutable holder for a section's heading, icon and paragraph list, served through the getters
 * GenericModuleSection declares. equals accepts any GenericModuleSection and compares through that
 * object's getters, so another implementation holding the same three values counts as equal.
 * hashCode mixes the same three fields, so equal values hash alike.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;
import java.util.Objects;

/**
 * Value holder for GenericModuleSection. heading is required; icon and paragraphs are optional and
 * compared null-safely.
 */
final class GenericModuleSectionDto extends GenericModuleSection {

    private final RichText heading;
    private final String icon;
    private final List<GenericModuleSectionParagraph> paragraphs;

    /**
     * A null heading throws NullPointerException "Null heading" at once, so equals and hashCode
     * can dereference it unchecked. The list is stored by reference, so later changes the caller
     * makes to it show through the getter.
     */
    GenericModuleSectionDto(RichText heading, String icon, List<GenericModuleSectionParagraph> paragraphs) {
        Objects.requireNonNull(heading, "Null heading");
        this.heading = heading;
        this.icon = icon;
        this.paragraphs = paragraphs;
    }

    @Override
    public RichText getHeading() {
        return heading;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public List<GenericModuleSectionParagraph> getParagraphs() {
        return paragraphs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Comparing through getters rather than fields lets any GenericModuleSection subclass
        // match. A null o fails instanceof and returns false.
        if (o instanceof GenericModuleSection) {
            GenericModuleSection that = (GenericModuleSection) o;
            return heading.equals(that.getHeading())
                    && (icon == null ? that.getIcon() == null : icon.equals(that.getIcon()))
                    && (paragraphs == null ? that.getParagraphs() == null : paragraphs.equals(that.getParagraphs()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiply by 1000003, then XOR in each field's hash, with a null icon or paragraphs counting as 0.
        // Integer overflow wraps silently.
        int h = 1;
        h *= 1000003;
        h ^= heading.hashCode();
        h *= 1000003;
        h ^= (icon == null) ? 0 : icon.hashCode();
        h *= 1000003;
        h ^= (paragraphs == null) ? 0 : paragraphs.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "GenericModuleSectionDto{heading=" + heading + ", icon=" + icon + ", paragraphs=" + paragraphs + "}";
    }
}
