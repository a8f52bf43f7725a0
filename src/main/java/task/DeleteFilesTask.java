/*
 * Extracts the FileItem's archive in the background into the first folder passed to execute. On
 * the UI thread it then reports any failure and calls loadDirectory on currentDir. Success means
 * at least one entry was read with no I/O error; the first error stops extraction and leaves any
 * files already written.
 */
package task;

import util.AppUtils;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The main menu's unzip: extracts the one selected archive into the folder given to execute, then
 * reloads the grid. An archive with no entries, or one that can't be read, shows a toast.
 */
public class DeleteFilesTask extends AsyncTask<File, Void, Boolean> {
    public final FileBrowserFragment fragment;
    public final FileItem item;

    public DeleteFilesTask(FileBrowserFragment fragment, FileItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    protected Boolean doInBackground(File... directories) {
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(this.item.file))) {
            // The counter rises after every entry, folders included, so an archive that holds only
            // folder entries still counts as extracted.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ++entries) {
                File target = new File(directories[0], entry.getName());
                // Canonical paths resolve .. and links, so an entry such as ../x lands outside the
                // folder and fails the whole task.
                if (!target.getCanonicalPath().startsWith(directories[0].getCanonicalPath() + File.separator)) {
                    throw new IOException("Bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates the parents first, because an archive may list a file without entries
                // for its folders.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // pipe copies only this entry, since the zip stream stops reading at the
                    // entry's end; closing out leaves in open for the next entry.
                    FileOperationTask.pipe(in, out);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return entries > 0;
    }

    @Override
    protected void onPostExecute(Boolean extracted) {
        if (!extracted) {
            Toast.makeText(this.fragment.activity, "Unable to unzip " + this.item.name, Toast.LENGTH_SHORT).show();
        }
        // Scans and reloads currentDir, not the folder extracted into, whether or not extraction
        // succeeded.
        AppUtils.scanFile(this.fragment.activity, this.fragment.currentDir);
        this.fragment.loadDirectory(this.fragment.currentDir, null);
    }
}
