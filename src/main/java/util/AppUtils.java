/*
 * Stateless static helpers plus one piece of process-wide state, the file browser's clipboard. The
 * storage helpers share documentId: it maps a path on a removable volume to an external-storage
 * document id, and grantedTree matches that id against the app's persisted write grants.
 * findDocumentFile, hasSafGrant and isRestrictedDir build on these two, so file code can fall back
 * to document writes.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

/**
 * The app's shared helpers: sizes, messages, permissions and the file browser's file helpers.
 */
public class AppUtils {

    public static int dpToPx(float dp) {
        // Uses the system density, not the activity's; at density 2.75, 16 dp gives 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void showToast(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** The anchored adaptive banner size for the container's width (the screen's when unmeasured). */
    public static AdSize getAdaptiveAdSize(Activity activity, View container) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Before layout the container's width is 0, so the screen width is used; 1080 px at
        // density 2.75 gives a 392 dp banner.
        float width = container.getWidth() > 0 ? container.getWidth() : metrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / metrics.density));
    }

    private static final String[] STORAGE_PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Whether the storage permission is granted; a request code of 0 or more also asks for it when it is not. */
    public static boolean checkPermission(Activity activity, int requestCode) {
        // Only the read permission is checked, while both are requested; a negative request code
        // checks without asking.
        boolean granted = androidx.core.content.ContextCompat.checkSelfPermission(activity, STORAGE_PERMISSIONS[0])
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (!granted && requestCode >= 0) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
        }
        return granted;
    }

    /** Asks for the storage permission; the answer reaches onRequestPermissionsResult with code 17. */
    public static void requestStoragePermission(Activity activity) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 17);
    }

    /** Asks to let the app run in the background (no battery optimisation); the answer reaches onActivityResult with code 16. */
    public static void requestBackgroundPermission(Activity activity) {
        activity.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                android.net.Uri.parse("package:" + activity.getPackageName())), 16);
    }

    /**
     * True for an entry the browser can't read or list: one it may not read, or, from Android 11
     * on, the app-private Android/data and Android/obb folders of a volume and what lies in them.
     */
    public static boolean isRestricted(java.io.File file) {
        if (!file.canRead()) {
            return true;
        }
        // The pattern needs a slash or the end of the path after data or obb, so /Android/database
        // does not match.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && file.getAbsolutePath().matches(".*/Android/(data|obb)(/.*)?");
    }

    /** True for a folder the grid doesn't open: a restricted one, or a hidden one (name starting with "."). */
    public static boolean isRestrictedDirectory(java.io.File directory) {
        return isRestricted(directory) || directory.getName().startsWith(".");
    }

    /** True when the file's extension has a video MIME type. */
    public static boolean isVideoFile(Context context, java.io.File file) {
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(android.net.Uri.fromFile(file).toString());
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown or missing extension gives a null type and therefore false.
        return mimeType != null && mimeType.toLowerCase().startsWith("video/");
    }

    /** The folder the sidebar's Audio shortcut opens, under the fixed "/sdcard" root like the others. */
    public static java.io.File getAudioDirectory() {
        // With the platform's Music folder name this is /sdcard/Music.
        return new java.io.File("/sdcard/" + android.os.Environment.DIRECTORY_MUSIC);
    }

    /** The request code of the storage-access (folder tree) request; its result goes to the browser's handlePendingAction. */
    public static final int SAF_REQUEST_CODE = 42;
    /**
     * The clipboard is a single shared slot: each setClipboard replaces the previous file, and it
     * lasts only as long as the process.
     */
    private static java.io.File clipboardFile;
    /**
     * Readers get this through getClipboardMode; FileOperationTask takes its mode from its
     * constructor instead.
     */
    private static int clipboardMode;

    /** Puts one file on the browser's clipboard: mode 0 copies it on paste, mode 1 moves it. */
    public static void setClipboard(java.io.File file, int mode) {
        clipboardFile = file;
        clipboardMode = mode;
    }

    public static java.io.File getClipboardFile() {
        return clipboardFile;
    }

    public static int getClipboardMode() {
        return clipboardMode;
    }

    /**
     * Whether writes off the primary storage need a folder-tree grant (the storage access framework,
     * API 21 on): always, unless the app holds all-files access (API 30 on).
     */
    public static boolean isScopedStorage(Context context) {
        // Below API 21 this is always false; from API 30 on, all-files access for the primary
        // storage also makes it false.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && !(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && android.os.Environment.isExternalStorageManager(new java.io.File("/sdcard")));
    }

    /** True for a folder on a removable volume (not the primary storage), which the plain file API can't write. */
    public static boolean isRestrictedDir(java.io.File directory) {
        // A folder counts whenever documentId maps it to a removable volume, whether or not a
        // grant exists.
        return documentId(directory) != null;
    }

    /** The roots of the removable volumes, in the order the system lists them. */
    public static String[] getStorageRoots(Context context) {
        java.util.ArrayList<String> roots = new java.util.ArrayList<>();
        // Entry 0 is the primary storage and is skipped; an entry is null when its volume is not
        // available.
        java.io.File[] dirs = androidx.core.content.ContextCompat.getExternalFilesDirs(context, null);
        for (int index = 1; index < dirs.length; ++index) {
            if (dirs[index] != null) {
                // Cuts off the app-specific suffix: /storage/ABCD-1234/Android/data/pkg/files
                // gives /storage/ABCD-1234.
                roots.add(dirs[index].getAbsolutePath().split("/Android")[0]);
            }
        }
        return roots.toArray(new String[0]);
    }

    /** Whether the user granted write access to a folder tree that holds the directory. */
    public static boolean hasSafGrant(Context context, java.io.File directory) {
        return grantedTree(context, directory) != null;
    }

    /** Asks the user to pick a folder tree to grant; the result reaches the activity's onActivityResult with SAF_REQUEST_CODE. */
    public static void requestSafAccess(Activity activity, java.io.File file, String path) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE);
        String id = documentId(new java.io.File(path));
        // A path off removable volumes has no id, so the picker opens at its default place;
        // EXTRA_INITIAL_URI needs API 26, and the substring keeps VOL:, the volume root's document
        // id.
        if (id != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Opens the picker at the volume's root, the folder to pick.
            intent.putExtra(android.provider.DocumentsContract.EXTRA_INITIAL_URI, android.provider.DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents", id.substring(0, id.indexOf(':') + 1)));
        }
        activity.startActivityForResult(intent, SAF_REQUEST_CODE);
    }

    /** The directory as a document of a granted tree, or null without a grant. */
    public static documents.DocumentFile findDocumentFile(Context context, java.io.File directory) {
        android.net.Uri tree = grantedTree(context, directory);
        if (tree == null) {
            return null;
        }
        // Uses the directory's own document id resolved inside the granted tree, so a subfolder of
        // the grant is addressed directly.
        return new documents.SafDocumentFile(context, android.provider.DocumentsContract.buildDocumentUriUsingTree(tree, documentId(directory)));
    }

    /** Creates the named folder in the parent through the plain file API; false when it can't be made. */
    public static boolean createFolder(Activity activity, String parentPath, CharSequence name) {
        // mkdir makes only the last level, so a missing parent or an existing folder gives false;
        // an empty name never touches the disk.
        return name.length() > 0 && new java.io.File(parentPath, name.toString()).mkdir();
    }

    public static void hideKeyboard(Context context, View view) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Tells the media store that the file changed. */
    public static void scanFile(Context context, java.io.File file) {
        // No MIME type or callback is given, so the scanner infers the type and the caller is not
        // told when it finishes.
        android.media.MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** "VOLUME:relative/path" for a folder on a removable volume, as the external storage provider names it; null elsewhere. */
    private static String documentId(java.io.File directory) {
        // Maps /mnt/media_rw to /storage first. Limit 4 keeps the rest of the path whole:
        // /storage/VOL/a/b splits into empty, storage, VOL and a/b, giving VOL:a/b, while
        // /storage/VOL alone gives VOL:.
        String[] parts = directory.getAbsolutePath().replaceFirst("^/mnt/media_rw/", "/storage/").split("/", 4);
        // Paths on primary storage under emulated or self, and any path outside /storage, give
        // null.
        if (parts.length < 3 || !parts[1].equals("storage") || parts[2].equals("emulated") || parts[2].equals("self")) {
            return null;
        }
        return parts[2] + ":" + (parts.length > 3 ? parts[3] : "");
    }

    /** The persisted, writable tree grant that holds the directory, or null. */
    private static android.net.Uri grantedTree(Context context, java.io.File directory) {
        String id = documentId(directory);
        if (id == null) {
            return null;
        }
        for (android.content.UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            String treeId = android.provider.DocumentsContract.getTreeDocumentId(permission.getUri());
            // A tree id ending in a colon is a whole-volume grant and covers every id on that
            // volume. Otherwise the added slash lets a VOL:Music grant match VOL:Music/Rock but
            // not VOL:Musical. Read-only grants are skipped, and the first match wins.
            if (permission.isWritePermission() && (id.equals(treeId) || id.startsWith(treeId.endsWith(":") ? treeId : treeId + "/"))) {
                return permission.getUri();
            }
        }
        return null;
    }
}
