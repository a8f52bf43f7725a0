/*
 * Dialog button listener that only closes the dialog it was pressed in, whatever the button.
 */
package app.filebrowser2;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
