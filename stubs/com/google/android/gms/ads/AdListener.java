/* Stand-in for Google Mobile Ads' AdListener: callbacks with empty defaults, for callers to override. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}
}
