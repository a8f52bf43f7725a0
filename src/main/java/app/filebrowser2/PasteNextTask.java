/*
 * Pastes the selection into currentDir one item per run. Each run takes the head of selectedItems
 * and puts it on the clipboard in move or copy mode according to clipboardIsCut. It then starts
 * FileOperationTask with pasteCallback. When the list is empty, the run shows move_done or
 * copy_done instead.
 */
package app.filebrowser2;

import com.sytenia.s20launcher.R;

import util.AppUtils;

import task.FileOperationTask;

import android.widget.Toast;

import java.io.File;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment.PasteStep;

public final class PasteNextTask implements Runnable {
    public final PasteStep owner;

    public PasteNextTask(PasteStep pasteStep) {
        this.owner = pasteStep;
    }

    @Override
    public final void run() {
        File file;
        // A null list means nothing is queued, so the run does nothing, not even the toast.
        if (this.owner.fragment.selectedItems != null) {
            if (this.owner.fragment.selectedItems.size() == 0) {
                // The toast needs the fragment to still be attached; a detached fragment gets no
                // message.
                if (this.owner.fragment.isAdded()) {
                    if (this.owner.fragment.clipboardIsCut.booleanValue()) {
                        Toast.makeText(this.owner.fragment.activity, this.owner.fragment.activity.getString(R.string.move_done), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this.owner.fragment.activity, this.owner.fragment.activity.getString(R.string.copy_done), Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            file = ((FileItem) this.owner.fragment.selectedItems.get(0)).file;
            this.owner.fragment.selectedItems.remove(0);
            // The item reaches FileOperationTask only through the clipboard, because execute
            // receives just the destination folder. The mode must therefore be set first.
            if (this.owner.fragment.clipboardIsCut.booleanValue()) {
                AppUtils.setClipboard(file, 1);
            } else {
                AppUtils.setClipboard(file, 0);
            }
            new FileOperationTask(this.owner.fragment, AppUtils.getClipboardMode(), this.owner.fragment.pasteCallback).execute(new File[]{this.owner.fragment.currentDir});
        }
    }
}
