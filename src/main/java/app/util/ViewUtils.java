/*
 * View helpers for click throttling, view geometry, margins and padding, style attributes and
 * compound drawables. The static lastClickTime is shared by isClickAllowed, isIntervalElapsed and
 * every ThrottledClickListener. A click accepted on one view therefore blocks clicks on every
 * other view until the interval passes. The single-edge margin and padding setters read the
 * current values into a Spacing, change one edge and write all four back. runWhenSized defers work
 * until a view has a size, and setMaxWidth and applyMaxWidthFromAttributes rely on it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.TextView;

import java.util.Locale;

import callbacks.ResultCallback;
import g2.Attrs;

public class ViewUtils {
    /**
     * Wall-clock time in ms of the last accepted call; it starts at 0, so the first check passes.
     */
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        return isIntervalElapsed(300);
    }

    /**
     * Returns true and records the current time only when more than maxIntervalMillis has passed
     * since the last accepted call, and rejected calls do not reset the timer. E.g. with 300,
     * calls at 1000, 1200 and 1301 give true, false and true.
     */
    public static boolean isIntervalElapsed(long maxIntervalMillis) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        if (elapsedTime > maxIntervalMillis) {
            lastClickTime = currentTime;
            return true;
        }

        return false;
    }

    /**
     * Adds the left and top of each ancestor ViewGroup, up to but excluding topParent, to the
     * view's own position; scroll offsets and translations are not counted. If topParent is not an
     * ancestor, the walk goes to the root. E.g. a view at (10,5) inside a group at (20,30)
     * directly under topParent gives (30,35).
     */
    public static Point getOffsetTo(View view, ViewParent topParent) {
        Point point = new Point(view.getLeft(), view.getTop());

        ViewParent parent = view.getParent();
        while (parent != null && parent != topParent) {
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                int dx = viewGroup.getLeft();
                int dy = viewGroup.getTop();
                point.set((point.x + dx), (point.y + dy));
            }
            parent = parent.getParent();
        }

        return point;
    }

    /**
     * Wraps the two-element x,y result of View.getLocationInWindow in a Point.
     */
    public static Point getLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Layout params without margin support give an all-zero Spacing instead of an error, so the
     * result is never null.
     */
    public static Spacing getMargins(View view) {
        if(view.getLayoutParams() == null || !(view.getLayoutParams() instanceof MarginLayoutParams)) {
            return new Spacing();
        } else{
            return new Spacing((MarginLayoutParams) view.getLayoutParams());
        }
    }

    public static Spacing getPaddings(View view) {
        return new Spacing(view);
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's assignment
     * and not here.
     */
    public static <T extends View> T findView(View parent, int id) {
        //noinspection unchecked
        return (T) parent.findViewById(id);
    }

    /**
     * Zero width and zero height together mean the view is not laid out yet. In that case the
     * callback waits for the next global layout and removes its listener first, so it fires once.
     * Otherwise the callback is posted to the view's queue. Either way it runs later, never during
     * this call.
     */
    public static void runWhenSized(final View view, final ResultCallback<Point> callback) {
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    removeOnGlobalLayoutListener(view, this);
                    callback.onResult(new Point(view.getWidth(), view.getHeight()));
                }
            });
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(new Point(view.getWidth(), view.getHeight()));
                }
            });
        }
    }

    /**
     * withAlpha replaces the alpha of every color in the state list; alpha is 0 to 255, as
     * produced by toAlphaByte.
     */
    public static void setTextAlpha(int alpha, TextView view) {
        if (view != null) {
            ColorStateList colors = view.getTextColors();
            colors = colors.withAlpha(alpha);
            view.setTextColor(colors);
        }
    }

    /**
     * Maps opacity 0 to 1 onto 0 to 255 by truncation, without clamping; e.g. 0.5f gives 127.
     */
    public static int toAlphaByte(float opacity) {
        return (int) (opacity * 255);
    }

    /**
     * Applies the same visibility to each view, and a null entry throws NullPointerException.
     */
    public static void setVisibility(int visibility, View... views) {
        for (int i = views.length - 1; i >= 0; i--) {
            View currentView = views[i];
            currentView.setVisibility(visibility);
        }
    }

    /**
     * false maps to GONE, so hidden views also give up their layout space.
     */
    public static void setVisible(boolean visible, View... views) {
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    /**
     * Waits for the view's measured size, then fixes its layout width at no more than maxWidth,
     * which replaces a wrap_content or match_parent width with pixels. E.g. a measured width of
     * 800 with maxWidth 600 gives 600. A maxWidth of zero or less schedules nothing.
     */
    public static void setMaxWidth(final View view, final int maxWidth) {
        if(maxWidth > 0) {
            runWhenSized(view, new ResultCallback<Point>() {
                @Override
                public void onResult(Point value) {
                    view.getLayoutParams().width = Math.min(value.x, maxWidth);
                    view.requestLayout();
                }
            });
        }
    }

    public static void applyMaxWidthFromAttributes(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Skipped in the layout editor's edit mode.
        if(!view.isInEditMode()) {
            TypedArray a = view.getContext().obtainStyledAttributes(
                    attributeSet,
                    Attrs.VIEW_STYLE,
                    defStyleAttr,
                    defStyleRes);

            // A default of 0 means no limit, so setMaxWidth then does nothing. The TypedArray is
            // recycled first because it must not be read after recycle.
            int maxWidth = a.getDimensionPixelSize(Attrs.VIEW_STYLE_MAX_WIDTH, 0);

            a.recycle();

            setMaxWidth(view, maxWidth);
        }
    }

    /**
     * Wraps a plain listener so its clicks pass the shared throttle. A listener that is already a
     * ThrottledClickListener is set as it is, so it is not throttled twice. Returns the view for
     * chaining.
     */
    public static <T extends View> T setThrottledClickListener(T view, final OnClickListener clickListener) {
        view.setOnClickListener(
                !(clickListener instanceof ThrottledClickListener)
                        //Create a new throttled click listener with the callback
                        ? new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        clickListener.onClick(v);
                    }
                }
                        //Set it itself, as its already a throttled click listener
                        : clickListener
        );

        return view;
    }

    /**
     * Reads background, padding and minimum size only from the style given by defStyleAttr and
     * defStyleRes, because no AttributeSet is passed; edit mode is skipped.
     */
    public static void applyPaddingFromAttributes(View view, int defStyleAttr, int defStyleRes) {
        if(!view.isInEditMode()) {
            TypedArray a = view.getContext().obtainStyledAttributes(
                    null,
                    Attrs.VIEW_STYLE,
                    defStyleAttr,
                    defStyleRes);

            Drawable backgroundDrawable = a.getDrawable(Attrs.VIEW_STYLE_BACKGROUND);
            if(backgroundDrawable != null) {
                setBackgroundCompat(view, backgroundDrawable);
            }

            // -1 marks an absent value. An all-sides padding takes priority, and the per-side
            // values are read only without it. Any side left unset keeps its current padding.
            int padding = a.getDimensionPixelSize(Attrs.VIEW_STYLE_PADDING, -1);

            if(padding != -1) {
                view.setPadding(padding, padding, padding, padding);
            } else {
                int paddingLeft    = a.getDimensionPixelSize(Attrs.VIEW_STYLE_PADDING_LEFT, -1);
                int paddingTop   = a.getDimensionPixelSize(Attrs.VIEW_STYLE_PADDING_TOP, -1);
                int paddingRight   = a.getDimensionPixelSize(Attrs.VIEW_STYLE_PADDING_RIGHT, -1);
                int paddingBottom = a.getDimensionPixelSize(Attrs.VIEW_STYLE_PADDING_BOTTOM, -1);

                view.setPadding(
                        paddingLeft >= 0 ? paddingLeft : view.getPaddingLeft(),
                        paddingTop >= 0 ? paddingTop : view.getPaddingTop(),
                        paddingRight >= 0 ? paddingRight : view.getPaddingRight(),
                        paddingBottom >= 0 ? paddingBottom : view.getPaddingBottom()
                );
            }

            // Both minimums default to 0, so a style without them clears any earlier minimum size.
            view.setMinimumHeight(a.getDimensionPixelSize(Attrs.VIEW_STYLE_MIN_HEIGHT, 0));
            view.setMinimumWidth(a.getDimensionPixelSize(Attrs.VIEW_STYLE_MIN_WIDTH, 0));

            a.recycle();
        }
    }

    public static void setPadding(View target, Spacing spacing) {
        target.setPadding(spacing.left, spacing.top, spacing.right, spacing.bottom);
    }

    /**
     * Throws UnsupportedOperationException when layout params are null or lack margins, unlike
     * getMargins, which falls back to zeros. requestLayout makes the new margins take effect.
     */
    public static void setMargins(View view, Spacing spacing) {
        if(!(view.getLayoutParams() instanceof MarginLayoutParams)) {
            throw new UnsupportedOperationException(view.getLayoutParams() == null ? "View has no layout params" : view.getLayoutParams() + " does not support margins");
        }

        applyMargins((MarginLayoutParams) view.getLayoutParams(), spacing);
        view.requestLayout();
    }

    /**
     * Changes the params in place without requesting layout, so callers other than setMargins must
     * do that themselves.
     */
    public static void applyMargins(MarginLayoutParams marginLayoutParams, Spacing spacing) {
        marginLayoutParams.topMargin = spacing.top;
        marginLayoutParams.leftMargin = spacing.left;
        marginLayoutParams.bottomMargin = spacing.bottom;
        marginLayoutParams.rightMargin = spacing.right;
    }

    /**
     * Mutable four-edge value used for both margins and padding; the no-argument form is all
     * zeros, and the setters return this so calls chain.
     */
    public static class Spacing {
        public int left;
        public int right;
        public int top;
        public int bottom;

        public Spacing() {
        }

        public Spacing(MarginLayoutParams layoutParams) {
            left = layoutParams.leftMargin;
            right = layoutParams.rightMargin;
            top = layoutParams.topMargin;
            bottom = layoutParams.bottomMargin;
        }

        public Spacing(View viewWithPadding) {
            left = viewWithPadding.getPaddingLeft();
            right = viewWithPadding.getPaddingRight();
            top = viewWithPadding.getPaddingTop();
            bottom = viewWithPadding.getPaddingBottom();
        }

        public Spacing setBottom(int value) {
            this.bottom = value;
            return this;
        }

        public Spacing setLeft(int left) {
            this.left = left;
            return this;
        }

        public Spacing setRight(int right) {
            this.right = right;
            return this;
        }

        public Spacing setTop(int top) {
            this.top = top;
            return this;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "l: %d, t: %d, r: %d, b: %d", left, top, right, bottom);
        }
    }

    /**
     * Forwards a click only when isIntervalElapsed allows it, so the interval counts from the last
     * accepted click anywhere in ViewUtils and not just on this view. onClick is final, so
     * subclasses cannot skip the check.
     */
    public static abstract class ThrottledClickListener implements OnClickListener {
        private final long intervalMillis;

        protected ThrottledClickListener() {
            // Default interval of 300 ms, the same as isClickAllowed.
            this(300);
        }

        public ThrottledClickListener(long milliseconds) {
            intervalMillis = milliseconds;
        }

        protected abstract void onThrottledClick(View v);

        @Override
        public final void onClick(View view) {
            if(isIntervalElapsed(intervalMillis)) {
                onThrottledClick(view);
            }
        }
    }

    public static void setTopPadding(View view, int padding) {
        // Reads the current padding, replaces the top edge and writes all four edges back; the
        // other padding setters follow the same pattern.
        setPadding(view, getPaddings(view).setTop(padding));
    }

    public static void setHorizontalPadding(View view, int padding) {
        setPadding(view, getPaddings(view).setLeft(padding).setRight(padding));
    }

    public static void setBottomMargin(View view, int margin) {
        // Like the other margin setters, this throws when the layout params lack margins:
        // getMargins returns zeros, but setMargins rejects such params.
        setMargins(view, getMargins(view).setBottom(margin));
    }

    public static void setLeftMargin(View view, int margin) {
        setMargins(view, getMargins(view).setLeft(margin));
    }

    public static void setRightMargin(View view, int margin) {
        setMargins(view, getMargins(view).setRight(margin));
    }

    public static void setBottomPadding(View view, int padding) {
        setPadding(view, getPaddings(view).setBottom(padding));
    }

    public static void setLeftPadding(View view, int padding) {
        setPadding(view, getPaddings(view).setLeft(padding));
    }

    public static void setRightPadding(View view, int padding) {
        setPadding(view, getPaddings(view).setRight(padding));
    }

    public static void setTopMargin(View view, int margin) {
        setMargins(view, getMargins(view).setTop(margin));
    }

    public static void setHorizontalMargins(View view, int margin) {
        setMargins(view, getMargins(view).setLeft(margin).setRight(margin));
    }

    /**
     * Suppresses the lint API-level check for a call that needs API level 16 or newer.
     */
    @SuppressLint("NewApi")
    public static void removeOnGlobalLayoutListener(View view, OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    @SuppressLint("NewApi")
    public static void setBackgroundCompat(View view, Drawable backgroundDrawable) {
        view.setBackground(backgroundDrawable);
    }

    public static Drawable getRightDrawable(TextView textView) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the right slot, and any slot may be null.
        return textView.getCompoundDrawables()[2];
    }

    public static Drawable getTopDrawable(TextView textView) {
        return textView.getCompoundDrawables()[1];
    }

    public static Drawable getBottomDrawable(TextView textView) {
        return textView.getCompoundDrawables()[3];
    }

    public static Drawable getLeftDrawable(TextView textView) {
        return textView.getCompoundDrawables()[0];
    }

    /**
     * A resId of 0 or less clears the left drawable; otherwise the drawable is loaded and sized to
     * its intrinsic bounds.
     */
    public static void setLeftDrawable(final TextView textView, final int resId) {
        Drawable drawable = (resId > 0)
                ? ResourceDrawables.getDrawable(textView.getContext(), resId)
                : null;

        setLeftDrawable(textView, drawable, true);
    }

    public static void setRightDrawable(final TextView textView, final int resId) {
        Drawable drawable = (resId > 0)
                ? ResourceDrawables.getDrawable(textView.getContext(), resId)
                : null;

        setRightDrawable(textView, drawable, true);
    }

    /**
     * setCompoundDrawables uses each drawable's existing bounds, so setBounds first sizes the new
     * one to its intrinsic size. The other three slots are read back and passed through unchanged.
     */
    public static void setRightDrawable(TextView textView, Drawable rightDrawable, boolean setBounds) {
        if(setBounds && rightDrawable != null) {
            DrawableUtils.setIntrinsicBounds(rightDrawable);
        }
        textView.setCompoundDrawables(getLeftDrawable(textView), getTopDrawable(textView), rightDrawable, getBottomDrawable(textView));
    }

    /**
     * Passes null with no bounds step, so only the left slot is emptied.
     */
    public static void clearLeftDrawable(TextView textView) {
        setLeftDrawable(textView, null, false);
    }

    public static void clearRightDrawable(TextView textView) {
        setRightDrawable(textView, null, false);
    }

    public static void setLeftDrawable(TextView textView, Drawable leftDrawable, boolean setBounds) {
        if(setBounds && leftDrawable != null) {
            DrawableUtils.setIntrinsicBounds(leftDrawable);
        }
        textView.setCompoundDrawables(leftDrawable, getTopDrawable(textView), getRightDrawable(textView), getBottomDrawable(textView));
    }
}
