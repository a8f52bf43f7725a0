/*
 * OK-button listener of the rename dialog. It reads the typed name and renames the file inside its
 * own parent folder. On success it passes both paths to scanFile and reloads the fragment's
 * current folder; otherwise it shows a toast.
 */
package actions;

import util.AppUtils;

import shared.CounterHolder;

import app.filebrowser2.FileBrowserFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * OK of the rename dialog: gives the file the typed name in its folder and reloads the grid. A
 * blank or taken name, or a failed rename, shows a toast.
 */
public final class RenameTask implements DialogInterface.OnClickListener {
    public final EditText input;
    public final File file;
    public final CounterHolder counterHolder;
    public final FileBrowserFragment fragment;
    public final Activity activity;

    public RenameTask(EditText input, File file, CounterHolder counterHolder, FileBrowserFragment fragment, Activity activity) {
        this.input = input;
        this.file = file;
        this.counterHolder = counterHolder;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so spaces around the name are dropped; e.g. "  a.txt " becomes "a.txt".
        String name = this.input.getText().toString().trim();
        File target = new File(this.file.getParentFile(), name);
        AppUtils.hideKeyboard(this.activity, this.input);
        // The checks stop at the first that is true, so an empty name or an existing target never
        // reaches renameTo and no file is overwritten. Renaming to the current name counts as
        // taken. A name holding a separator resolves below the parent, e.g. "x/y" gives
        // parent/x/y.
        if (name.isEmpty() || target.exists() || !this.file.renameTo(target)) {
            Toast.makeText(this.activity, "Unable to rename " + this.file.getName(), Toast.LENGTH_SHORT).show();
        } else {
            // Both paths go to scanFile: the old one, which no longer exists, and the new one.
            AppUtils.scanFile(this.activity, this.file);
            AppUtils.scanFile(this.activity, target);
            this.fragment.loadDirectory(this.fragment.currentDir, null);
        }
        // Dismissed on both branches.
        dialog.dismiss();
    }
}
