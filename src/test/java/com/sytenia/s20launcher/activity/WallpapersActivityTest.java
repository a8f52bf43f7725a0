/*
 * Robolectric test for WallpapersActivity: the wallpaper grid shows two columns at 480 px wide,
 * tapping the first tile sets default_wallpaper through WallpaperManager, and the back button
 * finishes the activity.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpapersActivityTest {

    @Test
    public void tapSetsWallpaperAndBackFinishes() {
        // adsRemoved is static, so it is on only while the activity is created and then switched
        // back off for the other tests.
        HomeActivity.adsRemoved = true;
        WallpapersActivity activity = Robolectric.setupActivity(WallpapersActivity.class);
        HomeActivity.adsRemoved = false;
        RecyclerView grid = activity.findViewById(R.id.recycler_wallpapers);
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would give null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.drawable.default_wallpaper));

        activity.findViewById(R.id.wallpapers_back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
