/*
 * Moves the selection into trashDir one item per run. Each item is put on the clipboard in mode 1,
 * then FileOperationTask is started with trashCallback.
 */
package app.filebrowser2;

import util.AppUtils;

import task.FileOperationTask;

import android.widget.Toast;

import java.io.File;

import model.FileItem;

public final class TrashNextTask implements Runnable {
    public final ReloadCallback owner;

    public TrashNextTask(ReloadCallback reloadCallback) {
        this.owner = reloadCallback;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.selectedItems != null) {
            if (this.owner.fragment.selectedItems.size() == 0) {
                // Once the list is drained, a toast is posted 500 ms later on scrollView. It shows
                // only if the fragment is still attached and allSelected is false.
                this.owner.fragment.scrollView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (TrashNextTask.this.owner.fragment.isAdded() && !TrashNextTask.this.owner.fragment.allSelected) {
                            Toast.makeText(TrashNextTask.this.owner.fragment.activity, "File(s) moved to Recycle Bin", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 500);
                return;
            }
            File file = ((FileItem) this.owner.fragment.selectedItems.get(0)).file;
            this.owner.fragment.selectedItems.remove(0);
            // The trash folder itself is not moved into trashDir; it is reported as done through
            // trashCallback.onSuccess without any file operation.
            if (file.getName().equals(".Launcher Trash")) {
                this.owner.fragment.trashCallback.onSuccess();
                return;
            }
            AppUtils.setClipboard(file, 1);
            new FileOperationTask(this.owner.fragment, AppUtils.getClipboardMode(), this.owner.fragment.trashCallback).execute(new File[]{this.owner.fragment.trashDir});
        }
    }
}
