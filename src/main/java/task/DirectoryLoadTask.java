/*
 * Each task becomes the newest through a static field when it is constructed, and only the newest
 * may publish its result. The background step lists and sorts the folder; the UI step swaps the
 * fragment's list and current folder, then notifies the adapter.
 */
package task;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists one folder off the UI thread, folders first and then by name. On the UI thread the list
 * replaces the grid's items (the fragment's breadcrumbs) and the folder becomes currentDir. Loads
 * run side by side, so one that ends after a newer load is dropped.
 */
public class DirectoryLoadTask extends AsyncTask<File, Void, ArrayList<FileItem>> {
    private static DirectoryLoadTask latest;
    public final FileBrowserFragment fragment;
    public File directory;

    public DirectoryLoadTask(FileBrowserFragment fragment) {
        this.fragment = fragment;
        // The newest constructed task wins, not the newest started one.
        latest = this;
    }

    @Override
    protected ArrayList<FileItem> doInBackground(File... directories) {
        this.directory = directories[0];
        ArrayList<FileItem> items = new ArrayList<>();
        File[] files = this.directory.listFiles();
        // listFiles gives null for a path that is not a folder or cannot be read; the empty list
        // then still clears the grid.
        if (files == null) {
            return items;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files, then by name ignoring case: A, a.txt, b.txt.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            FileItem item = new FileItem(0);
            item.file = file;
            item.name = file.getName();
            item.size = file.isFile() ? file.length() : 0L;
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> items) {
        if (this != latest) {
            return;
        }
        // Clearing the field makes any older task that finishes later see a mismatch and drop its
        // list.
        latest = null;
        FileBrowserFragment fragment = this.fragment;
        fragment.currentDir = this.directory;
        fragment.breadcrumbs.clear();
        fragment.breadcrumbs.addAll(items);
        fragment.fileAdapter.notifyDataSetChanged();
    }
}
