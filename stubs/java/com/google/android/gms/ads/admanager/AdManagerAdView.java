// Stand-in for the Google Ad Manager banner view (absent from play-services-ads 19.0.1); loads no real ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSizes(AdSize... adSizes) { this.adSizes = adSizes; }

    public AdSize[] getAdSizes() { return adSizes; }

    /** The size of the shown ad: none is ever shown here. */
    public AdSize getAdSize() { return null; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /** Requests an ad; there is no ad network here, so the listener hears "no fill" on the main thread. */
    public void loadAd(AdManagerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(AdLoader.ERROR_CODE_NO_FILL, "No fill", "com.google.android.gms.ads"));
            }
        });
    }

    public void pause() { }

    public void resume() { }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
