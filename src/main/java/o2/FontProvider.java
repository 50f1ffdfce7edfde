package o2;

import java.util.Collection;

/**
 * Gives the app's fonts to {@link HtmlFontManager}.
 */
public interface FontProvider {
    /** All fonts of the app. */
    Collection<Font> getFonts();

    /** The font for a Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
    Font getFont(int style);
}
