package com.welveza.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.util.ViewUtils;

import t2.BaseImageView;

/**
 * ImageView that applies max width from attributes, keeps the drawable's aspect ratio under
 * FIT_XY, and reports size changes.
 */
public class ImageView extends BaseImageView {
    private SizeChangeListener sizeChangeListener;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(attrs, 0, 0);
    }

    // ===========================================================
    // Initializers
    // ===========================================================

    /**
     * Called during the initialization of the view.  Applies padding and other attributes.
     *
     * @param attrs Attributes for the view.
     */
    protected void initialize(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (isInEditMode()) {
            return;
        }

        if (attrs == null) {
            ViewUtils.applyPaddingFromAttributes(this, defStyleAttr, defStyleRes);
        }

        ViewUtils.applyMaxWidthFromAttributes(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // ImageView does not maintain aspect ratio for ScaleType FIT_XY.

        if (getScaleType() == ScaleType.FIT_XY) {
            Drawable drawable = getDrawable();

            // Drawables with no intrinsic size report -1. Requiring both values to be positive
            // also keeps the divisions below off zero.
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                int wMode = MeasureSpec.getMode(widthMeasureSpec);
                int hMode = MeasureSpec.getMode(heightMeasureSpec);

                int wSize = MeasureSpec.getSize(widthMeasureSpec);
                int hSize = MeasureSpec.getSize(heightMeasureSpec);

                // Width modes other than AT_MOST are treated as unbounded, so a Math.min below is
                // decided by the aspect ratio alone.
                if (wMode == MeasureSpec.AT_MOST) {
                    // With no width given, fall back to the drawable's own width.
                    if (wSize == 0) {
                        wSize = drawable.getIntrinsicWidth();
                    }
                } else {
                    wSize = Integer.MAX_VALUE;
                }

                if (hMode == MeasureSpec.AT_MOST) {
                    // With no height given, fall back to the drawable's own height.
                    if (hSize == 0) {
                        hSize = drawable.getIntrinsicHeight();
                    }
                } else {
                    hSize = Integer.MAX_VALUE;
                }

                // With both dimensions unspecified or both exact, super's result is kept.
                if (wMode == MeasureSpec.UNSPECIFIED && hMode == MeasureSpec.UNSPECIFIED) {
                    // already set
                } else if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
                    // already set
                } else if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
                    // Example: a 300x300 bound with a 400x200 drawable gives ratio 2.0 against
                    // 1.0, so the result is 300x150.
                    if (wSize > 0 && hSize > 0) {
                        float aspectRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
                        float desiredRatio = (float) wSize / (float) hSize;

                        if (aspectRatio >= desiredRatio) {
                            // We should match horizontally.
                            setMeasuredDimension(wSize, (int) (wSize / aspectRatio));
                        } else {
                            // We should match vertically.
                            setMeasuredDimension((int) (hSize * aspectRatio), hSize);
                        }
                    }
                } else if (wMode == MeasureSpec.EXACTLY) {
                    // The drawable may have different aspect ratio than the view's measured aspect ratio.
                    // Make sure that we don't honour the drawable's AR here if the view does set new dimensions.
                    setMeasuredDimension(getMeasuredWidth(), Math.min(hSize, getMeasuredWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()));
                } else if (hMode == MeasureSpec.EXACTLY) {
                    // The same as above: The drawable may have different aspect ratio than the view's measured aspect ratio.
                    setMeasuredDimension(Math.min(wSize, getMeasuredHeight() * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()), getMeasuredHeight());
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeChangeListener != null) {
            // The listener runs after super, with the same values.
            sizeChangeListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public static interface SizeChangeListener {

        public void onSizeChanged(View view, int w, int h, int oldw, int oldh);

    }

}
