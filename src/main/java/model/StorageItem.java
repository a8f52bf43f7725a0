/*
 * Immutable description of one volume; icon holds a resource id rather than a drawable, and
 * nothing is checked on construction.
 */
package model;

import java.io.File;

/**
 * One storage volume of the file browser's root view: its root folder, label, icon resource and
 * whether it is the primary (internal) storage.
 */
public class StorageItem {
    public final File file;
    public final String name;
    public final int icon;
    public final boolean primary;

    public StorageItem(File file, String name, int icon, boolean primary) {
        this.file = file;
        this.name = name;
        this.icon = icon;
        this.primary = primary;
    }
}
