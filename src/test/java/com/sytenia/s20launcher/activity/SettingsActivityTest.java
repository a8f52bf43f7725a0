/*
 * Robolectric tests for SettingsActivity. They cover the theme and language read at start from the
 * "app" preferences, moving from the main preference screen to a sub-screen and its permission
 * request, the banner container's size and visibility, the fallback when the stored language can't
 * be parsed, and the dialogs that permission results lead to. setUp turns the static
 * HomeActivity.adsRemoved on, so most tests run with the banner hidden. tearDown turns it off and
 * restores the JVM default Locale, because both are static and would otherwise carry into later
 * tests in the same process.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.filebrowser2.PreferencesFragment;
import com.sytenia.s20launcher.R;
import u1.SettingsAdListener;
import util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * This is captured when JUnit builds the test instance, which happens before setUp and before
     * any activity can change the default.
     */
    private final Locale startLocale = Locale.getDefault();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Tests commit values here before setupActivity, because each assertion checks what the
        // activity shows right after it is created.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app", 0);
        // With ads removed, the first test expects the ad container to be GONE straight after
        // creation.
        HomeActivity.adsRemoved = true;
    }

    @After
    public void tearDown() {
        Locale.setDefault(startLocale);
        HomeActivity.adsRemoved = false;
    }

    @Test
    public void opensInStoredThemeAndLanguageAndOpensSubScreen() {
        // Theme mode "1" is expected to give the blue toolbar, and "de" the German title
        // "Einstellungen".
        prefs.edit().putString("theme_mode", "1").putString("locale", "de").commit();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        assertEquals(ContextCompat.getColor(activity, R.color.blue),
                ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Einstellungen", activity.toolbar.getTitle());
        assertEquals(View.GONE, activity.adContainer.getVisibility());

        FragmentManager fm = activity.getSupportFragmentManager();
        PreferencesFragment main = (PreferencesFragment) fm.findFragmentById(R.id.fragLayout);
        assertNotNull(main.findPreference("theme_mode"));
        main.findPreference("permissions").performClick();
        // The click only schedules the fragment transaction, so the main looper must run before
        // the container is looked up again; a back-stack count of 1 shows the sub-screen was
        // pushed rather than swapped in without history.
        shadowOf(Looper.getMainLooper()).idle();

        PreferencesFragment sub = (PreferencesFragment) fm.findFragmentById(R.id.fragLayout);
        assertEquals(1, fm.getBackStackEntryCount());
        sub.findPreference("storage_permission").performClick();
        // Request code 17 is the one the storage permission request uses, and the last test feeds
        // the same code back.
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void bannerHoldsItsHeightThenHidesOnFailureOrShowsOnLoad() {
        // This overrides setUp for this test only, so the activity builds and loads a banner.
        HomeActivity.adsRemoved = false;
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Height is reserved before any load: the AdSize stub gives 50 dp, so this is dpToPx(50),
        // for example 50 px at density 1.
        assertEquals(AppUtils.dpToPx(activity.adSize.getHeight()), activity.adContainer.getLayoutParams().height);
        // Running the looper delivers the no-fill failure that the stub AdView posted in loadAd,
        // and that failure hides the container.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.adContainer.getVisibility());

        // Calling onAdLoaded directly stands for a successful load, which should show the
        // container with the ad view as its first child.
        new SettingsAdListener(activity).onAdLoaded();
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertEquals(activity.adView, activity.adContainer.getChildAt(0));
    }

    @Test
    public void unparseableLanguageFallsBackToSystem() {
        // "??" is not a locale code, so the activity is expected to keep the system locale rather
        // than apply something half-parsed.
        prefs.edit().putString("locale", "??").commit();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(Resources.getSystem().getConfiguration().locale, activity.getResources().getConfiguration().locale);
    }

    @Test
    public void permissionResultsLeadToDialogOrMessage() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        // Empty permission and result arrays under code 17 must not open any dialog.
        activity.onRequestPermissionsResult(17, new String[0], new int[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // A result of 0 is PERMISSION_GRANTED; confirming the dialog then opens the
        // all-files-access settings screen under code 17.
        activity.onRequestPermissionsResult(17, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        clickOk();
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(17, next.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, next.intent.getAction());

        // Code 16 is checked while READ_EXTERNAL_STORAGE is still not granted, so only the
        // not-granted toast appears.
        activity.onActivityResult(16, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.snack_permission_not_granted), ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the same code 16 result leads to a dialog whose OK opens
        // battery-optimization settings, again under code 16.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onActivityResult(16, Activity.RESULT_OK, null);
        clickOk();
        next = shadow.getNextStartedActivityForResult();
        assertEquals(16, next.requestCode);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next.intent.getAction());
    }

    /**
     * This expects the latest dialog to be an androidx AlertDialog. Idling the looper afterwards
     * runs any work the click handler posted.
     */
    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
