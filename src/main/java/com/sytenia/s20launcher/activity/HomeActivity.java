/*
 * Drives the launcher's home screen. onCreate builds the shared LauncherModel and widget host,
 * onResume rebuilds the desktop pages and dock from the model, and createItemView gives each
 * stored item its view with its click, long-press and drag listeners. The static fields current
 * and launcherModel let other classes, such as DragHandler, reach the live screen and the model. A
 * widget is added through a pick-then-configure round trip in onActivityResult that ends in
 * placeWidget, and the allocated id is freed whenever a step fails. Minibar entries and ACTION
 * items both end in runAction, which opens other screens or the file browser fragment in the
 * manager layout.
 */
package com.sytenia.s20launcher.activity;

import E1.AppPreferences;
import E1.IconPackManager;
import E1.ShortcutHandler;

import android.app.Activity;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.filebrowser2.FileBrowserFragment;
import app.widget.host.LauncherWidgetHost;
import app.widget.host.MultiModeHelper;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.ItemOptionView;
import com.sytenia.s20launcher.widget.WidgetItemView;

import java.util.List;

import model.DesktopItem;
import model.LauncherModel;
import service.ServiceLocator;
import util.AppUtils;
import util.ItemLocation;

/**
 * The home screen: desktop pages and the dock (inside the item option view), the minibar in the
 * drawer, and the manager layout where the file browser opens.
 */
public class HomeActivity extends Activity {

    /** Action id of the folder shortcut that the file browser saves on the desktop. */
    public static final int ACTION_FOLDER = 10;
    /**
     * Request codes for the widget picker and for the widget's own configure screen;
     * onActivityResult tells the two steps apart by them.
     */
    private static final int REQUEST_PICK_WIDGET = 20;
    private static final int REQUEST_CONFIGURE_WIDGET = 21;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older instance's destroy cannot wipe a newer one.
     */
    public static HomeActivity current;
    /** Purchase flag; there is no purchase code here, so it stays false. */
    public static boolean adsRemoved = false;
    /**
     * When true, the next onResume only clears it instead of calling loadItems; onCreate starts it
     * at false.
     */
    public static boolean skipNextResume;
    /**
     * Static, so it outlives one activity instance; onCreate closes the previous model before
     * making a new one, so a recreated screen does not leave the old one open.
     */
    public static LauncherModel launcherModel;

    public boolean paused;
    /**
     * The last fragment opened in the manager layout; onActivityResult hands a storage grant on
     * only when it is the file browser.
     */
    public Fragment fragment;
    /**
     * Delivers widget updates only between onStart and onStop, where listening starts and stops.
     */
    public LauncherWidgetHost appWidgetHost;

    private DrawerLayout drawerLayout;
    private Desktop desktop;
    private Dock dock;
    private ItemOptionView itemOptionView;
    private RelativeLayout managerLayout;
    /** The widget id allocated for the picker, until the widget is placed or freed. */
    private int pendingWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is initialised before the layout inflates and before the drawer lock and the
        // minibar read settings below.
        AppPreferences.init(this);
        setContentView(R.layout.activity_home);
        current = this;
        skipNextResume = false;
        if (launcherModel != null) {
            launcherModel.close();
        }
        launcherModel = new LauncherModel(getApplicationContext());
        // Built on the application context, so the host does not hold this activity; the ids that
        // pickWidget allocates belong to this host id.
        appWidgetHost = new LauncherWidgetHost(getApplicationContext(), 1024);
        drawerLayout = findViewById(R.id.drawer_layout);
        desktop = findViewById(R.id.desktop);
        dock = findViewById(R.id.dock);
        itemOptionView = findViewById(R.id.item_option_view);
        managerLayout = findViewById(R.id.manager_layout);
        // Clicks in the option list go to MultiModeHelper, which receives the option view and this
        // activity.
        itemOptionView.adapter.withOnClickListener(new MultiModeHelper(itemOptionView, this));
        // With the minibar setting off (it defaults to on), the drawer stays closed and cannot be
        // swiped open.
        drawerLayout.setDrawerLockMode(AppPreferences.getInstance().getBoolean(R.string.enable_minibar, true)
                ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setupMinibar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        appWidgetHost.startListening();
    }

