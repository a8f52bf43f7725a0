/*
 * Keeps launcher items in one SQLite table whose rows are keyed by cell, so storing into a taken
 * cell replaces the old row. Creating the database seeds it with every launchable app except this
 * one, laid out in reading order across desktop pages. saveItem and finishDrag both write through
 * the shared insert helper, which also stamps the item's page, location and new row id. getItems
 * rebuilds items from the rows in insertion order.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import util.ItemLocation;

/**
 * The launcher's items in a plain SQLite store, one row per cell (location, page, x, y). The first
 * start fills the desktop pages with the installed apps.
 */
public class LauncherModel extends SQLiteOpenHelper {

    /**
     * Grid size of a desktop page; onCreate fills 20 cells per page from these.
     */
    public static final int COLUMNS = 4;
    public static final int ROWS = 5;

    private final Context context;

    public LauncherModel(Context context) {
        // Version 1 of launcher.db; onUpgrade is empty, so the schema is only ever what onCreate
        // makes.
        super(context, "launcher.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE clause with ON CONFLICT REPLACE lets a cell hold at most one row: an insert
        // into a taken (location, page, x, y) deletes the old row and adds a new one with a fresh
        // _id.
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, label TEXT, intent TEXT,"
                + " location TEXT, page INTEGER, x INTEGER, y INTEGER, span_x INTEGER, span_y INTEGER,"
                + " action_id INTEGER, widget_id INTEGER, data TEXT, UNIQUE (location, page, x, y) ON CONFLICT REPLACE)");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        int cell = 0;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Skips this package's own activities, so the launcher does not list itself.
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            DesktopItem item = new DesktopItem();
            item.type = DesktopItem.Type.APP;
            item.label = String.valueOf(info.loadLabel(context.getPackageManager()));
            item.intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // cell counts the seeded apps; with 4 columns and 5 rows, cell 23 goes to x 3, y 0 on
            // page 1.
            item.x = cell % COLUMNS;
            item.y = cell / COLUMNS % ROWS;
            // Uses the db handed to onCreate, because the database is still being opened at this
            // point.
            insert(db, item, cell / (COLUMNS * ROWS), ItemLocation.Desktop);
            cell++;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the item in its cell on the given page and location, replacing what was there. */
    public void saveItem(DesktopItem item, int page, ItemLocation location) {
        insert(getWritableDatabase(), item, page, location);
    }

    private void insert(SQLiteDatabase db, DesktopItem item, int page, ItemLocation location) {
        // Stamps the item first, so callers see the page and location it was stored under.
        item.page = page;
        item.location = location;
        ContentValues values = new ContentValues();
        values.put("type", item.type.name());
        values.put("label", item.label);
        // Stores the intent as its URI string; getItems reads it back with Intent.parseUri.
        values.put("intent", item.intent == null ? null : item.intent.toUri(0));
        values.put("location", location.name());
        values.put("page", page);
        values.put("x", item.x);
        values.put("y", item.y);
        values.put("span_x", item.spanX);
        values.put("span_y", item.spanY);
        values.put("action_id", item.actionId);
        values.put("widget_id", item.widgetId);
        values.put("data", item.data);
        // Holds the new row id, or -1 when the insert fails; a replaced cell gets a new id, not
        // the old one's.
        item.id = db.insert("items", null, values);
    }

    /** Ends a drag of the item: a removed item leaves the store, any other is stored where it now is. */
    public void finishDrag(DesktopItem item, boolean removed) {
        if (removed) {
            // Deletes by the item's current cell rather than by its id, so whatever row sits in
            // that cell is removed.
            getWritableDatabase().delete("items", "location = ? AND page = ? AND x = ? AND y = ?", new String[]{
                    item.location.name(), String.valueOf(item.page), String.valueOf(item.x), String.valueOf(item.y)});
        } else {
            saveItem(item, item.page, item.location);
        }
    }

    /** Every stored item, in the order stored. */
    public List<DesktopItem> getItems() {
        List<DesktopItem> items = new ArrayList<>();
        // Selecting all columns returns them in table order, which the index reads 0 to 12 below
        // rely on; ordering by _id places an item replaced into a cell after older ones.
        try (Cursor cursor = getReadableDatabase().query("items", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                DesktopItem item = new DesktopItem();
                item.id = cursor.getLong(0);
                // valueOf throws on a stored name that no enum constant has; the same holds for
                // location below.
                item.type = DesktopItem.Type.valueOf(cursor.getString(1));
                item.label = cursor.getString(2);
                try {
                    // An intent that fails to parse leaves the item without one instead of
                    // dropping the row.
                    item.intent = cursor.isNull(3) ? null : Intent.parseUri(cursor.getString(3), 0);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                item.location = ItemLocation.valueOf(cursor.getString(4));
                item.page = cursor.getInt(5);
                item.x = cursor.getInt(6);
                item.y = cursor.getInt(7);
                item.spanX = cursor.getInt(8);
                item.spanY = cursor.getInt(9);
                item.actionId = cursor.getInt(10);
                item.widgetId = cursor.getInt(11);
                item.data = cursor.getString(12);
                items.add(item);
            }
        }
        return items;
    }
}
