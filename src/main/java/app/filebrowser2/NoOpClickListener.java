/*
 * Dialog button listener with an empty body, for buttons that need no action of their own.
 */
package app.filebrowser2;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
