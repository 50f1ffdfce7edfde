// Stand-in for the Google Mobile Ads SDK listener of a loaded Ad Manager banner (absent from play-services-ads 19.0.1).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public interface OnAdManagerAdViewLoadedListener {
    void onAdManagerAdViewLoaded(AdManagerAdView adView);
}
