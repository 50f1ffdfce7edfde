/*
 * Overlay that dims a container, places a copy of an anchor view over the anchor and points a
 * message bubble at it. Builder.show adds the popover and the copy to the container and makes it
 * visible. Each layout pass in onLayout moves the copy onto the anchor and puts the pointer and
 * bubble below it, or above when the bubble would pass the bottom edge. Dismissing, by the button
 * or, with autoDismiss, by tapping the backdrop, empties and hides the container and then calls
 * the listener.
 */
package com.lanvolix.kryten.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

import java.util.Objects;

import app.util.ViewUtils;

/**
 * Popover view.
 * <p/>
 * Note this class cannot be directly instantiated. Use {@link Builder} instead to create a PopoverView instance.
 */
@SuppressLint("ViewConstructor")
public class PopoverView extends RelativeLayout
{
    private final View anchorView;

    /**
     * Multiplier applied to the pointer's horizontal position only.
     */
    private final float scale;

    /**
     * View resized and moved onto the anchor in every layout pass.
     */
    private final View duplicateView;
    private LinearLayout contentView;
    private final View pointerView;
    /**
     * Gap in pixels between the anchor and the pointer.
     */
    private final int offset;

    private PopoverView(final ViewGroup container, View anchorView, View duplicateView, int offset, float scale,
                        CharSequence message, final OnClickListener listener, boolean autoDismiss)
    {
        super(container.getContext());
        this.anchorView = anchorView;
        this.offset = offset;
        this.scale = scale;
        this.duplicateView = duplicateView;
        RelativeLayout.inflate(container.getContext(), R.layout.view_popover, this);
        setBackgroundResource(R.color.dialog_fade);
        // Being clickable makes the backdrop consume touches instead of passing them to views
        // beneath it.
        setClickable(true);
        pointerView = findViewById(R.id.popover_pointer);
        contentView = findViewById(R.id.popover_content);
        TextView textView = findViewById(R.id.popover_message);
        textView.setText(message);
        View dismissButton = findViewById(R.id.popover_dismissBtn);

        ViewUtils.setThrottledClickListener(dismissButton,
                view -> onDismissButtonClicked(container, listener, view));

        if (autoDismiss)
        {
            // The backdrop becomes a dismiss target only after 1500ms, so taps in the first 1.5
            // seconds leave the popover open.
            postDelayed(() -> setBackgroundDismissListener(container, listener), 1500);
        }
    }

    /**
     * Removes every child of the container, including the duplicate view, before hiding the
     * container and passing the tapped view to the listener.
     */
    private static void dismissPopover(View view, ViewGroup container, OnClickListener listener)
    {
        container.removeAllViews();
        container.setVisibility(GONE);
        if (listener != null)
        {
            listener.onClick(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        Point anchorPosition = ViewUtils.getLocationInWindow(anchorView);
        Point duplicatePosition = ViewUtils.getLocationInWindow(duplicateView);

        duplicateView.getLayoutParams().width = anchorView.getWidth();
        duplicateView.getLayoutParams().height = anchorView.getHeight();

        // Shifts the duplicate by the difference between the two window positions; e.g. an anchor
        // at y=300 and a duplicate at y=50 give setY(250).
        duplicateView.setX(anchorPosition.x - duplicatePosition.x);
        duplicateView.setY(anchorPosition.y - duplicatePosition.y);

        // The bubble is tried below the anchor first; e.g. a copy at y=250, an anchor height of 40
        // and an offset of 10 give y=300, and a 200px bubble fits only when bottom exceeds 500.
        // Otherwise the pointer is turned 180 degrees and placed above the copy.
        float y = duplicateView.getY() + anchorView.getHeight() + offset;
        boolean inBounds = y + contentView.getHeight() < bottom;
        if (!inBounds)
        {
            pointerView.setRotation(180);
            y = duplicateView.getY() - (pointerView.getHeight() + offset);
        }

        // Centres the pointer on the anchor, scaled, with widths halved by integer division; e.g.
        // anchor x=100, width 50, pointer width 20 and scale 1 give x=115.
        pointerView.setX((anchorPosition.x + (anchorView.getWidth() / 2 - pointerView.getWidth() / 2)) * scale);
        pointerView.setY(y);

        // Below the anchor the bubble starts under the pointer; above it, the bubble ends at the
        // pointer's top.
        y = inBounds ? y + pointerView.getHeight() : y - contentView.getHeight();
        contentView.setY(y);
    }

    /**
     * show requires a container, a duplicate view and a message, and reads the anchor's size, so
     * the anchor must be set before show.
     */
    public static class Builder
    {

        private final Context context;
        private ViewGroup container;
        private CharSequence message;
        private int offset;
        private OnClickListener listener;

        private View anchor;
        private View duplicateView;
        private boolean autoDismiss = false;
        private float scale = 1f;

        public Builder(Context context)
        {
            this.context = context;
            // The default gap is R.dimen.padding_10 in pixels until setOffsetRes replaces it.
            offset = context.getResources().getDimensionPixelSize(R.dimen.padding_10);
        }

        public Builder setDuplicateView(View view)
        {
            duplicateView = view;
            duplicateView.setFocusable(false);
            return this;
        }

        public void show()
        {
            Objects.requireNonNull(container, "Must set a duplicate view");
            Objects.requireNonNull(duplicateView, "Must set a duplicate view");
            Objects.requireNonNull(message, "Must set a message");
            container.addView(new PopoverView(container, anchor, duplicateView, offset, scale, message, listener, autoDismiss));
            // The duplicate is added after the popover, so in the default drawing order it is
            // drawn above the dimmed backdrop, sized to the anchor's current width and height.
            container.addView(duplicateView, new ViewGroup.LayoutParams(anchor.getWidth(), anchor.getHeight()));
            container.setVisibility(View.VISIBLE);
        }

        public Builder setScale(float scale)
        {
            this.scale = scale;
            return this;
        }

        public Builder setListener(OnClickListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss)
        {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setDuplicateLayout(@LayoutRes int layoutRes)
        {
            // Inflates against the container without attaching, so the container should be set
            // first for the root to get its layout params.
            return setDuplicateView(LayoutInflater.from(context).inflate(layoutRes, container, false));
        }

        @SuppressWarnings("UnusedReturnValue")
        public Builder setMessageRes(@StringRes int message)
        {
            return setMessage(context.getString(message));
        }

        public Builder setMessage(CharSequence message)
        {
            this.message = message;
            return this;
        }

        public Builder setOffsetRes(@DimenRes int offset)
        {
            // Resource id 0 sets a zero gap instead of looking up a dimension.
            this.offset = offset != 0 ? context.getResources().getDimensionPixelSize(offset) : 0;
            return this;
        }

        public Builder setContainer(ViewGroup container)
        {
            this.container = container;
            return this;
        }

        public Builder setAnchor(View v)
        {
            anchor = v;
            return this;
        }
    }

    private static void onDismissButtonClicked(ViewGroup container, OnClickListener listener, View view)
    {
        dismissPopover(view, container, listener);
    }

    private static void onBackgroundTapped(ViewGroup container, OnClickListener listener, View view)
    {
        dismissPopover(view, container, listener);
    }

    private void setBackgroundDismissListener(ViewGroup container, OnClickListener listener)
    {
        try
        {
            ViewUtils.setThrottledClickListener(this, view -> onBackgroundTapped(container, listener, view));
        }
        catch (Exception ignored)
        {
        }
    }
}
