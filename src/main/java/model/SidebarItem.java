/*
 * Mutable pair of a title and an icon; both stay null until a caller sets them.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * One shortcut of the file browser's sidebar: its English label (what StorageClickListener
 * matches) and its icon.
 */
public class SidebarItem {
    public String title;
    public Drawable icon;

    /** The argument is unused; callers pass 0. */
    public SidebarItem(int unused) {
    }
}
