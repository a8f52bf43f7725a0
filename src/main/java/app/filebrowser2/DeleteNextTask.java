/*
 * Deletes one selected entry per run. It takes the head of the fragment's selectedItems, removes
 * it from the list and passes it to DeleteFilesTask with refreshCallback. A run that finds the
 * list empty reports completion with a toast instead.
 */
package app.filebrowser2;

import android.widget.Toast;

import java.io.File;

import actions.DeleteFilesTask;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment.DeleteStep;

public final class DeleteNextTask implements Runnable {
    public final DeleteStep owner;

    public DeleteNextTask(DeleteStep deleteStep) {
        this.owner = deleteStep;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.selectedItems.size() == 0) {
            Toast.makeText(this.owner.fragment.activity, "File(s) deleted", Toast.LENGTH_LONG).show();
            return;
        }
        File file = ((FileItem) this.owner.fragment.selectedItems.get(0)).file;
        this.owner.fragment.selectedItems.remove(0);
        new DeleteFilesTask(this.owner.fragment, this.owner.fragment.refreshCallback).execute(new File[]{file});
    }
}
