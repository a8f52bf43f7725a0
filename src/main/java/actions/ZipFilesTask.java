/*
 * AsyncTask that writes the selected items into one zip archive on a background thread. Back on
 * the main thread, it passes the archive to scanFile or shows a failure toast, and then reloads
 * the fragment's current folder. The item list is copied into a new list at construction, so later
 * changes to the caller's list do not reach the running task. Only directories[0] is used.
 */
package actions;

import util.AppUtils;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import task.FileOperationTask;

/**
 * Writes the files into a zip archive of the given name in the folder given to execute. A file
 * under that folder keeps its relative path in the archive, any other its name. The grid reloads
 * when done.
 */
public class ZipFilesTask extends AsyncTask<File, Void, File> {
    public final FileBrowserFragment fragment;
    public final ArrayList<FileItem> files;
    public final String name;

    public ZipFilesTask(FileBrowserFragment fragment, List<FileItem> files, String name) {
        this.fragment = fragment;
        this.files = new ArrayList<>(files);
        this.name = name;
    }

    @Override
    protected File doInBackground(File... directories) {
        File archive = new File(directories[0], this.name);
        // The trailing separator makes the prefix test match whole folder names only; e.g. base
        // /sdcard/Doc/ does not match /sdcard/Docs/a.txt.
        String base = directories[0].getAbsolutePath() + File.separator;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (FileItem item : this.files) {
                String path = item.file.getAbsolutePath();
                // With base /sdcard/Doc/, /sdcard/Doc/sub/a.txt becomes entry sub/a.txt, while
                // /other/b.txt becomes b.txt. Two items that give the same entry name make
                // putNextEntry throw a ZipException, an IOException, and that fails the whole
                // archive.
                out.putNextEntry(new ZipEntry(path.startsWith(base) ? path.substring(base.length()) : item.file.getName()));
                try (InputStream in = new FileInputStream(item.file)) {
                    FileOperationTask.pipe(in, out);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // The stream is already closed when the catch runs. The partly written file is
            // removed, and null tells onPostExecute to show the toast.
            archive.delete();
            return null;
        }
        return archive;
    }

    @Override
    protected void onPostExecute(File archive) {
        if (archive == null) {
            Toast.makeText(this.fragment.activity, "Unable to create " + this.name, Toast.LENGTH_SHORT).show();
        } else {
            AppUtils.scanFile(this.fragment.activity, archive);
        }
        // The folder reloads after success and after failure alike.
        this.fragment.loadDirectory(this.fragment.currentDir, null);
    }
}
