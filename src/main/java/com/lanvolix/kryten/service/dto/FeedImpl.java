/*
 * Carries a feed's attribution, name, tag, title, link and category list as one value, set once
 * through the package-private constructor. equals, hashCode and toString all walk the same six
 * fields. equals reads the other side through the Feed getters, so any Feed with equal values
 * matches. No field is checked, so each may be null.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class FeedImpl extends Feed {
    private final RichText attribution;
    private final String name;
    private final String tag;
    private final String title;
    private final Link link;
    private final List<Category> categories;

    /**
     * name, tag and title are three Strings in a row, so swapping two of them still compiles; call
     * sites must keep this exact order.
     */
    FeedImpl(RichText attribution, String name, String tag, String title, Link link,
                     List<Category> categories) {
        this.attribution = attribution;
        this.name = name;
        this.tag = tag;
        this.title = title;
        this.link = link;
        this.categories = categories;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Feed) {
            Feed that = (Feed) o;
            // Each field is compared null-safely. categories must match element by element in the
            // same order.
            return (this.attribution == null ?
                    that.getAttribution() == null
                    : this.attribution.equals(that.getAttribution()))
                    && (this.name == null ? that.getName() == null : this.name.equals(that.getName()))
                    && (this.tag == null ? that.getTag() == null : this.tag.equals(that.getTag()))
                    && (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
                    && (this.link == null ? that.getLink() == null : this.link.equals(that.getLink()))
                    && (this.categories == null ?
                    that.getCategories() == null
                    : this.categories.equals(that.getCategories()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Six rounds of multiply by 1000003 and then XOR, in constructor order, so the same string
        // placed in name instead of tag generally yields a different hash.
        int h = 1;
        h *= 1000003;
        h ^= (attribution == null) ? 0 : attribution.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (tag == null) ? 0 : tag.hashCode();
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        h *= 1000003;
        h ^= (link == null) ? 0 : link.hashCode();
        h *= 1000003;
        h ^= (categories == null) ? 0 : categories.hashCode();
        return h;
    }

    @Override
    public RichText getAttribution() {
        return attribution;
    }

    @Override
    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public Link getLink() {
        return link;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // The output is labelled CommuteForecastDto, not FeedImpl, which matters when searching
        // logs.
        return "CommuteForecastDto{"
                + "attribution=" + attribution + ", "
                + "name=" + name + ", "
                + "tag=" + tag + ", "
                + "title=" + title + ", "
                + "link=" + link + ", "
                + "categories=" + categories
                + "}";
    }
}
