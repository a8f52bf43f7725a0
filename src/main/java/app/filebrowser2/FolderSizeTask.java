/*
 * Adds up the size of the fragment's context item on a worker thread, then shows its properties.
 * FileMenuClickListener starts it after showing the progress dialog. run stores the total in the
 * item's size field, then posts back to the UI thread to close that dialog and call
 * FileOpener.showProperties.
 */
package app.filebrowser2;

import model.FileItem;

import actions.FileOpener;

import java.io.File;
import java.util.LinkedList;

public final class FolderSizeTask implements Runnable {
    public final FileMenuClickListener task;

    public FolderSizeTask(FileMenuClickListener fileMenuClickListener) {
        this.task = fileMenuClickListener;
    }

    @Override
    public final void run() {
        File[] children;
        FileMenuClickListener fileMenuClickListener = this.task;
        // The item is read once here, so the size goes into the entry that was current when the
        // thread began.
        FileItem fileItem = fileMenuClickListener.fragment.contextItem;
        File root = fileItem.file;
        long totalSize = 0;
        if (!(root == null || !root.exists())) {
            if (!root.isDirectory()) {
                totalSize = root.length();
            } else {
                // Walk the directory tree with a queue and add up all file sizes
                LinkedList linkedList = new LinkedList();
                linkedList.add(root);
                while (!linkedList.isEmpty()) {
                    // remove(0) takes from the front, so folders are visited level by level, and a
                    // folder whose listFiles returns null adds nothing. Example: a.txt of 100
                    // bytes plus sub/b.txt of 50 bytes gives 150; folders themselves count 0.
                    File current = (File) linkedList.remove(0);
                    if (current.exists() && (children = current.listFiles()) != null) {
                        if (children.length != 0) {
                            for (File child : children) {
                                if (child.isDirectory()) {
                                    linkedList.add(child);
                                } else {
                                    totalSize += child.length();
                                }
                            }
                        }
                    }
                }
            }
        }
        fileItem.size = totalSize;
        fileMenuClickListener.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // The guard avoids dismissing a dialog that is gone or one tied to a detached
                    // fragment or finishing activity. Any exception left is printed, and the
                    // properties are still shown.
                    if (FolderSizeTask.this.task.fragment.progressDialog.isShowing() && FolderSizeTask.this.task.fragment.isAdded() && !FolderSizeTask.this.task.fragment.activity.isFinishing()) {
                        FolderSizeTask.this.task.fragment.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FileOpener.showProperties(FolderSizeTask.this.task.fragment.contextItem, FolderSizeTask.this.task.fragment.activity);
            }
        });
    }
}
