// Stand-in for the Google Mobile Ads SDK AdListener of the SDK version the app calls (onAdFailedToLoad(LoadAdError)); replaces 19.0.1's.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(LoadAdError error) { }

    public void onAdOpened() { }

    public void onAdLoaded() { }

    public void onAdClicked() { }

    public void onAdImpression() { }
}
