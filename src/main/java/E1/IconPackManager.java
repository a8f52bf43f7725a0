/*
 * Resolves launcher icons through an optional icon pack named in AppPreferences. getInstance
 * initialises AppPreferences first, because reloadIconPack reads the package name from it. It then
 * builds a singleton bound to the application context and loads the pack once. reloadIconPack
 * fills the component-to-drawable map from the pack's appfilter XML, and getIcon consults that map
 * before falling back to the PackageManager icon. Nothing else refreshes the map, so
 * reloadIconPack has to run after the chosen pack changes.
 */
package E1;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytenia.s20launcher.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives app icons from the chosen icon pack (the package stored under icon_pack_package) where its
 * appfilter lists the app, and the apps' own icons otherwise.
 */
public class IconPackManager {

    private static IconPackManager instance;

    private final Context context;
    /**
     * Maps appfilter component strings, in the "ComponentInfo{pkg/cls}" form that getIcon builds,
     * to drawable resource names inside the pack.
     */
    private final Map<String, String> appFilter = new HashMap<>();
    private Resources packResources;
    private String packPackage;

    private IconPackManager(Context context) {
        this.context = context;
    }

    public static IconPackManager getInstance(Context context) {
        AppPreferences.init(context);
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new IconPackManager(context.getApplicationContext());
            instance.reloadIconPack();
        }
        return instance;
    }

    /** Reads the stored pack's appfilter again; an unknown package or one without it leaves no pack. */
    public void reloadIconPack() {
        // Cleared first, so a failed or empty load leaves no entries from the previous pack.
        appFilter.clear();
        packResources = null;
        packPackage = AppPreferences.getInstance().getString(R.string.icon_pack_package, "");
        if (packPackage.isEmpty()) {
            return;
        }
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(packPackage);
            int filterId = resources.getIdentifier("appfilter", "xml", packPackage);
            // getIdentifier gives 0 when the pack has no appfilter XML resource, and then no pack
            // is used.
            if (filterId == 0) {
                return;
            }
            XmlPullParser parser = resources.getXml(filterId);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    // A later item for the same component overwrites an earlier one.
                    appFilter.put(parser.getAttributeValue(null, "component"), parser.getAttributeValue(null, "drawable"));
                }
            }
            // Set only once the whole file has parsed. An exception midway leaves packResources
            // null, so getIcon ignores whatever partial map was built.
            packResources = resources;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The pack's icon for the activity where it has one, else the activity's own icon. */
    public Drawable getIcon(ComponentName component) {
        PackageManager packageManager = context.getPackageManager();
        // flattenToString gives "package/class", so the key looks like
        // "ComponentInfo{com.example/com.example.Main}" and must match the appfilter text exactly.
        String drawable = appFilter.get("ComponentInfo{" + component.flattenToString() + "}");
        if (packResources != null && drawable != null) {
            int id = packResources.getIdentifier(drawable, "drawable", packPackage);
            // A drawable name the pack does not define falls through to the activity's own icon.
            if (id != 0) {
                return packResources.getDrawable(id, null);
            }
        }
        try {
            return packageManager.getActivityIcon(component);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }
}
