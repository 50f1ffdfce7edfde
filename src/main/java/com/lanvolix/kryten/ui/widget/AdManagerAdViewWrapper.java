package com.lanvolix.kryten.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;

import com.lanvolix.kryten.util.AdHelper;

import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * A helper view that contains a {@link AdManagerAdView}
 * that is configured from the ad sizes and ad unit id xml attributes, converted by {@link AdHelper}.
 */
public class AdManagerAdViewWrapper extends FrameLayout {

    private AdManagerAdView adView;

    public AdManagerAdViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdView(attrs, 0, 0);
    }

    /**
     * Initialise the ad view using the ad sizes and ad unit id xml attributes
     */
    private void initAdView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Styleable index 0 holds the ad sizes string and index 1 holds the ad unit id. The array
        // is recycled right after both reads.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdManagerAdViewWrapper, defStyleAttr, defStyleRes);
        final AdHelper dataHelper = App.requireInstance().getDataHelper();
        // set the ad sizes and unit id read from the attributes on a new ad view
        adView = new AdManagerAdView(getContext());
        adView.setAdSizes(dataHelper.parseAdSizes(a.getString(0)));
        adView.setAdUnitId(dataHelper.normalizeAdUnitId(a.getString(1)));
        a.recycle();


        // The ad is exposed to accessibility services under a generic ad description.
        adView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        adView.setContentDescription(getResources().getString(R.string.acc_ad));

        // embed the ad view centred in the wrapper view
        addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Returns the controller created during construction. It is set for every instance built
     * through the constructor.
     */
    public AdManagerAdView getAdView() {
        return adView;
    }
}
