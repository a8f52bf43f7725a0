/*
 * Builds the fixed list of minibar entries, each pairing an integer action id with a localised
 * label and an icon resource. The list is built fresh, in this order, on every call.
 * AppPreferences matches saved ids against it, so the id constants are the stable keys that get
 * persisted.
 */
package E1;

import android.content.Context;

import com.sytenia.s20launcher.R;

import java.util.Arrays;
import java.util.List;

/** The minibar entries: the app's own screens, each run by its action id. */
public class ShortcutHandler {

    /**
     * These values are saved as text by AppPreferences, so changing one makes saved selections
     * stop matching it.
     */
    public static final int FILE_BROWSER = 1;
    public static final int SETTINGS = 2;
    public static final int WALLPAPERS = 3;
    public static final int MINIBAR_EDITOR = 4;

    public static List<MinibarItem> getItems(Context context) {
        // Arrays.asList gives a fixed-size list; adding to it or removing from it throws
        // UnsupportedOperationException.
        return Arrays.asList(
                new MinibarItem(FILE_BROWSER, context.getString(R.string.minibar_file_browser), R.drawable.ic_home_root),
                new MinibarItem(SETTINGS, context.getString(R.string.minibar_settings), R.drawable.ic_minibar_settings),
                new MinibarItem(WALLPAPERS, context.getString(R.string.minibar_wallpapers), R.drawable.ic_minibar_wallpapers),
                new MinibarItem(MINIBAR_EDITOR, context.getString(R.string.minibar_editor), R.drawable.ic_minibar_editor));
    }

    /** One minibar entry; entries are equal when their ids are. */
    public static class MinibarItem {
        public final Integer id;
        public final String label;
        public final int icon;

        public MinibarItem(Integer id, String label, int icon) {
            this.id = id;
            this.label = label;
            this.icon = icon;
        }

        @Override
        public boolean equals(Object o) {
            // Integer.equals compares the boxed values; == would compare references and is
            // reliable only for cached small values.
            return o instanceof MinibarItem && ((MinibarItem) o).id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
