/*
 * Gathers the files to compress and hands them to ZipFilesTask. The first half walks the
 * fragment's selection, putting plain files straight into the shared fileList and passing
 * directories to collectFilesRecursive. The second half runs on the UI thread. There it either
 * warns that the list is empty or starts the archive job for currentDir, then closes the main
 * menu, reloads the folder and leaves selection mode.
 */
package app.filebrowser2;

import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import actions.ZipFilesTask;

import model.FileItem;

import strings.StringFormatter;

public final class CompressTask implements Runnable {
    public final FileMenuItemListener owner;

    public CompressTask(FileMenuItemListener fileMenuItemListener) {
        this.owner = fileMenuItemListener;
    }

    @Override
    public final void run() {
        // fileList is reused between runs, so it is emptied first; otherwise files from an earlier
        // compression would go into the new archive.
        if (this.owner.fragment.fileList.size() > 0) {
            this.owner.fragment.fileList.clear();
        }
        this.owner.fragment.collectSelectedItems();
        if (this.owner.fragment.selectedItems.size() != 0) {
            for (int i = 0; i < this.owner.fragment.selectedItems.size(); i++) {
                FileItem fileItem = (FileItem) this.owner.fragment.selectedItems.get(i);
                if (fileItem != null) {
                    // A directory is handed to collectFilesRecursive instead of being added to the
                    // list itself.
                    if (!fileItem.file.isDirectory()) {
                        this.owner.fragment.fileList.add(fileItem);
                    } else {
                        this.owner.fragment.collectFilesRecursive(fileItem.file);
                    }
                }
            }
        }
        this.owner.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (CompressTask.this.owner.fragment.fileList.size() == 0) {
                    Toast.makeText(CompressTask.this.owner.fragment.activity, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
                    return;
                }
                Calendar instance = Calendar.getInstance();
                // The stamp has fourteen digits, from year down to seconds, so two archives made
                // within the same second get the same name.
                String format = new SimpleDateFormat("yyyyMMddHHmmss").format(instance.getTime());
                new ZipFilesTask(CompressTask.this.owner.fragment, CompressTask.this.owner.fragment.fileList, StringFormatter.format("Zipped-", format, ".zip")).execute(new File[]{CompressTask.this.owner.fragment.currentDir});
                CompressTask.this.owner.fragment.mainMenu.dismiss();
                CompressTask.this.owner.fragment.loadDirectory(CompressTask.this.owner.fragment.currentDir, null);
                FileBrowserFragment fileBrowserFragment = CompressTask.this.owner.fragment;
                fileBrowserFragment.fileAdapter.selectionMode = false;
                fileBrowserFragment.allSelected = Boolean.valueOf(false);
                fileBrowserFragment.fileAdapter.notifyDataSetChanged();
            }
        });
    }
}
