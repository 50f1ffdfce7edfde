/*
 * Immutable value holding one area warning's seven optional parts (name, icon, level, markdown,
 * details and two share strings), read through the WarningPreview accessors. equals and hashCode
 * give it value semantics. Equality is judged field by field against any WarningPreview through
 * its accessors. The hash mixes the same seven fields in the same order, so equal instances of
 * this class hash alike.
 */
package com.lanvolix.kryten.service.dto;

/**
 * Area warning in which every field may be null.
 */
final class AreaWarningDto extends WeatherResult.WarningPreview {

    private final String name;
    /**
     * Returned by warnIcon(); because the field and accessor names differ, equals compares this
     * field with that.warnIcon().
     */
    private final String icon;
    private final String warnLevel;
    private final String markdown;
    /**
     * Compared through MarkdownText's own equals and hashCode, unlike the other fields, which are
     * plain strings.
     */
    private final WeatherResult.MarkdownText details;
    private final String shareText;
    private final String shareSubject;

    AreaWarningDto(String name, String icon, String warnLevel, String markdown, WeatherResult.MarkdownText details,
                   String shareText, String shareSubject) {
        this.name = name;
        this.icon = icon;
        this.warnLevel = warnLevel;
        this.markdown = markdown;
        this.details = details;
        this.shareText = shareText;
        this.shareSubject = shareSubject;
    }

    /**
     * Compares all seven fields in declaration order, each with a null-safe check: two nulls
     * match, a null against a non-null does not, and otherwise equals on the field decides. The &&
     * chain stops at the first mismatch. Since the other side is read only through its accessors,
     * an instance can equal a different WarningPreview class that returns the same values.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof WeatherResult.WarningPreview) {
            WeatherResult.WarningPreview that = (WeatherResult.WarningPreview) o;
            return ((this.name == null) ? (that.name() == null)
                    : this.name.equals(that.name()))
                    && ((this.icon == null) ? (that.warnIcon() == null)
                            : this.icon.equals(that.warnIcon()))
                    && ((this.warnLevel == null) ? (that.warnLevel() == null)
                            : this.warnLevel.equals(that.warnLevel()))
                    && ((this.markdown == null) ? (that.markdown() == null)
                            : this.markdown.equals(that.markdown()))
                    && ((this.details == null) ? (that.details() == null)
                            : this.details.equals(that.details()))
                    && ((this.shareText == null) ? (that.shareText() == null)
                            : this.shareText.equals(that.shareText()))
                    && ((this.shareSubject == null) ? (that.shareSubject() == null)
                            : this.shareSubject.equals(that.shareSubject()));
        } else {
            return false;
        }
    }

    /**
     * Starts at 1, and for each field multiplies by 1000003 and then XORs in the field's hash,
     * with 0 for null; int overflow wraps silently, which does not matter for hashing. Example:
     * with every field null, the result is 1 multiplied by 1000003 seven times, wrapped to 32
     * bits.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (name == null) ? 0 : this.name.hashCode();
        h *= 1000003;
        h ^= (icon == null) ? 0 : this.icon.hashCode();
        h *= 1000003;
        h ^= (warnLevel == null) ? 0 : this.warnLevel.hashCode();
        h *= 1000003;
        h ^= (markdown == null) ? 0 : this.markdown.hashCode();
        h *= 1000003;
        h ^= (details == null) ? 0 : this.details.hashCode();
        h *= 1000003;
        h ^= (shareText == null) ? 0 : this.shareText.hashCode();
        h *= 1000003;
        h ^= (shareSubject == null) ? 0 : this.shareSubject.hashCode();
        return h;
    }

    @Override
    public WeatherResult.MarkdownText details() {
        return details;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String warnIcon() {
        return icon;
    }

    @Override
    public String markdown() {
        return markdown;
    }

    @Override
    public String warnLevel() {
        return warnLevel;
    }

    @Override
    public String shareText() {
        return shareText;
    }

    @Override
    public String shareSubject() {
        return shareSubject;
    }

    /**
     * Prints fields under their internal names, so the icon shows as icon rather than warnIcon,
     * and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "AreaWarningDto{" + "name=" + name + ", icon=" + icon + ", warnLevel=" + warnLevel + ", markdown="
                + markdown + ", details=" + details + ", shareText=" + shareText + ", shareSubject=" + shareSubject
                + "}";
    }
}
