// Stand-in for the Google Ad Manager request (absent from play-services-ads 19.0.1): holds the custom targeting.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

/**
 * Unlike the SDK's class, this one doesn't extend AdRequest.
 */
public class AdManagerAdRequest {
    private final Bundle customTargeting;

    private AdManagerAdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() { return customTargeting; }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public AdManagerAdRequest build() { return new AdManagerAdRequest(new Bundle(customTargeting)); }
    }
}
