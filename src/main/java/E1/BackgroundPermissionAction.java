/*
 * A dialog button listener that keeps the activity it was built with and, on a click, launches the
 * system app-details screen for this package, with the result coming back to that activity.
 */
package E1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * OK of the dialog that follows a granted background request: opens the app's system settings
 * page, where its background use is set; the return reaches onActivityResult with code 16.
 */
public class BackgroundPermissionAction implements DialogInterface.OnClickListener {

    public final Activity activity;

    public BackgroundPermissionAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package:" URI picks this app's page. The button index is not checked, so the
        // listener acts the same on whichever button it is set on.
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())), 16);
    }
}
