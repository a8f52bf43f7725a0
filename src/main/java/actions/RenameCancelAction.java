/*
 * Cancel-button listener of the rename dialog; it keeps the fragment and the name field so it can
 * hide the keyboard before closing.
 */
package actions;

import util.AppUtils;

import app.filebrowser2.FileBrowserFragment;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Cancel of the rename dialog: hides the keyboard and closes the dialog.
 */
public final class RenameCancelAction implements DialogInterface.OnClickListener {
    public final FileBrowserFragment fragment;
    public final EditText input;

    public RenameCancelAction(FileBrowserFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The keyboard is taken down explicitly, because the field had focus, and only then is the
        // dialog closed.
        AppUtils.hideKeyboard(this.fragment.activity, this.input);
        dialog.dismiss();
    }
}
