/*
 * Checks how join handles null parts, empty parts and parts that already carry the separator. Also
 * checks where highlight places spans with and without case matching, and with an empty search.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The text rules behind the wind text, location names (join) and highlighted words in screen texts
 * (highlight).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextUtils2Test {

    @Test
    public void joinSkipsMissingPartsAndNeverDoublesTheSeparator() {
        // The null and the empty string are both dropped, leaving single spaces between the rest.
        assertEquals("Light 10 km/h NW", TextUtils2.join(" ", "Light", null, "10 km/h", "", "NW"));
        // Parts that already end or start with the separator are joined without adding another, so
        // "a/" and "/b/" give "a/b/".
        assertEquals("a/b/", TextUtils2.join("/", "a/", null, "/b/"));
        assertEquals("Kelburn, Wellington", TextUtils2.join(", ", "Kelburn", null, "Wellington"));
        // When every part is missing, the result is the empty string, not a lone separator.
        assertEquals("", TextUtils2.join(" ", null, ""));
    }

    @Test
    public void highlightMarksEveryOccurrence() {
        CharacterStyle bold = new StyleSpan(Typeface.BOLD);
        // Passing false ignores case, so "Rain" at 0, "RAIN" at 11 and "rain" at 20 are all
        // marked.
        Spanned text = (Spanned) TextUtils2.highlight("Rain, then RAIN and rain", "rain", false, bold);
        CharacterStyle[] spans = text.getSpans(0, text.length(), CharacterStyle.class);
        assertEquals(3, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(11, text.getSpanStart(spans[1]));
        assertEquals(20, text.getSpanStart(spans[2]));

        Spanned exact = (Spanned) TextUtils2.highlight("Rain, then RAIN and rain", "rain", true, bold);
        // Passing true matches case exactly, so only the lowercase word at 20 is marked.
        assertEquals(1, exact.getSpans(0, exact.length(), CharacterStyle.class).length);
    }

    @Test
    public void highlightWithAnEmptySearchLeavesTheTextUnmarked() throws Exception {
        // Robolectric's @Test(timeout) only interrupts the test thread, which a busy loop never notices.
        Spanned text = (Spanned) CompletableFuture.supplyAsync(() -> TextUtils2.highlight("Rain, then fine", "", false,
                new StyleSpan(Typeface.BOLD))).get(10, TimeUnit.SECONDS);
        assertEquals("Rain, then fine", text.toString());
        // The text keeps no span at all, not even a zero-length one.
        assertEquals(0, text.getSpans(0, text.length(), CharacterStyle.class).length);
    }
}
