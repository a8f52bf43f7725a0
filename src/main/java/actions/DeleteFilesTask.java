/*
 * AsyncTask that deletes the files on a background thread through FileOperationTask.delete. Back
 * on the main thread, it reloads the fragment's current folder, passes each file to scanFile and
 * then reports success or failure to the callback.
 */
package actions;

import util.AppUtils;

import callback.TaskCallback;

import app.filebrowser2.FileBrowserFragment;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import task.FileOperationTask;

/**
 * Deletes the given files for good (folders with all they hold), reloads the grid and tells the
 * callback.
 */
public class DeleteFilesTask extends AsyncTask<File, Void, Boolean> {
    public final FileBrowserFragment fragment;
    public final TaskCallback<Void> callback;
    public File[] files;

    public DeleteFilesTask(FileBrowserFragment fragment, TaskCallback<Void> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        // Kept because onPostExecute receives only the result, and it must scan the same files.
        this.files = files;
        boolean deleted = true;
        for (File file : files) {
            // The non-short-circuit &= still calls delete after an earlier failure, so every file
            // is tried; any single failure makes the result false, e.g. true, false, true gives
            // false.
            deleted &= FileOperationTask.delete(this.fragment.activity, file);
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        // The folder reloads and the files are scanned whether or not every delete succeeded.
        this.fragment.loadDirectory(this.fragment.currentDir, null);
        for (File file : this.files) {
            AppUtils.scanFile(this.fragment.activity, file);
        }
        if (deleted) {
            this.callback.onSuccess();
        } else {
            this.callback.onFailure(new IOException("Unable to delete"));
        }
    }
}
