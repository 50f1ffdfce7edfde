/*
 * Holds a link as three nullable strings, label, target and url, with value equality and hashing
 * over all three in that order.
 */
package com.lanvolix.kryten.service.dto;

final class LinkDto extends Link {
    private final String label;
    private final String target;
    private final String url;

    LinkDto(final String label, final String target, final String url) {
        this.label = label;
        this.target = target;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Link) {
            Link that = (Link) o;
            // Any Link is equal when each of the three values either is null on both sides or
            // matches by String.equals. The comparison is case-sensitive.
            return ((this.label == null) ? (that.getLabel() == null) : this.label.equals(that.getLabel()))
                    && ((this.target == null) ? (that.getTarget() == null) : this.target.equals(that.getTarget()))
                    && ((this.url == null) ? (that.getUrl() == null) : this.url.equals(that.getUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // When all three fields are null, each step XORs in 0, so the result comes only from the
        // repeated multiplications by 1000003, which wrap around on int overflow.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (this.label == null) ? 0 : this.label.hashCode();
        h$ *= 1000003;
        h$ ^= (this.target == null) ? 0 : this.target.hashCode();
        h$ *= 1000003;
        h$ ^= (this.url == null) ? 0 : this.url.hashCode();
        return h$;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "LinkDto{" +
                "label=" + label +
                ", target=" + target +
                ", url=" + url +
                "}";
    }
}
