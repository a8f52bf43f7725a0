// Stand-in for the ad service's banner size: no ad service is rebuilt here. An anchored adaptive
// banner is the given width and a standard banner's 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /**
     * Width and context are ignored here; the real call derives the banner's height from the given
     * width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(50);
    }

    public int getHeight() {
        return height;
    }
}
