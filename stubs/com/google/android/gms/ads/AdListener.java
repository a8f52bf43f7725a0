// Stand-in for the ad service's listener: no ad service is rebuilt here. AdView calls it back.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
