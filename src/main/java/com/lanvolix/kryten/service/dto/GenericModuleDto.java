/*
 * Immutable Card implementation for a generic module. id, title, sections and footer are required,
 * while description is optional. equals and hashCode cover all five fields, and a null description
 * matches only another null.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class GenericModuleDto extends Card {

    private final String       id;
    private final String       title;
    private final String       description;
    private final List<GenericModuleSection> sections;
    private final RichText footer;

    GenericModuleDto(final String id,
                     final String title,
                     final String description,
                     final List<GenericModuleSection> sections,
                     final RichText footer) {
        // Null checks run in field order, so the first null among the four required arguments
        // decides which NullPointerException is thrown. A null description is accepted and stored.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (title == null) {
            throw new NullPointerException("Null title");
        }
        this.title = title;
        this.description = description;
        if (sections == null) {
            throw new NullPointerException("Null sections");
        }
        // The list reference is stored as given, not copied. Later changes to it by the caller
        // show through getSections and alter the results of equals and hashCode.
        this.sections = sections;
        if (footer == null) {
            throw new NullPointerException("Null footer");
        }
        this.footer = footer;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any Card read through its getters, so a different Card class holding equal
        // values compares equal.
        if (o instanceof Card) {
            Card that = (Card) o;
            return this.id.equals(that.getId())
                && this.title.equals(that.getTitle())
                && (this.description == null ? that.getDescription() == null : this.description.equals(that.getDescription()))
                && this.sections.equals(that.getSections())
                && this.footer.equals(that.getFooter());
        }
        return false;
    }

    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.title.hashCode();
        h *= 1000003;
        // A null description contributes 0. The multiply before it still runs, so the
        // description's position in the sequence still shapes the hash.
        h ^= (this.description == null) ? 0 : this.description.hashCode();
        h *= 1000003;
        h ^= this.sections.hashCode();
        h *= 1000003;
        h ^= this.footer.hashCode();
        return h;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public RichText getFooter() {
        return this.footer;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public List<GenericModuleSection> getSections() {
        return this.sections;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public String toString() {
        return "GenericModuleDto{"
            +
            "id=" + id
            + ", " + "title=" + title
            + ", " + "description=" + description
            + ", " + "sections=" + sections
            + ", " + "footer=" + footer
            + "}";
    }
}