    /** Shows the stored items again, except once after the uninstall screen was opened. */
    @Override
    protected void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            loadItems();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares with this instance because a newer HomeActivity may already have replaced it.
        if (current == this) {
            current = null;
        }
    }

    /** A storage-access grant is kept and hands the browser's pending action back to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is kept only if all checks pass: the request code, a success result, a
        // returned URI, and a file browser as the current fragment.
        if (requestCode == AppUtils.SAF_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null && fragment instanceof FileBrowserFragment) {
            // Persisting the permission keeps read and write access to the chosen URI across
            // restarts.
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((FileBrowserFragment) fragment).handlePendingAction();
        }
        // Both widget steps share this branch: a picked widget that has a configure activity goes
        // there next with the same id, while a configured widget, or one without a configure
        // activity, is placed.
        if (requestCode == REQUEST_PICK_WIDGET || requestCode == REQUEST_CONFIGURE_WIDGET) {
            // A null result intent, or one without the id extra, falls back to the id allocated in
            // pickWidget.
            int widgetId = data == null ? pendingWidgetId : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
            // Cancelling either step frees the id, so it does not stay allocated without a view.
            if (resultCode != RESULT_OK) {
                appWidgetHost.deleteAppWidgetId(widgetId);
            } else if (requestCode == REQUEST_PICK_WIDGET && info.configure != null) {
                startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), REQUEST_CONFIGURE_WIDGET);
            } else {
                placeWidget(widgetId);
            }
        }
    }

    /** A long press on an empty part of a desktop page opens the system's widget picker. */
    private boolean pickWidget() {
        // The id is kept in pendingWidgetId in case the result does not carry one back.
        pendingWidgetId = appWidgetHost.allocateAppWidgetId();
        startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId), REQUEST_PICK_WIDGET);
        // Returning true consumes the long press on the page.
        return true;
    }

    /** Puts the picked widget in the first free cell of the current page, as the browser's shortcut. */
    private void placeWidget(int widgetId) {
        // Searches only the page shown, row by row from the top-left cell.
        Point point = desktop.getCurrentPage().findFreeCell();
        if (point == null) {
            // With no free cell the id is freed at once, since no view will ever hold the widget.
            appWidgetHost.deleteAppWidgetId(widgetId);
            AppUtils.showToast(this, R.string.no_free_cell);
            return;
        }
        DesktopItem item = new DesktopItem();
        item.type = DesktopItem.Type.WIDGET;
        item.widgetId = widgetId;
        desktop.addItemToPoint(item, point.x, point.y);
        // addItemToPoint has just set the item's cell, page and location, so saveItem stores the
        // page that is shown.
        launcherModel.saveItem(item, item.page, ItemLocation.Desktop);
    }

    public Desktop getDesktop() {
        return desktop;
    }

    public Dock getDock() {
        return dock;
    }

    public ItemOptionView getItemOptionView() {
        return itemOptionView;
    }

    public RelativeLayout getManagerLayout() {
        return managerLayout;
    }

    /** Rebuilds the desktop pages and the dock from the launcher model. */
    public void loadItems() {
        // Any open option list is closed first, because every item view is rebuilt below.
        itemOptionView.hide();
        List<DesktopItem> items = launcherModel.getItems();
        // The page count is one more than the highest desktop page in use, and at least 1; for
        // example, items on pages 0 and 2 give 3 pages, with page 1 left empty.
        int pages = 1;
        for (DesktopItem item : items) {
            if (item.location == ItemLocation.Desktop) {
                pages = Math.max(pages, item.page + 1);
            }
        }
        // setPageCount makes fresh, empty pages, so their long-press listeners have to be set
        // again on every load.
        desktop.setPageCount(pages);
        for (CellContainer page : desktop.pages) {
            page.setOnLongClickListener(view -> pickWidget());
        }
        // The dock itself is kept, so its old views are removed before it is refilled.
        dock.removeAllViews();
        for (DesktopItem item : items) {
            if (item.location == ItemLocation.Desktop) {
                // item.page is always below the page count computed by the first loop, so this
                // lookup stays in range.
                desktop.pages.get(item.page).addItemView(createItemView(item), item);
            } else if (item.location == ItemLocation.Dock) {
                dock.addItemView(createItemView(item), item);
            }
        }
    }

    /** The item's view: a widget host for widgets, an icon with its label for the others. */
    public View createItemView(DesktopItem item) {
        // One listener serves the widget view and the icon view alike, so both open the same
        // option list.
        View.OnLongClickListener showOptions = view -> {
            itemOptionView.show(item);
            return true;
        };
        if (item.type == DesktopItem.Type.WIDGET) {
            return new WidgetItemView(this, appWidgetHost, item, showOptions);
        }
        // Items whose intent names a component get the icon pack's icon for it; all others get the
        // built-in folder icon.
        Drawable icon = item.intent != null && item.intent.getComponent() != null
                ? IconPackManager.getInstance(this).getIcon(item.intent.getComponent())
                : ContextCompat.getDrawable(this, R.drawable.ic_folder_fill);
        TextView view = new TextView(this);
        view.setText(item.label);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // The icon is scaled to 48 dp square and drawn above the label.
        int size = AppUtils.dpToPx(48);
        icon.setBounds(0, 0, size, size);
        view.setCompoundDrawables(null, icon, null, null);
        view.setOnClickListener(v -> {
            if (item.type == DesktopItem.Type.ACTION) {
                runAction(item.actionId, item.label, item.data);
            } else {
                launch(item.intent);
            }
        });
        // The long press picks the view up for DragHandler and opens the options; the same handler
        // then follows the rest of the gesture through the touch listener set below.
        view.setOnLongClickListener(v -> {
            ServiceLocator.getInstance().handler.pickUp(v);
            return showOptions.onLongClick(v);
        });
        view.setOnTouchListener(ServiceLocator.getInstance().handler);
        return view;
    }

    /** Runs a minibar entry or a desktop action: the folder shortcut opens the browser at its folder. */
    public void runAction(int actionId, String label, String data) {
        // The drawer is closed first because minibar entries call this from inside it; an unknown
        // id does nothing beyond that.
        drawerLayout.closeDrawers();
        switch (actionId) {
            case ShortcutHandler.FILE_BROWSER:
                // Passes a null path, leaving the starting folder to the fragment.
                openFileBrowser("Home", null);
                break;
            case ShortcutHandler.SETTINGS:
                launch(new Intent(this, SettingsActivity.class));
                break;
            case ShortcutHandler.WALLPAPERS:
                launch(new Intent(this, WallpapersActivity.class));
                break;
            case ShortcutHandler.MINIBAR_EDITOR:
                launch(new Intent(this, MinibarEditActivity.class));
                break;
            case ACTION_FOLDER:
                openFileBrowser(label, data);
                break;
        }
    }

    private void launch(Intent intent) {
        // Any failure to start, such as no activity handling the intent, shows a toast instead of
        // ending the app.
        try {
            startActivity(intent);
        } catch (Exception e) {
            AppUtils.showToast(this, R.string.cant_open_item);
        }
    }

    /** Opens the file browser in the manager layout, in place of the home screen. */
    public void openFileBrowser(String name, String path) {
        Bundle arguments = new Bundle();
        // The fragment gets a display name and a path; a null path is stored as null.
        arguments.putString("name", name);
        arguments.putString("path", path);
        fragment = new FileBrowserFragment();
        fragment.setArguments(arguments);
        // commitAllowingStateLoss lets this run even after the activity state is saved, at the
        // risk of the change being lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.manager_layout, fragment).commitAllowingStateLoss();
        // The home views are hidden and the manager layout shown in their place.
        itemOptionView.setVisibility(View.GONE);
        managerLayout.setVisibility(View.VISIBLE);
    }

    /** Rebuilds the drawer's minibar from the saved selection, in its saved order. */
    public void setupMinibar() {
        LinearLayout minibar = findViewById(R.id.minibar);
        // Cleared first, so repeated calls do not duplicate entries.
        minibar.removeAllViews();
        for (ShortcutHandler.MinibarItem item : AppPreferences.getInstance().getMinibarItems()) {
            TextView view = new TextView(this);
            view.setText(item.label);
            view.setTextColor(Color.WHITE);
            view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            view.setCompoundDrawablePadding(AppUtils.dpToPx(12));
            view.setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(12), AppUtils.dpToPx(16), AppUtils.dpToPx(12));
            // Minibar entries pass null data, unlike desktop ACTION items, which pass their stored
            // data.
            view.setOnClickListener(v -> runAction(item.id, item.label, null));
            minibar.addView(view);
        }
    }

    /** Opens the minibar drawer at once: the switch that calls this sits on another screen. */
    public void revealDrawer() {
        // Passing false opens the drawer without its animation.
        drawerLayout.openDrawer(GravityCompat.START, false);
    }

    /**
     * Called once the file browser has closed. No ad format beyond the banner exists here and no
     * action waits for the browser to close, so there is nothing to run.
     */
    public void showAdOrRunAction() {
    }
}
