/*
 * Creates a folder named by the dialog's input inside the fragment's currentDir. Without scoped
 * storage it calls AppUtils.createFolder. With scoped storage it does the same outside restricted
 * folders. Inside a restricted folder it either requests access or, once access is granted,
 * creates the folder through DocumentsContract and checks it with a query. After a success the
 * directory is reloaded and the media scanner is given the new path.
 */
package app.filebrowser2;

import util.AppUtils;

import documents.CursorUtils;
import documents.DocumentFile;
import documents.SafDocumentFile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

/**
 * Confirms the name dialog. Without scoped storage, the dialog stays open when createFolder fails so
 * the input can be corrected.
 */
public final class RenameClickListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final EditText input;
    public final AlertDialog dialog;

    public RenameClickListener(FileBrowserFragment fileBrowserFragment, EditText editText, AlertDialog alertDialog) {
        this.fragment = fileBrowserFragment;
        this.input = editText;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        EditText input = this.input;
        // text is read once, and both the name passed to createFolder and the scanned path come
        // from it; a name of Notes in /sdcard/Docs gives /sdcard/Docs/Notes.
        CharSequence text = input.getText();
        int sdkInt = Build.VERSION.SDK_INT;
        FileBrowserFragment fragment = this.fragment;
        AlertDialog dialog = this.dialog;
        if (AppUtils.isScopedStorage(fragment.activity)) {
            if (!AppUtils.isRestrictedDir(fragment.currentDir)) {
                if (AppUtils.createFolder(fragment.activity, fragment.currentDir.getAbsolutePath(), text)) {
                    fragment.loadDirectory(fragment.currentDir, null);
                }
                AppUtils.hideKeyboard(fragment.activity, input);
                // scanFile runs for the new path whether or not createFolder succeeded, and the
                // dialog closes either way.
                AppUtils.scanFile(fragment.activity, new File(fragment.currentDir.getAbsolutePath() + File.separator + text.toString()));
                dialog.dismiss();
            } else if (!AppUtils.hasSafGrant(fragment.activity, fragment.currentDir)) {
                if (sdkInt > 28) {
                    AppUtils.requestSafAccess(fragment.activity, fragment.cachedFile, fragment.currentDir.getAbsolutePath());
                } else {
                    FileBrowserFragment.showPermissionRequest(fragment, fragment.currentDir.getAbsolutePath());
                }
            } else {
                String absolutePath = fragment.currentDir.getAbsolutePath();
                String[] storageRoots = AppUtils.getStorageRoots(fragment.activity);
                boolean created = false;
                // The access framework route is taken only for folders under the first storage
                // root; for any other folder nothing is created, but the dialog is still dismissed
                // below.
                if (absolutePath.startsWith(storageRoots[0])) {
                    File dir = new File(fragment.currentDir.getAbsolutePath());
                    DocumentFile parent = AppUtils.findDocumentFile(fragment.activity, dir);
                    if (parent != null) {
                        // Create the folder through the storage access framework, then check that it exists
                        String name = text.toString();
                        SafDocumentFile parentTree = (SafDocumentFile) parent;
                        // The parent's tree URI and context are needed by both createDocument and
                        // the existence check below.
                        Uri parentUri = parentTree.uri;
                        Context context = parentTree.context;
                        Uri uri = null;
                        try {
                            // The type string is the DocumentsContract directory MIME type. Any
                            // failure is swallowed and leaves uri null, so created stays false.
                            uri = DocumentsContract.createDocument(context.getContentResolver(), parentUri,
                                    "vnd.android.document/directory", name);
                        } catch (Exception e) {
                        }
                        SafDocumentFile newDir;
                        if (uri != null) {
                            newDir = new SafDocumentFile(context, uri);
                        } else {
                            newDir = null;
                        }
                        if (newDir != null) {
                            ContentResolver contentResolver = newDir.context.getContentResolver();
                            Cursor cursor = null;
                            try {
                                // A row for document_id shows the new document exists. A failed
                                // query is only logged and counts as not created, and the cursor
                                // is closed quietly in every case.
                                cursor = contentResolver.query(newDir.uri, new String[]{"document_id"}, null, null, null);
                                if (cursor.getCount() > 0) {
                                    created = true;
                                }
                            } catch (Exception e) {
                                Log.w("DocumentFile", "Failed query: " + e);
                            } finally {
                                CursorUtils.closeQuietly(cursor);
                            }
                        }
                    }
                    // Unlike the non-scoped path, keyboard hiding and scanning here happen even
                    // when created is false.
                    if (created) {
                        fragment.loadDirectory(fragment.currentDir, null);
                    }
                    AppUtils.hideKeyboard(fragment.activity, input);
                    AppUtils.scanFile(fragment.activity, new File(fragment.currentDir.getAbsolutePath() + File.separator + text.toString()));
                }
                dialog.dismiss();
            }
        } else if (AppUtils.createFolder(fragment.activity, fragment.currentDir.getAbsolutePath(), text)) {
            fragment.loadDirectory(fragment.currentDir, null);
            AppUtils.hideKeyboard(fragment.activity, input);
            AppUtils.scanFile(fragment.activity, new File(fragment.currentDir.getAbsolutePath() + File.separator + text.toString()));
            dialog.dismiss();
        }
    }
}
