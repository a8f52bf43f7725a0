/*
 * Cancel-button listener that closes the dialog and takes the fragment's file adapter out of
 * selection mode.
 */
package actions;

import app.filebrowser2.FileBrowserFragment;

import android.content.DialogInterface;

/**
 * Cancel of the recycle bin's delete dialog: nothing is deleted and selection mode ends.
 */
public final class DeleteCancelAction implements DialogInterface.OnClickListener {
    public final FileBrowserFragment fragment;

    public DeleteCancelAction(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.fileAdapter.selectionMode = false;
        // Rebinds every row so each one redraws under the new mode.
        this.fragment.fileAdapter.notifyDataSetChanged();
    }
}
