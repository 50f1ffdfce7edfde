package o2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts the app's fonts (from its {@link FontProvider}) on text views, paints and HTML text, in
 * place of the platform typeface of the same style.
 */
public final class HtmlFontManager {

    private static HtmlFontManager instance;

    private final Context context;
    private final FontProvider provider;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private HtmlFontManager(Context context, FontProvider provider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.provider = provider;
    }

    public static synchronized void init(Context context, FontProvider provider) {
        instance = new HtmlFontManager(context, provider);
    }

    public static synchronized HtmlFontManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("HtmlFontManager.init has not been called");
        }
        return instance;
    }

    public synchronized Typeface getTypeface(Font font) {
        Typeface typeface = typefaces.get(font.assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font.assetPath);
            typefaces.put(font.assetPath, typeface);
        }
        return typeface;
    }

    private Typeface typefaceForStyle(int style) {
        return getTypeface(provider.getFont(style));
    }

    /**
     * Gives the view the app's font of the style its attributes (or text appearance) set.
     */
    public void applyFont(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A view made in code with only a style takes the style's text appearance here.
        if (attrs == null && defStyleRes != 0) {
            view.setTextAppearance(defStyleRes);
        }
        Typeface current = view.getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textStyle, android.R.attr.textAppearance}, defStyleAttr, defStyleRes);
        try {
            int appearance = a.getResourceId(1, 0);
            if (appearance != 0) {
                style = textStyleOf(context, appearance, style);
            }
            style = a.getInt(0, style);
        } finally {
            a.recycle();
        }
        view.setTypeface(typefaceForStyle(style));
    }

    private static int textStyleOf(Context context, int styleRes, int fallback) {
        TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.textStyle});
        try {
            return a.getInt(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public void applyFromAttributes(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyFont(view, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called after the view took a text appearance: the appearance's style gets the app's font.
     */
    public void applyTextAppearance(TextView view, int styleRes) {
        view.setTypeface(typefaceForStyle(textStyleOf(view.getContext(), styleRes, Typeface.NORMAL)));
    }

    public void applyFromTextAppearance(TextView view, int styleRes) {
        applyTextAppearance(view, styleRes);
    }

    /**
     * Sets the text size, colour and font of a text appearance style on a paint.
     */
    public void applyStyle(Context context, Paint paint, int styleRes) {
        TypedArray a = context.obtainStyledAttributes(styleRes,
                new int[]{android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor});
        try {
            float size = a.getDimension(0, 0);
            if (size > 0) {
                paint.setTextSize(size);
            }
            paint.setColor(a.getColor(2, paint.getColor()));
            paint.setTypeface(typefaceForStyle(a.getInt(1, Typeface.NORMAL)));
        } finally {
            a.recycle();
        }
    }

    /**
     * Replaces the bold/italic spans of HTML text with spans of the app's fonts.
     */
    public void applyHtmlFonts(Spanned spanned) {
        if (!(spanned instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) spanned;
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new TypefaceSpan(typefaceForStyle(span.getStyle())), start, end, flags);
        }
    }
}
