/*
 * Shows the wallpaper grid in two columns, with a banner ad unless ads are removed. The ad view is
 * added to its container only once an ad loads, the container is hidden on failure, and pause,
 * resume and destroy are forwarded to the ad. Leaving through the back button or Back finishes
 * with a fade-out. The attached flag follows the window's attach and detach callbacks.
 */
package com.sytenia.s20launcher.activity;

import util.AppUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.filebrowser.WallpaperAdapter;

import decoration.GridSpacingDecoration;

public class WallpapersActivity extends Activity {
    public AdView adView;
    /**
     * Starts true, is set again by onAttachedToWindow and is cleared by onDetachedFromWindow.
     */
    public boolean attached = true;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallpaper);

        LinearLayout adContainer = findViewById(R.id.ad_container);
        if (!HomeActivity.adsRemoved) {
            AdSize adSize = AppUtils.getAdaptiveAdSize(this, adContainer);
            adContainer.getLayoutParams().height = AppUtils.dpToPx(adSize.getHeight());

            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_unit_id_banner_wallpapers_activity));
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdFailedToLoad(LoadAdError err) {
                    super.onAdFailedToLoad(err);
                    // On failure the container is emptied and collapsed, so no blank space is kept
                    // for the banner.
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public final void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                    // Removing views first matters when onAdLoaded fires again: adView already has
                    // this parent, and adding a view that has a parent throws
                    // IllegalStateException.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }

        RecyclerView recycler = findViewById(R.id.recycler_wallpapers);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new GridSpacingDecoration(this, 2));
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        // A null item animator turns off change and move animations for the grid.
        recycler.setItemAnimator(null);
        final WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(this);
        recycler.setAdapter(wallpaperAdapter);

        ((View) findViewById(R.id.wallpapers_back_button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        // overridePendingTransition after finish sets the closing animation: no
                        // motion for the screen underneath and a fade-out for this one.
                        overridePendingTransition(R.anim.no_op, R.anim.fade_out);
                    }
                });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public final void onBackPressed() {
        // Back skips the default handling and uses the same finish and fade-out as the back
        // button.
        finish();
        overridePendingTransition(R.anim.no_op, R.anim.fade_out);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
}
