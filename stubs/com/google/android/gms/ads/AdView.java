/* Stand-in for Google Mobile Ads' AdView: an empty view that loads no ads; the ad service is not rebuilt here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Nothing is fetched; the view stays empty.
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}

    public AdSize getAdSize() {
        return AdSize.BANNER;
    }
}
