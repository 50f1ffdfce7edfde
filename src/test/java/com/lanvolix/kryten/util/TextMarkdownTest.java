package com.lanvolix.kryten.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Markdown from the server shown in a text view: bold and italic in the app's fonts, links as
 * link spans, surrounding blank space trimmed; a null text leaves the view as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class TextMarkdownTest {

    @Test
    public void markdownBecomesStyledText() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        TextMarkdown.INSTANCE.setMarkdownText(view, "\n**Wind** from the _north_, see [the map](https://example.org/map)\n");

        Spanned text = (Spanned) view.getText();
        assertEquals("Wind from the north, see the map", text.toString());
        assertEquals(1, text.getSpans(0, 4, TextMarkdown.TypefaceSpan.class).length);
        TextMarkdown.LinkSpan[] links = text.getSpans(0, text.length(), TextMarkdown.LinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.org/map", links[0].getURL());

        TextMarkdown.INSTANCE.setMarkdownText(view, null);
        assertTrue(view.getText().toString().startsWith("Wind"));
        assertEquals("**Wind**", TextMarkdown.INSTANCE.wrapBold("Wind"));
    }
}
