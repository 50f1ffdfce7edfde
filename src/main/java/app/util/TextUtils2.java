/*
 * Text helpers for a separator-aware join, search-term highlighting with spans, and null-safe
 * equality and emptiness tests. join calls joinWith with empty parts skipped and a trailing
 * separator kept on the last part. highlight attaches a style span to each match of a term.
 */
package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.nio.charset.Charset;
import java.util.Locale;

public class TextUtils2 {
    public static Charset UTF8 = Charset.forName("UTF-8");

    public static <O> String join(String separator, O... parts) {
        final boolean skipEmpty = true;
        final boolean keepTrailingSeparator = true;
        return joinWith(separator, skipEmpty, keepTrailingSeparator, parts);
    }

    /**
     * Null parts become "" and are dropped when skipEmpty is set. Each part loses one leading
     * separator, and one trailing separator unless it is the last part and keepSeparator is set.
     * E.g. joinWith("/", true, true, "a/", "/b", "c/") gives "a/b/c/".
     */
    public static <O> String joinWith(String separator, boolean skipEmpty, boolean keepSeparator, O... parts) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i]!=null ? parts[i].toString() : "";
            if(skipEmpty && part.length() == 0) {
                continue;
            }

            if (part.startsWith(separator)) {
                //Remove leading
                part = part.substring(separator.length());
            }

            if (part.endsWith(separator) && (i < parts.length - 1 || !keepSeparator)) {
                //Remove trailing
                part = part.substring(0, part.length() - separator.length());
            }

            // A separator is added only when the text so far does not already end with one, so a
            // kept trailing separator or an empty part never doubles it.
            if (builder.length() > 0 && !builder.toString().endsWith(separator)) {
                //Insert leading
                builder.append(separator);
            }

            builder.append(part);
        }

        return builder.toString();
    }

    /**
     * A source that is already a SpannableStringBuilder is changed in place; any other source is
     * copied first. Without caseSensitive, both strings are lowercased with Locale.ENGLISH before
     * searching. An empty term returns without adding spans.
     */
    public static CharSequence highlight(CharSequence source, String textToHighlight, boolean caseSensitive, CharacterStyle style) {
        SpannableStringBuilder highlighted = (source instanceof SpannableStringBuilder) ? (SpannableStringBuilder) source : new SpannableStringBuilder(source);

        String text = source.toString();
        if (!caseSensitive) {
            text = text.toLowerCase(Locale.ENGLISH);
            textToHighlight = textToHighlight.toLowerCase(Locale.ENGLISH);
        }
        int length = textToHighlight.length();
        if (length == 0) {
            return highlighted;
        }

        int i = -1;
        boolean isFirst = false;
        // Searching again from i + 1 also finds overlapping matches; e.g. "aa" in "aaa" marks 0..2
        // and 1..3.
        while ((i = text.indexOf(textToHighlight, i + 1)) != -1) {
            // Setting one span object a second time would move it rather than add it, so every
            // match after the first gets a CharacterStyle.wrap copy of style.
            CharacterStyle span = isFirst ? CharacterStyle.wrap(style) : style;
            highlighted.setSpan(span, i, i + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            isFirst = true;
        }

        return highlighted;
    }

    public static boolean equal(String a, String b) {
        if (a==null && b==null) {
            return true;
        }
        if (a==null || b==null) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text==null || text.length()==0;
    }

    /**
     * Whitespace is judged by String.trim, which strips only characters up to U+0020.
     */
    public static boolean isBlank(CharSequence text) {
        return text==null || text.toString().trim().length()==0;
    }

}
