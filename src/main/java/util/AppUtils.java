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
        float width = container.getWidth() > 0 ? container.getWidth() : metrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / metrics.density));
    }

    /**
     * True for an entry the browser can't read or list: one it may not read, or, from Android 11
     * on, the app-private Android/data and Android/obb folders of a volume and what lies in them.
     */
    public static boolean isRestricted(java.io.File file) {
        if (!file.canRead()) {
            return true;
        }
        return android.os.Build.VERSION.SDK_INT >= 30 && file.getAbsolutePath().matches(".*/Android/(data|obb)(/.*)?");
    }

    /** True for a folder the grid doesn't open: a restricted one, or a hidden one (name starting with "."). */
    public static boolean isRestrictedDirectory(java.io.File directory) {
        return isRestricted(directory) || directory.getName().startsWith(".");
    }

    /** True when the file's extension has a video MIME type. */
    public static boolean isVideoFile(Context context, java.io.File file) {
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(android.net.Uri.fromFile(file).toString());
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null && mimeType.toLowerCase().startsWith("video/");
    }

    /** The folder the sidebar's Audio shortcut opens, under the fixed "/sdcard" root like the others. */
    public static java.io.File getAudioDirectory() {
        return new java.io.File("/sdcard/" + android.os.Environment.DIRECTORY_MUSIC);
    }
}
