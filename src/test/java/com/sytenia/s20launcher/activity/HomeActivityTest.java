/*
 * Drives HomeActivity under Robolectric. Each test saves items through LauncherModel, starts the
 * activity and acts as a user would: taps, long presses, the item option list, and real touch
 * sequences through the window. It then checks the started intents, the views in the grid cells
 * and what the model holds. Cells are addressed by grid position, and options are tapped by
 * identifier through the adapter's own click listener. Starting a second activity after a change
 * shows that the change was stored, because the new screen loads its items from the model.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.ItemOptionView;
import com.sytenia.s20launcher.widget.WidgetItemView;

import E1.AppPreferences;
import app.filebrowser2.FileBrowserFragment;
import app.widget.host.LongPressWidgetHostView;
import model.DesktopItem;
import model.LauncherModel;
import option.OptionItem;
import util.AppUtils;
import util.ItemLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Every APP item shares this explicit intent. Its package, com.test.app, is what the uninstall
     * and app-details options target.
     */
    static final Intent APP = new Intent(Intent.ACTION_MAIN).setClassName("com.test.app", "com.test.app.Main");
    LauncherModel model;

    @Before
    public void setUp() {
        model = new LauncherModel(RuntimeEnvironment.getApplication());
        // The file-browser test opens /sdcard, so the directory must exist.
        new File("/sdcard").mkdirs();
        // HomeActivity.current is static and outlives each test's activity, so it is reset before
        // every test.
        HomeActivity.current = null;
    }

    /**
     * Only APP items get the launch intent; all other types carry none.
     */
    static DesktopItem item(DesktopItem.Type type, int x, int y) {
        DesktopItem item = new DesktopItem();
        item.type = type;
        item.label = "Item";
        item.intent = type == DesktopItem.Type.APP ? APP : null;
        item.x = x;
        item.y = y;
        return item;
    }

    static HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs anything the start-up posted to the main looper before the test inspects the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static View at(HomeActivity home, int x, int y) {
        // x and y are grid cells on the current desktop page, not pixels. An empty cell gives
        // null.
        return home.getDesktop().getCurrentPage().getViewAt(new Point(x, y));
    }

    /** Taps the option with the id through the click listener that the home screen gave the list. */
    static void option(HomeActivity home, long id) {
        ItemOptionView view = home.getItemOptionView();
        List<OptionItem> options = view.adapter.getAdapterItems();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getIdentifier() == id) {
                // Calling the adapter's listener directly runs the same handler as a real tap,
                // without the list having to be laid out.
                view.adapter.getOnClickListener().onClick(null, view.adapter.getItemAdapter(), options.get(i), i);
                return;
            }
        }
        // An id that is not in the current list fails the test instead of doing nothing.
        fail("no option " + id);
    }

    static long[] optionIds(ItemOptionView view) {
        return view.adapter.getAdapterItems().stream().mapToLong(OptionItem::getIdentifier).toArray();
    }

    @Test
    public void homeShowsStoredItemsAndRunsThem() {
        model.saveItem(item(DesktopItem.Type.APP, 0, 0), 0, ItemLocation.Desktop);
        DesktopItem folder = item(DesktopItem.Type.ACTION, 1, 0);
        // An action with a folder path in data opens a file browser that carries the item's label
        // and path.
        folder.actionId = 10;
        folder.label = "Docs";
        folder.data = "/sdcard";
        model.saveItem(folder, 0, ItemLocation.Desktop);
        model.saveItem(item(DesktopItem.Type.APP, 2, 0), 0, ItemLocation.Dock);
        HomeActivity home = start();
        // The home window must let the wallpaper show behind it.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0);
        // A label that scrolls sideways would keep the desktop from turning its page.
        assertFalse(at(home, 0, 0).canScrollHorizontally(1));

        assertEquals("Item", ((TextView) home.getDock().getViewAt(new Point(2, 0))).getText().toString());
        at(home, 0, 0).performClick();
        assertEquals(APP.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());

        at(home, 1, 0).performClick();
        // The browser fragment is attached asynchronously, so the looper must run before
        // home.fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        FileBrowserFragment browser = (FileBrowserFragment) home.fragment;
        assertEquals("Docs", browser.getArguments().getString("name"));
        assertEquals("/sdcard", browser.getArguments().getString("path"));
        assertEquals(View.VISIBLE, home.getManagerLayout().getVisibility());

        // The storage-access grant hands the pending paste back to the browser.
        browser.pendingAction = "paste";
        browser.selectedItems = new java.util.ArrayList<>();
        Intent grant = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A"));
        // The result must answer the very intent that requestSafAccess started, so that intent is
        // read back and passed to receiveResult. An emptied pendingAction shows that the browser
        // took up the paste.
        AppUtils.requestSafAccess(home, null, "/sdcard");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, grant);
        assertEquals("", browser.pendingAction);

        // Leaving the browser drops the fragment and shows the option view again.
        browser.showHomeScreen(true);
        assertNull(home.fragment);
        assertEquals(View.VISIBLE, home.getItemOptionView().getVisibility());
    }

    @Test
    public void firstStartFillsTheDesktopWithOtherAppsLaunchers() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // com.test.app is registered as a launcher activity. With nothing stored, the first start
        // places it at (0,0). (1,0) staying empty shows that the home app's own entry is left out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(APP.getComponent());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(APP.getComponent(), launcher);
        HomeActivity home = start();
        at(home, 0, 0).performClick();
        assertEquals(APP.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());
        assertNull(at(home, 1, 0));
    }

    @Test
    public void minibarFollowsSavedSelectionAndRunsEntries() {
        HomeActivity home = start();
        LinearLayout minibar = home.findViewById(R.id.minibar);
        // With no saved selection the minibar shows its four default entries.
        assertEquals(4, minibar.getChildCount());
        // The saved list holds entry ids as strings, in display order. After setupMinibar, entry 3
        // (wallpapers) comes first, and entry 2 opens SettingsActivity.
        AppPreferences.getInstance().putStringList(R.string.minibar_items, Arrays.asList("3", "2"));
        home.setupMinibar();
        assertEquals(2, minibar.getChildCount());
        assertEquals(home.getString(R.string.minibar_wallpapers), ((TextView) minibar.getChildAt(0)).getText());
        minibar.getChildAt(1).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appOptionsStartTheirIntents() {
        model.saveItem(item(DesktopItem.Type.APP, 0, 0), 0, ItemLocation.Desktop);
        HomeActivity home = start();
        at(home, 0, 0).performLongClick();
        // An app's long press offers 83 uninstall, 84 app details, 85 edit and 86 remove, in that
        // order.
        assertArrayEquals(new long[]{83, 84, 85, 86}, optionIds(home.getItemOptionView()));
        option(home, 83);
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.test.app", uninstall.getDataString());
        // Choosing an option clears the item that the long press picked up.
        assertNull(home.getItemOptionView().getDragItem());
        at(home, 0, 0).performLongClick();
        option(home, 84);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
        at(home, 0, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A touch down on the option view itself hides the option list.
        home.getItemOptionView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, home.getItemOptionView().optionList.getVisibility());
    }

    @Test
    public void editRenamesAndRemoveDeletesFromDesktopAndDock() {
        // The app sits on desktop page 1, so the test can check that renaming leaves the desktop
        // on that page.
        model.saveItem(item(DesktopItem.Type.APP, 0, 0), 1, ItemLocation.Desktop);
        model.saveItem(item(DesktopItem.Type.APP, 1, 0), 0, ItemLocation.Dock);
        HomeActivity home = start();
        home.getDesktop().setCurrentItem(1, false);
        at(home, 0, 0).performLongClick();
        option(home, 85);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Renamed");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Renamed", ((TextView) at(home, 0, 0)).getText().toString());
        assertEquals(1, home.getDesktop().getCurrentItem());
        // The new label is written to the model, not only to the view.
        assertTrue(model.getItems().stream().anyMatch(stored -> stored.label.equals("Renamed")));

        at(home, 0, 0).performLongClick();
        option(home, 86);
        assertNull(at(home, 0, 0));
        // Dock items are removed through the same option as desktop items.
        home.getDock().getViewAt(new Point(1, 0)).performLongClick();
        option(home, 86);
        assertNull(home.getDock().getViewAt(new Point(1, 0)));
        assertTrue(model.getItems().isEmpty());
        // A new start finds cell (0,0) free, which shows the removals reached storage.
        assertTrue(start().getDesktop().getCurrentPage().findFreeCell().equals(0, 0));
    }

    /** Long-presses the view through the window as a finger would, moves onto the dock's cell and lifts. */
    static void dragToDock(HomeActivity home, View view, int cell) {
        int[] from = new int[2];
        int[] dock = new int[2];
        view.getLocationOnScreen(from);
        home.getDock().getLocationOnScreen(dock);
        // The target is the centre of the chosen dock column: the dock's left edge plus (cell +
        // 0.5) column widths. For cell 1, that is 1.5 column widths in.
        float x = dock[0] + home.getDock().getWidth() * (cell + 0.5f) / Dock.COLUMNS;
        float y = dock[1] + home.getDock().getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        // All three events share one down time, as the events of one gesture must.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0] + view.getWidth() / 2f, from[1] + view.getHeight() / 2f, 0));
        // A second of looper time passes the long-press timeout, so the option list must already
        // be up before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, home.getItemOptionView().optionList.getVisibility());
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        // Moving hides the list, which shows that the long press turned into a drag.
        assertEquals(View.GONE, home.getItemOptionView().optionList.getVisibility());
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dragMovesAnItemOntoAFreeDockCellOnly() {
        model.saveItem(item(DesktopItem.Type.APP, 0, 0), 0, ItemLocation.Desktop);
        // The dock already holds an item in column 1, so the first drag onto that column must be
        // refused.
        model.saveItem(item(DesktopItem.Type.ACTION, 1, 0), 0, ItemLocation.Dock);
        HomeActivity home = start();
        View app = at(home, 0, 0);
        dragToDock(home, app, 1);
        // A refused drop leaves the view in its old cell with its drag offset undone.
        assertSame(app, at(home, 0, 0));
        assertEquals(0, app.getTranslationX(), 0);
        dragToDock(home, app, 0);
        // Column 0 is free, so the same view object moves into the dock.
        assertSame(app, home.getDock().getViewAt(new Point(0, 0)));

        // A fresh start reloads from storage. The desktop cell is now empty, two items are still
        // stored, and the moved item's details option still targets com.test.app.
        home = start();
        assertNull(at(home, 0, 0));
        assertEquals(2, model.getItems().size());
        home.getDock().getViewAt(new Point(0, 0)).performLongClick();
        option(home, 84);
        assertEquals("package:com.test.app", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void removeRefusesGroupedItems() {
        DesktopItem grouped = item(DesktopItem.Type.APP, 0, 0);
        model.saveItem(grouped, 0, ItemLocation.Group);
        HomeActivity home = start();
        // The option list is opened for the grouped item directly, not through a view on the page.
        home.getItemOptionView().show(grouped);
        option(home, 86);
        // Remove refuses the grouped item with a toast, and the item stays stored.
        assertEquals(home.getString(R.string.cant_remove_app_from_group), ShadowToast.getTextOfLatestToast());
        assertEquals(1, model.getItems().size());
    }

    @Test
    public void widgetLongPressOpensOptionsAndResetMakesANewHostView() {
        DesktopItem widget = item(DesktopItem.Type.WIDGET, 0, 0);
        widget.widgetId = 7;
        // A 2×2 widget placed at (0,0) also covers cell (1,1), so looking up (1,1) finds the same
        // view.
        widget.spanX = 2;
        widget.spanY = 2;
        model.saveItem(widget, 0, ItemLocation.Desktop);
        HomeActivity home = start();
        WidgetItemView view = (WidgetItemView) at(home, 1, 1);
        LongPressWidgetHostView hostView = (LongPressWidgetHostView) view.hostView;
        // A widget that takes no touches: the host view, not the page behind it, gets the press.
        pressLong(home, hostView);
        assertNull(shadowOf(home).getNextStartedActivity());
        // A widget offers 87 (reset) and 86 (remove), and its long press starts no activity.
        assertArrayEquals(new long[]{87, 86}, optionIds(home.getItemOptionView()));
        option(home, 87);
        // Reset replaces the host view with a new one of the same type.
        assertNotSame(hostView, view.hostView);
        assertTrue(view.hostView instanceof LongPressWidgetHostView);
        assertNull(home.getItemOptionView().getDragItem());
        // Clickable content gets a cancel once the long click fires, not a click.
        View content = new View(home);
        content.setOnClickListener(v -> fail("clicked"));
        // -1 is MATCH_PARENT, so the clickable content covers the whole host view and receives the
        // touches.
        view.hostView.addView(content, new FrameLayout.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        pressLong(home, (LongPressWidgetHostView) view.hostView);
        // The options open again, and the content's click listener never fired.
        assertArrayEquals(new long[]{87, 86}, optionIds(home.getItemOptionView()));
        // An item with no location is looked up on the dock, as Remove does: the desktop's widget stays.
        hostView = (LongPressWidgetHostView) view.hostView;
        home.getItemOptionView().show(item(DesktopItem.Type.WIDGET, 0, 0));
        option(home, 87);
        assertSame(hostView, view.hostView);
        assertNull(home.getItemOptionView().getDragItem());
    }

    /** Presses the widget through the window, holds it past the long press and lifts. */
    static void pressLong(HomeActivity home, LongPressWidgetHostView view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The recorded press time is moved 400 ms earlier, so the view counts the press as already
        // held that long when the later events arrive.
        view.pressTimeMillis -= 400;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs any work posted by the release before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressOnAnEmptyCellPlacesAPickedAndConfiguredWidget() {
        HomeActivity home = start();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.test.app", "com.test.app.Widget");
        // The provider has a configure activity, so placing this widget needs a configure step.
        info.configure = new ComponentName("com.test.app", "com.test.app.Configure");
        shadowOf(AppWidgetManager.getInstance(home)).addInstalledProvider(info);
        // A long press on an empty page starts the widget picker. Cancelling the picker places
        // nothing.
        home.getDesktop().getCurrentPage().performLongClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(at(home, 0, 0));

        home.getDesktop().getCurrentPage().performLongClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        // The picker intent carries the widget id that was allocated for it.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // The shadow picker binds nothing by itself, so the id is bound to the provider by hand
        // before the result comes back.
        shadowOf(AppWidgetManager.getInstance(home)).bindAppWidgetId(id, info.provider);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // A picked widget with a configure activity is not placed yet; its configure activity is
        // started first.
        Intent configure = shadowOf(home).getNextStartedActivity();
        assertEquals(info.configure, configure.getComponent());
        assertNull(at(home, 0, 0));
        // Only a successful configure result places the widget, in the first free cell (0,0).
        shadowOf(home).receiveResult(configure, Activity.RESULT_OK, null);
        assertTrue(((WidgetItemView) at(home, 0, 0)).hostView instanceof LongPressWidgetHostView);

        // A fresh start loads the widget from storage, and its long-click listener is called
        // directly to open the options.
        home = start();
        LongPressWidgetHostView hostView = (LongPressWidgetHostView) ((WidgetItemView) at(home, 0, 0)).hostView;
        hostView.longClickListener.onLongClick(hostView);
        option(home, 87);
        assertNotSame(hostView, ((WidgetItemView) at(home, 0, 0)).hostView);
        hostView.longClickListener.onLongClick(hostView);
        option(home, 86);
        assertNull(at(home, 0, 0));
        // Removing the reloaded widget empties the model.
        assertTrue(model.getItems().isEmpty());
    }

    @Test
    public void minibarSwitchLocksTheDrawerOfALiveHome() {
        Switch toggle = new Switch(RuntimeEnvironment.getApplication());
        AppPreferences.init(RuntimeEnvironment.getApplication());
        // Switching off while no home is running only stores the preference as false.
        new CheckedChangeListener().onCheckedChanged(toggle, false);
        assertFalse(AppPreferences.getInstance().getBoolean(R.string.enable_minibar, true));

        HomeActivity home = start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // With the minibar stored off, the drawer starts locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        new CheckedChangeListener().onCheckedChanged(toggle, true);
        // Switching on while a home is running opens and unlocks that home's drawer, and switching
        // off locks it again.
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        new CheckedChangeListener().onCheckedChanged(toggle, false);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
    }
}
