/*
 * Positive button for the access prompt. It asks the storage access framework for currentDir,
 * using the fragment's cachedFile, then cancels the dialog so any cancel listener runs as well.
 */
package app.filebrowser2;

import util.AppUtils;

import android.content.DialogInterface;

public final class ReloadClickListener implements DialogInterface.OnClickListener {
    public final FileBrowserFragment fragment;

    public ReloadClickListener(FileBrowserFragment fileBrowserFragment) {
        this.fragment = fileBrowserFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.requestSafAccess(this.fragment.activity, this.fragment.cachedFile, this.fragment.currentDir.getAbsolutePath());
        dialogInterface.cancel();
    }
}
