/*
 * Static helper that shows a Material dialog with a browser item's path, formatted size and
 * last-modified time.
 */
package actions;

import com.sytenia.s20launcher.R;

import model.FileItem;

import format.FileSizeFormatter;

import android.app.Activity;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the properties of a browser item: its name, path, size (a folder's as FolderSizeTask
 * summed it) and last change.
 */
public final class FileOpener {
    private FileOpener() {
    }

    public static void showProperties(FileItem item, Activity activity) {
        // File.length is unspecified for a directory, so a folder uses the size stored on the
        // item.
        long size = item.file.isDirectory() ? item.size : item.file.length();
        String message = "Path: " + item.file.getAbsolutePath()
                + "\nSize: " + FileSizeFormatter.format(size)
                + "\nModified: " + DateFormat.getDateTimeInstance().format(new Date(item.file.lastModified()));
        // The wrapper lays the app's dialog style over the activity's theme.
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.MaterialAlertDialogTheme))
                .setTitle(item.name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
