/* Stand-in for Google Mobile Ads' MobileAds: initialisation does nothing; the ad service is not rebuilt here. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String applicationCode) {
        // No ad service to start.
    }
}
