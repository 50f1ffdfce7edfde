/*
 * Immutable wrapper around one paragraph's list of rich-text lines. Equality and hash depend only
 * on that list, and equals matches any GenericModuleSectionParagraph by its getLines().
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;
import java.util.Objects;

final class GenericModuleSectionParagraphDto extends GenericModuleSectionParagraph {

    private final List<RichText> lines;

    /**
     * lines is mandatory and kept by reference, so equals and hashCode use it without null checks.
     */
    GenericModuleSectionParagraphDto(List<RichText> lines) {
        Objects.requireNonNull(lines, "Null lines");
        this.lines = lines;
    }

    @Override
    public List<RichText> getLines() {
        return lines;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GenericModuleSectionParagraph) {
            GenericModuleSectionParagraph that = (GenericModuleSectionParagraph) o;
            return lines.equals(that.getLines());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a single field the result is 1000003 XOR lines.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= lines.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "GenericModuleSectionParagraphDto{lines=" + lines + "}";
    }
}
