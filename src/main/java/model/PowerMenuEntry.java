/*
 * Immutable pair of a title and an icon Drawable, both fixed at construction and not checked for
 * null.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * One row of the file browser's PowerMenus: a title and an icon.
 */
public class PowerMenuEntry {
    public final String title;
    public final Drawable icon;

    public PowerMenuEntry(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
