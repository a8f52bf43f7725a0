/*
 * Hosts the preference screens inside fragLayout, applying the user's stored locale before the
 * layout is inflated and styling the toolbar by theme mode. Nested screens are swapped in through
 * onPreferenceStartFragment and stacked for back navigation. When ads are not removed, it builds
 * an adaptive banner sized to its container and forwards pause, resume and destroy to it. Request
 * codes 16 (background) and 17 (storage) lead to a follow-up dialog after either a permission
 * request or a returned activity, using the self field set in onCreate as context.
 */
package com.sytenia.s20launcher.activity;

import E1.StoragePermissionAction;
import util.AppUtils;
import E1.BackgroundPermissionAction;

import F1.DialogHelper;

import app.filebrowser2.PreferencesFragment;

import u1.SettingsAdListener;

import u3.LocaleParser;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sytenia.s20launcher.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class SettingsActivity extends ColorActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    public Toolbar toolbar;
    public static final int initialCode = 0;
    public AdView adView;
    public SettingsActivity self;
    public AdSize adSize;
    public LinearLayout adContainer;

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);

        // Code 16 handles the background permission and 17 the storage permission, and any other
        // code is ignored. For either code, when AppUtils.checkPermission returns true for -1 a
        // dialog offers to request the permission; otherwise a not-granted message is shown.
        if (i != 16) {
            if (i != 17) {
                return;
            }
            if (AppUtils.checkPermission(self, -1)) {
                DialogHelper.showDialog(self, self.getString(R.string.title_grant_storage_permission),
                        self.getString(R.string.snack_grant_storage_permission),
                        (dialog, which) -> AppUtils.requestStoragePermission(self));
            } else {
                AppUtils.showMessage(self, self.getString(R.string.snack_permission_not_granted));
            }
        } else if (AppUtils.checkPermission(self, -1)) {
            DialogHelper.showDialog(self, self.getString(R.string.title_grant_background_permission),
                    self.getString(R.string.snack_grant_background_permission),
                    (dialog, which) -> AppUtils.requestBackgroundPermission(self));
        } else {
            AppUtils.showMessage(self, self.getString(R.string.snack_permission_not_granted));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        getWindow().getDecorView();
        super.onCreate(bundle);

        Locale locale;
        // An empty stored code, or one LocaleParser cannot turn into a Locale, falls back to the
        // system locale.
        String localeCode = AppSettings.getString(R.string.locale, "");
        locale = LocaleParser.parse(localeCode);
        if (locale == null || localeCode.isEmpty()) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        // The locale is pushed into the resources before setContentView, so the inflated layout
        // and later getString calls use its strings. Locale.setDefault extends it to
        // default-locale formatting in this process.
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        Locale.setDefault(locale);

        setContentView(R.layout.activity_settings);

        SettingsActivity self = SettingsActivity.this;
        self.self = self;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_settings);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        if (AppSettings.getThemeMode().equals("0")){
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_dark, null));
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK);
        } else if (AppSettings.getThemeMode().equals("1")){
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
            toolbar.setTitleTextColor(Color.WHITE);
        } else {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setTitleTextColor(Color.WHITE);
        }

        // Only a fresh start adds the root PreferencesFragment. After recreation the fragment
        // manager restores the current screen, and a replace here would discard it.
        if (bundle == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.fragLayout, new PreferencesFragment());
            transaction.commit();
        }

        adContainer = findViewById(R.id.ad_container);
        if (!HomeActivity.adsRemoved) {
            // The adaptive height is in dp, so it is converted to pixels before it becomes the
            // container height reserved for the banner.
            adSize = AppUtils.getAdaptiveAdSize(this.self, this.adContainer);
            adContainer.getLayoutParams().height = AppUtils.dpToPx(adSize.getHeight());

            adView = new AdView(this.self);
            adView.setAdUnitId(getString(R.string.ad_unit_id));
            adView.setAdSize( adSize );
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd( adRequest );



            adView.setAdListener( new SettingsAdListener(this) );

        } else {
            // With ads removed, no AdView is created, which leaves adView null for the lifecycle
            // methods below.
            adContainer.setVisibility( View.GONE);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adView stays null when ads are removed, hence the null checks here and in onPause and
        // onResume.
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        // A preference without a target fragment is still reported as handled by returning true,
        // so nothing else acts on the click.
        String fragment = preference.getFragment();
        if (fragment == null) {
            return true;
        }

        Fragment instantiate = Fragment.instantiate(this, fragment, preference.getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fragLayout, instantiate);
        // Adding to the back stack lets Back return to the previous screen.
        // commitAllowingStateLoss lets the swap go through even after state is saved, at the cost
        // of it not being restored.
        transaction.addToBackStack(instantiate.getTag());
        transaction.commitAllowingStateLoss();
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        SettingsActivity activity = this.self;
        // An empty grant array, as delivered when a request is interrupted, is ignored.
        if (iArr.length <= 0) {
            return;
        }
        if (i != 16) {
            // Zero is PackageManager.PERMISSION_GRANTED, so only a granted first result leads to
            // the follow-up dialog; a denial shows nothing.
            if (i == 17 && iArr[0] == 0) {
                DialogHelper.showDialog(activity, activity.getString(R.string.title_grant_storage_permission),
                        activity.getString(R.string.snack_grant_storage_permission), new StoragePermissionAction(activity));
            }
        } else if (iArr[0] == 0) {
            DialogHelper.showDialog(activity, activity.getString(R.string.title_grant_background_permission),
                    activity.getString(R.string.snack_grant_background_permission),
                    new BackgroundPermissionAction(activity));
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
