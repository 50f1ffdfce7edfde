/*
 * Aliases for generated styleable arrays and their attribute indexes, so that code reading
 * attributes uses these constants and not the R.styleable names. Each int[] is an attribute set
 * for obtainStyledAttributes. The ints after it are indexes into the TypedArray built from that
 * set, and they are valid only with that array.
 */
package g2;

import com.lanvolix.kryten.R;

/**
 * The styleable attributes that the view toolkit and app.util.ViewUtils read.
 */
public final class Attrs {
    private Attrs() {
    }

    public static final int[] STYLEABLE = R.styleable.WelvezaTextView;
    public static final int HTML_RES_ID = R.styleable.WelvezaTextView_htmlResId;
    public static final int HTML_FONT_SUPPORT = R.styleable.WelvezaTextView_htmlFontSupport;
    public static final int DRAWABLE_SIZE = R.styleable.WelvezaTextView_drawableSize;
    /**
     * An android: framework attribute listed inside the app's own styleable, so its index belongs
     * to this array and not to android.R.
     */
    public static final int DRAWABLE_PADDING = R.styleable.WelvezaTextView_android_drawablePadding;

    /**
     * An index taken from one array and used with a TypedArray built from another array reads the
     * wrong slot.
     */
    public static final int[] LinearLayout = R.styleable.WelvezaLinearLayout;
    public static final int LinearLayout_choiceMode = R.styleable.WelvezaLinearLayout_android_choiceMode;

    public static final int[] EditText = R.styleable.WelvezaEditText;
    public static final int EditText_showClearOnlyOnFocus = R.styleable.WelvezaEditText_showClearOnlyOnFocus;
    public static final int EditText_clearTextButton = R.styleable.WelvezaEditText_clearTextButton;
    public static final int EditText_clearOnRight = R.styleable.WelvezaEditText_clearOnRight;
    public static final int EditText_touchSlop = R.styleable.WelvezaEditText_touchSlop;

    /**
     * Indexes for framework sizing, background and padding attributes, all within the ViewStyle
     * set.
     */
    public static final int[] VIEW_STYLE = R.styleable.ViewStyle;
    public static final int VIEW_STYLE_MAX_WIDTH = R.styleable.ViewStyle_android_maxWidth;
    public static final int VIEW_STYLE_BACKGROUND = R.styleable.ViewStyle_android_background;
    public static final int VIEW_STYLE_PADDING = R.styleable.ViewStyle_android_padding;
    public static final int VIEW_STYLE_PADDING_LEFT = R.styleable.ViewStyle_android_paddingLeft;
    public static final int VIEW_STYLE_PADDING_TOP = R.styleable.ViewStyle_android_paddingTop;
    public static final int VIEW_STYLE_PADDING_RIGHT = R.styleable.ViewStyle_android_paddingRight;
    public static final int VIEW_STYLE_PADDING_BOTTOM = R.styleable.ViewStyle_android_paddingBottom;
    public static final int VIEW_STYLE_MIN_HEIGHT = R.styleable.ViewStyle_android_minHeight;
    public static final int VIEW_STYLE_MIN_WIDTH = R.styleable.ViewStyle_android_minWidth;
}
