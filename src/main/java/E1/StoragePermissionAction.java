/*
 * Dialog button listener that sends the held activity to the system screen for this app's storage
 * access, choosing the screen by Android version, with the result coming back to that activity.
 */
package E1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * OK of the dialog that follows a granted storage request: opens the system page where the app
 * gets access to all files (the app's own settings page before Android 11); the return reaches
 * onActivityResult with code 17.
 */
public class StoragePermissionAction implements DialogInterface.OnClickListener {

    public final Activity activity;

    public StoragePermissionAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The all-files-access settings action exists only from API 30 (R), so older devices get
        // the app-details page, where the storage permission is switched.
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        // Both actions take the "package:" URI naming this app.
        activity.startActivityForResult(new Intent(action, Uri.parse("package:" + activity.getPackageName())), 17);
    }
}
