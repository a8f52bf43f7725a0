/*
 * Preference screen inflated from R.xml.preferences at the given root key, storing into the "app"
 * file so AppPreferences reads the same values. After inflation, it wires the two permission
 * entries, on whichever screen holds them, to the AppUtils request helpers for the hosting
 * activity.
 */
package app.filebrowser2;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sytenia.s20launcher.R;

import util.AppUtils;

/**
 * The settings screen, or one of its sub-screens when opened with a root key. Values go to the
 * "app" preferences that AppPreferences reads.
 */
public class PreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must come before setPreferencesFromResource, because preferences bind to the
        // manager's file as they are inflated; naming the file later would leave them on the
        // default file.
        getPreferenceManager().setSharedPreferencesName("app");
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // The permission entries live on a sub-screen, so they are absent from the others.
        Preference storage = findPreference(getString(R.string.pref_storage_permission));
        if (storage != null) {
            storage.setOnPreferenceClickListener(preference -> {
                // requireActivity throws when the fragment is detached, and a click arrives only
                // while it is attached.
                AppUtils.requestStoragePermission(requireActivity());
                return true;
            });
        }
        Preference background = findPreference(getString(R.string.pref_background_permission));
        if (background != null) {
            background.setOnPreferenceClickListener(preference -> {
                AppUtils.requestBackgroundPermission(requireActivity());
                return true;
            });
        }
    }
}
