/*
 * Holds a location's id, name and subscription tags as an immutable value. The constructor rejects
 * null for each one, so equals, hashCode and toString can use the fields without null checks.
 * Equality and hash use all three fields, and the tags' own equals and hashCode decide their part.
 */
package com.lanvolix.kryten.service.dto;

import java.util.Objects;

final class LocationInfoDto extends LocationInfo {
    private final String id;
    private final String name;
    private final SubscriptionTags subscriptionTags;

    LocationInfoDto(final String id, final String name, final SubscriptionTags subscriptionTags) {
        // Each check throws NullPointerException with a message that names the field, before that
        // field is assigned, so a bad argument stops construction at once.
        Objects.requireNonNull(id, "Null id");
        this.id = id;
        Objects.requireNonNull(name, "Null name");
        this.name = name;
        Objects.requireNonNull(subscriptionTags, "Null subscriptionTags");
        this.subscriptionTags = subscriptionTags;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any LocationInfo with equal id, name and subscription tags is equal, regardless of its
        // concrete class.
        if (o instanceof LocationInfo) {
            LocationInfo that = (LocationInfo) o;
            return this.id.equals(that.getId())
                    && this.name.equals(that.getName())
                    && this.subscriptionTags.equals(that.getSubscriptionTags());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Equal objects get equal hashes here only if SubscriptionTags keeps its hashCode
        // consistent with its equals.
        h$ ^= this.id.hashCode();
        h$ *= 1000003;
        h$ ^= this.name.hashCode();
        h$ *= 1000003;
        h$ ^= this.subscriptionTags.hashCode();
        return h$;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SubscriptionTags getSubscriptionTags() {
        return subscriptionTags;
    }

    @Override
    public String toString() {
        return "LocationInfoDto{" +
                "id=" + id +
                ", name=" + name +
                ", subscriptionTags=" + subscriptionTags +
                "}";
    }
}
