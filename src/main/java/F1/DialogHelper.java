/*
 * Static helper that builds and shows a two-button AlertDialog on the given activity.
 */
package F1;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Shows a question with OK and Cancel; OK runs the given action. */
public class DialogHelper {

    public static void showDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
        // Cancel has no listener, so it only dismisses the dialog. The activity must still be
        // running, because show attaches a window to it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
