/* Stand-in for Google Mobile Ads' AdSize: only the 320x50 dp banner size, converted to pixels by display density. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (heightDp * density + 0.5f);
    }
}
