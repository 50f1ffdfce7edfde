package o2;

import android.graphics.Typeface;

/**
 * A font of the app: a name, the Typeface style it stands for, and its file under assets.
 */
public class Font {
    public final String name;
    public final int style;
    public final String assetPath;

    public Font(String name, String assetPath) {
        this(name, Typeface.NORMAL, assetPath);
    }

    public Font(String name, int style, String assetPath) {
        this.name = name;
        this.style = style;
        this.assetPath = assetPath;
    }
}
