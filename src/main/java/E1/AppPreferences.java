/*
 * Wraps the private "app" SharedPreferences in a process-wide singleton whose keys are string
 * resource ids, turned into their text through the stored application context on every read and
 * write. init must run before getInstance returns anything but null. init rebuilds the singleton
 * only when the application context differs from the stored one, so calling it from every screen
 * costs little. Writes go through apply, so they are queued rather than finished on return.
 * getMinibarItems joins the stored comma-joined id list with ShortcutHandler's full entry list.
 */
package E1;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytenia.s20launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings store: the "app" shared preferences, keyed by string resources. Set up with
 * {@link #init(Context)} when a screen starts.
 */
public class AppPreferences {

    private static AppPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Only the application context is kept, so no Activity is held beyond its life; the
        // identity check rebuilds the store only if a different application context arrives.
        if (instance == null || instance.context != appContext) {
            instance = new AppPreferences(appContext);
        }
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public String getThemeMode() {
        return getString(R.string.theme_mode, "0");
    }

    public String getString(int key, String defaultValue) {
        return preferences.getString(context.getString(key), defaultValue);
    }

    public boolean getBoolean(int key, boolean defaultValue) {
        return preferences.getBoolean(context.getString(key), defaultValue);
    }

    public void putBoolean(int key, boolean value) {
        preferences.edit().putBoolean(context.getString(key), value).apply();
    }

    public void putStringList(int key, List<String> values) {
        // The list becomes one comma-joined string, the form getMinibarItems splits; e.g.
        // ["2","1"] is stored as "2,1".
        preferences.edit().putString(context.getString(key), String.join(",", values)).apply();
    }

    /** The saved minibar selection in its saved order; every entry when none was ever saved. */
    public List<ShortcutHandler.MinibarItem> getMinibarItems() {
        List<ShortcutHandler.MinibarItem> all = ShortcutHandler.getItems(context);
        String saved = preferences.getString(context.getString(R.string.minibar_items), null);
        // A null value, not an empty string, marks a selection that was never saved. A saved empty
        // list reads back as a string that splits to one empty id, which matches no entry, so it
        // yields no entries.
        if (saved == null) {
            return all;
        }
        List<ShortcutHandler.MinibarItem> items = new ArrayList<>();
        // The outer loop walks the saved ids, so the result keeps the saved order; e.g. "3,1"
        // gives WALLPAPERS and then FILE_BROWSER. Ids not in the full list are dropped, and a
        // repeated id adds its entry twice.
        for (String id : Arrays.asList(saved.split(","))) {
            for (ShortcutHandler.MinibarItem item : all) {
                if (item.id.toString().equals(id)) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
