/*
 * OK-button listener bound to one file: it closes the dialog and starts a DeleteFilesTask for that
 * file, passing on the fragment and the callback.
 */
package actions;

import callback.TaskCallback;

import app.filebrowser2.FileBrowserFragment;

import android.content.DialogInterface;

import java.io.File;

/**
 * OK of the recycle bin's delete dialog: deletes the file for good; the callback goes on with the
 * rest of the selection.
 */
public final class DeleteConfirmAction implements DialogInterface.OnClickListener {
    public final FileBrowserFragment fragment;
    public final TaskCallback<Void> callback;
    public final File file;

    public DeleteConfirmAction(FileBrowserFragment fragment, TaskCallback<Void> callback, File file) {
        this.fragment = fragment;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An AsyncTask can execute only once, so each click makes a new task. The task reports to
        // the callback from onPostExecute.
        new DeleteFilesTask(this.fragment, this.callback).execute(this.file);
    }
}
