/*
 * Shows the default wallpaper behind a Lottie animation and, when the animation ends, opens
 * HomeActivity without a transition and closes itself. An intent carrying an apply_icon_pack extra
 * first has that package name stored in preferences and the icon pack reloaded before the home
 * screen opens.
 */
package com.sytenia.s20launcher.activity;

import E1.IconPackManager;
import util.AppUtils;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.sytenia.s20launcher.R;

/**
 * Animated Launch Screen.
 *
 */

public class SplashActivity extends AppCompatActivity  {

    public static final int initialFlag = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();

        // An icon pack passed in the intent is stored and applied right away.
        if (intent.hasExtra("apply_icon_pack")) {
            IconPackManager iconPackManager = IconPackManager.getInstance(this);

            // The literal "app" is never empty, so this always opens the private preferences file
            // named "app" rather than the package default.
            SharedPreferences defPrefs = getSharedPreferences(TextUtils.isEmpty("app") ? getPackageName() + "_preferences" : "app", MODE_PRIVATE);
            defPrefs.edit().putString(this.getString(R.string.icon_pack_package), intent.getStringExtra("apply_icon_pack")).apply();
            // The value is written with apply, which updates the in-memory preferences at once,
            // before reloadIconPack is called.
            iconPackManager.reloadIconPack();
        }

        ImageView imageView = findViewById(R.id.rom_wallpaper_image);

        int wallpaperDrawableID = R.drawable.default_wallpaper;
        RequestManager requestManager = Glide.with(this);
        RequestBuilder<Drawable> requestBuilder = requestManager.as(Drawable.class);
        // Glide decodes the bundled wallpaper drawable and sets it on the background image.
        requestBuilder.load(wallpaperDrawableID).into(imageView);

        LottieAnimationView lottieAnimationView = findViewById(R.id.as_loader);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Only the end of the animation moves on; a cancelled animation leaves the splash on
            // screen.
            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // finish runs only when startActivity succeeds. On failure a toast is shown and
                // the splash stays, so the user still has a screen.
                try {
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    AppUtils.showToast(SplashActivity.this,R.string.toast_cant_launch_activity);
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
