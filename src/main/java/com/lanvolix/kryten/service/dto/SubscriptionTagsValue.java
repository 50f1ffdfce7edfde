/*
 * Immutable value for SubscriptionTags holding two required tag strings. The fields are returned
 * under different names: getWeatherRed returns weatherRedTag and getFireDangerExtreme returns
 * fireExtremeTag.
 */
package com.lanvolix.kryten.service.dto;

final class SubscriptionTagsValue extends SubscriptionTags {

    private final String weatherRedTag;
    private final String fireExtremeTag;

    /**
     * weatherRedTag is checked first, so with both null the exception names it. Once the object is
     * built, neither field is null, which lets equals and hashCode skip null checks.
     */
    SubscriptionTagsValue(final String weatherRedTag, final String fireExtremeTag) {
        if (weatherRedTag == null) {
            throw new NullPointerException("Null weatherRedTag");
        }
        this.weatherRedTag = weatherRedTag;
        if (fireExtremeTag == null) {
            throw new NullPointerException("Null fireExtremeTag");
        }
        this.fireExtremeTag = fireExtremeTag;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SubscriptionTags) {
            final SubscriptionTags that = (SubscriptionTags) o;
            // The other object's getters may still return null if it is a different
            // SubscriptionTags class; String.equals then returns false rather than throwing.
            return (this.weatherRedTag.equals(that.getWeatherRed())) && (this.fireExtremeTag.equals(that
                    .getFireDangerExtreme()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.weatherRedTag.hashCode();
        h *= 1000003;
        h ^= this.fireExtremeTag.hashCode();
        return h;
    }

    @Override
    public String getWeatherRed() {
        return this.weatherRedTag;
    }

    @Override
    public String getFireDangerExtreme() {
        return this.fireExtremeTag;
    }

    @Override
    public String toString() {
        return "SubscriptionTagsDto{"
                + "weatherRedTag="
                + this.weatherRedTag
                + ", "
                + "fireExtremeTag="
                + this.fireExtremeTag
                + "}";
    }

}
