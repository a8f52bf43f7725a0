/*
 * Runs one paste in the background and reports on the UI thread, with null for success or the
 * IOException that stopped it. The source comes from the shared clipboard, while the mode comes
 * from the constructor. The static helpers try plain file paths first and fall back to documents
 * in a granted tree through AppUtils; copy and delete recurse through folders.
 */
package task;

import util.AppUtils;

import callback.TaskCallback;

import app.filebrowser2.FileBrowserFragment;

import documents.DocumentFile;
import documents.SafDocumentFile;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.DocumentsContract;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pastes the clipboard file into the folder given to execute: mode 0 copies it, mode 1 moves it.
 * A name already taken there gets " (n)" before its extension. Where the plain file API can't
 * write (a removable volume), a granted folder tree is written instead. When done, the grid reloads
 * and the callback hears of the result.
 */
public class FileOperationTask extends AsyncTask<File, Void, Exception> {
    public final FileBrowserFragment fragment;
    public final int mode;
    public final TaskCallback<Void> callback;
    public File target;

    public FileOperationTask(FileBrowserFragment fragment, int mode, TaskCallback<Void> callback) {
        this.fragment = fragment;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(File... directories) {
        File source = AppUtils.getClipboardFile();
        try {
            if (source == null || !source.exists()) {
                throw new IOException("Nothing to paste");
            }
            // Moving a file into the folder it already sits in does nothing and still reports
            // success.
            if (this.mode == 1 && directories[0].equals(source.getParentFile())) {
                this.target = source;
                return null;
            }
            this.target = freeName(new File(directories[0], source.getName()));
            // Copying folder /a into /a/b gives the target /a/b/a, which lies under /a/ and is
            // refused; the added separator keeps /ab apart from /a.
            if (this.target.getAbsolutePath().startsWith(source.getAbsolutePath() + File.separator)) {
                throw new IOException("Cannot paste a folder into itself");
            }
            directories[0].mkdirs();
            // A move tries renameTo first. When that fails, or when copying, the source is copied,
            // and a move then deletes it; a failed delete is reported even though the copy
            // remains.
            if (this.mode != 1 || !source.renameTo(this.target)) {
                copy(this.fragment.activity, source, this.target);
                if (this.mode == 1 && !delete(this.fragment.activity, source)) {
                    throw new IOException("Unable to remove " + source.getName());
                }
            }
            return null;
        } catch (IOException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        // Reloads in both cases, because a failed paste may still have written part of the target.
        this.fragment.loadDirectory(this.fragment.currentDir, null);
        if (error == null) {
            // Scans the target so the media store sees it; a move within one folder scans the
            // unchanged source.
            AppUtils.scanFile(this.fragment.activity, this.target);
            this.callback.onSuccess();
        } else {
            Toast.makeText(this.fragment.activity, error.getMessage(), Toast.LENGTH_LONG).show();
            this.callback.onFailure(error);
        }
    }

    /** The file, or "name (n).ext" with the first n that is free. */
    public static File freeName(File file) {
        String name = file.getName();
        // Sets where the suffix goes: folders, names without a dot and names starting with a dot
        // such as .nomedia get it at the end, while photo.jpg becomes photo (1).jpg, then photo
        // (2).jpg.
        int dot = file.isDirectory() || name.lastIndexOf('.') <= 0 ? name.length() : name.lastIndexOf('.');
        File free = file;
        for (int n = 1; free.exists(); ++n) {
            free = new File(file.getParentFile(), name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        return free;
    }

    /** Copies a file, or a folder with all it holds. */
    public static void copy(Context context, File source, File target) throws IOException {
        if (source.isDirectory()) {
            // When mkdirs fails, as on a removable volume, the folder is created as a document in
            // a granted tree instead.
            if (!target.mkdirs() && createDocument(context, target, DocumentsContract.Document.MIME_TYPE_DIR) == null) {
                throw new IOException("Unable to create " + target.getName());
            }
            // A null listing copies the folder empty.
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(context, child, new File(target, child.getName()));
                }
            }
            return;
        }
        // Both streams close when done, even when pipe throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = openOutput(context, target)) {
            pipe(in, out);
        }
    }

    /** Writes all that is left in the stream to the output; neither is closed. */
    public static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
    }

    /** Deletes a file, or a folder with all it holds; false when something stays. */
    public static boolean delete(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; anything left behind makes the parent's delete below
                // fail.
                delete(context, child);
            }
        }
        if (file.delete()) {
            return true;
        }
        // Falls back to the document provider when the plain delete fails; findDocumentFile only
        // ever returns a SafDocumentFile, which the cast relies on.
        DocumentFile document = AppUtils.findDocumentFile(context, file);
        try {
            return document != null && DocumentsContract.deleteDocument(context.getContentResolver(), ((SafDocumentFile) document).uri);
        } catch (Exception e) {
            return false;
        }
    }

    private static OutputStream openOutput(Context context, File target) throws IOException {
        try {
            return new FileOutputStream(target);
        } catch (IOException e) {
            Uri uri = createDocument(context, target, "application/octet-stream");
            if (uri == null) {
                throw e;
            }
            return context.getContentResolver().openOutputStream(uri);
        }
    }

    /** Creates the file or folder in its parent's granted tree; null without a grant or on failure. */
    private static Uri createDocument(Context context, File target, String mimeType) {
        DocumentFile parent = AppUtils.findDocumentFile(context, target.getParentFile());
        try {
            return parent == null ? null : DocumentsContract.createDocument(context.getContentResolver(), ((SafDocumentFile) parent).uri, mimeType, target.getName());
        } catch (Exception e) {
            return null;
        }
    }
}
