/*
 * Mutable record of one launcher item as LauncherModel stores and reads it; page and location are
 * set when it is saved, and both spans default to one cell.
 */
package model;

import android.content.Intent;

import util.ItemLocation;

/** One launcher item: an app, an action shortcut, a widget or a group, on the desktop or the dock. */
public class DesktopItem {

    public enum Type {APP, TWIN_APP, ACTION, WIDGET, GROUP}

    public long id;
    public Type type;
    public String label;
    public Intent intent;
    public ItemLocation location;
    public int x;
    public int y;
    public int spanX = 1;
    public int spanY = 1;
    public int page;
    public int actionId;
    public int widgetId;
    public String data;
}
