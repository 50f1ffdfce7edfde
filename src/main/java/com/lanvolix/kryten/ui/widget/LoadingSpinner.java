/*
 * Pull-to-refresh indicator image driven by PtrFrameLayout callbacks. While the user pulls,
 * onUIPositionChange sets rotation and alpha from the pull percentage; onUIRefreshBegin starts an
 * endless rotation animator, and onUIReset stops it and re-enables pull tracking. refreshComplete
 * freezes the pull-driven updates from the end of a refresh until the next reset. Attach, detach
 * and visibility changes also start or stop the animator, so it runs only while the view is shown.
 */
package com.lanvolix.kryten.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import logging.Logger;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Image view that rotates and fades with the pull-to-refresh drag. Once
 * a refresh starts, it will also spin continuously.
 */
public class LoadingSpinner extends AppCompatImageView implements PtrUIHandler
{

    private ObjectAnimator spinnerAnimator;
    private boolean refreshComplete;

    public LoadingSpinner(Context context)
    {
        super(context);
        initAnimator();
    }

    public LoadingSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAnimator();
    }

    private void initAnimator()
    {
        // One turn from 0 to 359 degrees every 1200ms, repeating without end; each repeat restarts
        // at 0 and eases in and out.
        spinnerAnimator = ObjectAnimator.ofFloat(this, ROTATION, 0f, 359f);
        spinnerAnimator.setDuration(1200);
        spinnerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        spinnerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinnerAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void setAnimRunning(boolean animationEnabled)
    {
        // Acts only on a change of state, so repeated calls neither restart a running spin nor
        // cancel twice.
        if (spinnerAnimator.isRunning() != animationEnabled)
        {
            if (animationEnabled)
            {
                spinnerAnimator.start();
            }
            else
            {
                spinnerAnimator.cancel();
            }
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame)
    {
        Logger.verbose(getClass().getSimpleName(), "onUIRefreshComplete()");
        refreshComplete = true;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Logger.verbose(getClass().getSimpleName(), "onUIRefreshPrepare()");
        // Restores endless repeating before each refresh.
        spinnerAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Logger.verbose(getClass().getSimpleName(), "onUIRefreshBegin()");
        setAnimRunning(true);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator)
    {
        // E.g. a 50% pull while touched gives alpha 0.5 and rotation 60 degrees; once released,
        // alpha is 1 only above 99% and 0 otherwise. Rotation is 120 degrees per full pull.
        float multiplier = ptrIndicator.getCurrentPercent();

        if (!refreshComplete)
        {
            // rotate with the pull; while touched the alpha follows the pull, otherwise
            // the spinner is only shown once the pull is complete
            setAlpha(isUnderTouch ? multiplier : multiplier > .99f ? 1f : 0f);
            setRotation(multiplier * 120f);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame)
    {
        Logger.verbose(getClass().getSimpleName(), "onUIReset()");
        setAnimRunning(false);
        refreshComplete = false;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        updateAnimationState();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        setAnimRunning(false);
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        updateAnimationState();
    }

    private void updateAnimationState()
    {
        // Only an attached, VISIBLE spinner keeps the animator running; hiding or detaching
        // cancels it.
        setAnimRunning(isAttachedToWindow() && getVisibility() == VISIBLE);
    }
}
