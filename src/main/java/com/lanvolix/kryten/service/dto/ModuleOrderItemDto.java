/*
 * Immutable Hint implementation holding an id, a title and an optional description. Any Hint whose
 * getId(), getTitle() and getDescription() return equal values is equal to it, and hashCode folds
 * in the same three values in that order.
 */
package com.lanvolix.kryten.service.dto;

import java.util.Objects;

/**
 * Value holder for Hint. id and title are required; description may be null.
 */
final class ModuleOrderItemDto extends Hint {

    private final String id;
    private final String title;
    private final String description;

    /**
     * The parameter moduleId becomes the id field, and its null-check message says "Null id".
     * Checks run field by field, so a null moduleId throws before title is examined.
     */
    ModuleOrderItemDto(String moduleId, String title, String description) {
        Objects.requireNonNull(moduleId, "Null id");
        this.id = moduleId;
        Objects.requireNonNull(title, "Null title");
        this.title = title;
        this.description = description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Hint) {
            Hint that = (Hint) o;
            return id.equals(that.getId())
                    && title.equals(that.getTitle())
                    && (description == null ? that.getDescription() == null
                            : description.equals(that.getDescription()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        // A null description contributes 0, matching equals, where two null descriptions count as
        // equal.
        h ^= (description == null) ? 0 : description.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ModuleOrderItemDto{id=" + id + ", title=" + title + ", description=" + description + "}";
    }
}
