package app.ui;

/**
 * The view types a DelegateAdapter keeps for itself. They are negative, so they never meet the
 * resource ids that the app's adapters use as view types.
 */
public final class ViewTypes {
    private ViewTypes() {
    }

    public static final int LOADING = -1;
    public static final int VIEW_HOLDER = -2;
    public static final int ERROR = -3;
    public static final int RESET = -4;
    public static final int HEADER = -5;
    public static final int MENU = -6;
    public static final int ITEM = -7;
    public static final int FOOTER = -8;
    public static final int TITLE = -9;
    public static final int RETRY = -10;
}
