/*
 * Ad SDK callbacks for the settings banner: activity.adView is shown inside adContainer only after
 * a successful load, and the container collapses on failure so it leaves no empty space.
 */
package u1;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.sytenia.s20launcher.activity.SettingsActivity;

/** Puts the settings banner in its container once it loads; empties and hides it when it fails. */
public class SettingsAdListener extends AdListener {

    public final SettingsActivity activity;

    public SettingsAdListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        activity.adContainer.removeAllViews();
        activity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.adContainer.setVisibility(View.VISIBLE);
        // Clears the container first, so a repeated load does not add the banner twice.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);
    }
}
