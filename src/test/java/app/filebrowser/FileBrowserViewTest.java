/*
 * Robolectric tests that start HomeActivity, open the file browser fragment through
 * openFileBrowser, and then drive its views by clicking rows and buttons. Each test checks the
 * folder shown, labels, icons, started intents, selection state or colours. setUp builds a small
 * tree under /sdcard/Documents/bv and the trash folder before the activity starts. Listings finish
 * off the UI thread, so after each click a test polls with idle until the fragment shows the
 * expected state. row() forces a measure and layout pass so view holders exist before they are
 * looked up.
 */
package app.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filebrowser2.FileBrowserFragment;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import format.FileSizeFormatter;
import model.FileItem;
import model.PowerMenuEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The file browser's views as the home screen opens them: root view, browsing, selection. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserViewTest {
    // The browser layout's views, by the ids that FileBrowserFragment finds them by.
    private static final int SIDEBAR = 2131296757, STORAGE = 2131296758, FILES = 2131296759, UP = 2131296355,
            OPTIONS = 2131296554, MAXIMIZE = 2131296611, MINIMIZE = 2131296631;
    /**
     * This is a fixed path shared by every test; setUp recreates its contents each time, and
     * mkdirs on an existing folder just returns false.
     */
    private final File dir = new File("/sdcard/Documents/bv");
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private FileBrowserFragment browser;

    @Before
    public void setUp() throws IOException {
        // The folder must come first in the grid even though "a.pdf" sorts before "sub" by name;
        // browseOpensFoldersGoesUpAndOffersFilesToApps checks index 0.
        new File(dir, "sub").mkdirs();
        // 1536 bytes is chosen so the size line reads "1.5 KB" (1536 / 1024 = 1.5).
        write(new File(dir, "a.pdf"), 1536);
        write(new File(dir, "song.mp3"), 10);
        // The trash folder must exist before the sidebar opens it, because idle(File) calls
        // folder.list(), which gives null for a missing folder and would throw.
        new File("/sdcard/.Launcher Trash").mkdirs();
        // The controller is kept so barsTakeTheThemeModesColoursOnResume can pause and resume the
        // same activity later.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private void open(String name, String path) {
        home.openFileBrowser(name, path);
        // Waits until the fragment is attached and has inflated its view; the cast below assumes
        // it is a FileBrowserFragment.
        idle(() -> home.fragment != null && home.fragment.getView() != null);
        browser = (FileBrowserFragment) home.fragment;
    }

    /** Runs the UI thread until the condition holds (listings run on worker threads). */
    private void idle(BooleanSupplier done) {
        // Runs at most 200 rounds of 100 ms of main-looper time, about 20 s of simulated time. It
        // returns without failing if the condition never holds, so each caller's own assertions
        // catch that case.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives worker threads wall-clock time to run, since idleFor only
                // advances the main looper's clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // After the condition turns true, another 600 ms runs any UI work posted right after it,
        // such as adapter updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the UI thread until the grid shows the folder. */
    private void idle(File folder) {
        // Compares the adapter's item count with the entries on disk. For bv that is sub, a.pdf
        // and song.mp3, so 3. A folder that list() cannot read would throw here.
        idle(() -> folder.equals(browser.currentDir) && browser.fileAdapter.items.size() == folder.list().length);
    }

    private View row(int recyclerId, int position) {
        RecyclerView recycler = browser.rootView.findViewById(recyclerId);
        // Robolectric lays nothing out by itself. Measuring and laying out at 1080x4000 binds view
        // holders; a position outside that height has no holder, and the call below would then
        // throw.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private int iconOf(int position) {
        // Reads, through the Robolectric shadow, the resource id the drawable was created from, so
        // icons can be compared with R.drawable ids.
        return shadowOf(((ImageView) row(FILES, position).findViewById(R.id.local_imageView_icon)).getDrawable()).getCreatedFromResId();
    }

    private int indexOf(String name) {
        for (int i = 0; i < browser.fileAdapter.items.size(); i++) {
            if (((FileItem) browser.fileAdapter.items.get(i)).name.equals(name)) {
                return i;
            }
        }
        // -1 means the name is not listed; passing it to row() would then fail.
        return -1;
    }

    @Test
    public void rootViewShortcutsAndVolumesOpenTheirFolders() {
        // A null path opens the root view with its sidebar, rather than a folder.
        open("Home", null);
        assertEquals(home.getString(2131820714), browser.nameText.getText().toString());
        // Documents (sidebar row 1) opens /sdcard/Documents in the grid.
        row(SIDEBAR, 1).performClick();
        idle(new File("/sdcard/Documents"));
        assertEquals("/sdcard/Documents", browser.currentDir.getPath());
        assertEquals(View.VISIBLE, browser.placeholderLayout.getVisibility());
        // Trash (row 6) opens the recycle bin under its localized label.
        row(SIDEBAR, 6).performClick();
        idle(new File("/sdcard/.Launcher Trash"));
        assertEquals(home.getString(R.string.txt_trash), browser.pathText.getText().toString());
        // The storage list holds the internal storage; a tap opens its root.
        browser.showFileList();
        // showFileList fills storageItems asynchronously, so the test waits until the list is
        // non-empty.
        idle(() -> !browser.storageItems.isEmpty());
        // Two reloads in a row list each volume once.
        browser.loadStorageVolumes();
        browser.loadStorageVolumes();
        // This condition should never hold, so idle spends all its rounds and gives any duplicate
        // entry from the second load time to show up before the count is asserted to be 1.
        idle(() -> browser.storageItems.size() > 1);
        assertEquals(1, browser.storageItems.size());
        assertEquals("Internal Storage", ((TextView) row(STORAGE, 0).findViewById(R.id.storage_name)).getText().toString());
        row(STORAGE, 0).performClick();
        // Waits until the grid shows the root file of the first volume.
        idle(browser.storageItems.get(0).file);
        assertEquals("Internal Storage", browser.nameText.getText().toString());
        // More Apps (row 7) opens the store's web link; Desktop (row 0) closes the browser.
        row(SIDEBAR, 7).performClick();
        // The store link is opened as a started activity; only the URL prefix is checked.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
        row(SIDEBAR, 0).performClick();
        // The Desktop row removes the fragment and hides the manager layout, so the wait is on
        // fragment becoming null.
        idle(() -> home.fragment == null);
        assertNull(home.fragment);
        assertEquals(View.GONE, home.getManagerLayout().getVisibility());
    }

    @Test
    public void browseOpensFoldersGoesUpAndOffersFilesToApps() {
        open("bv", dir.getPath());
        idle(dir);
        assertEquals(dir, browser.currentDir);
        assertEquals(0, indexOf("sub"));
        // A file's size line; a folder's is empty.
        assertEquals(home.getString(R.string.size, "1.5 KB"), ((TextView) row(FILES, indexOf("a.pdf")).findViewById(R.id.local_textView_size)).getText().toString());
        // A folder row's size text is empty rather than a formatted size.
        assertEquals("", ((TextView) row(FILES, indexOf("sub")).findViewById(R.id.local_textView_size)).getText().toString());
        assertEquals(R.drawable.ic_file_pdf, iconOf(indexOf("a.pdf")));
        assertEquals(R.drawable.ic_folder_fill, iconOf(indexOf("sub")));
        row(FILES, indexOf("song.mp3")).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        assertEquals("audio/*", view.getType());
        row(FILES, indexOf("sub")).performClick();
        idle(new File(dir, "sub"));
        // UP returns from sub to its parent, bv.
        browser.rootView.findViewById(UP).performClick();
        idle(dir);
        assertEquals(dir, browser.currentDir);
        // Maximize toggles the margins; minimize hides the browser and keeps it.
        browser.rootView.findViewById(MAXIMIZE).performClick();
        assertTrue(home.paused);
        browser.rootView.findViewById(MINIMIZE).performClick();
        assertEquals(View.GONE, home.getManagerLayout().getVisibility());
        // Minimizing keeps the same fragment instance on home, so reopening does not rebuild it.
        assertEquals(browser, home.fragment);
    }

    @Test
    public void longPressSelectsAndMenuEntryZeroSelectsOrClearsAll() {
        open("bv", dir.getPath());
        idle(dir);
        // Until the next layout a row has no position: its long press is taken and selects nothing.
        View first = row(FILES, 0);
        // notifyDataSetChanged leaves existing holders without a valid adapter position until the
        // next layout. The old row's long press is consumed (returns true) but selects nothing.
        browser.fileAdapter.notifyDataSetChanged();
        assertTrue(first.performLongClick());
        assertFalse(browser.fileAdapter.selectionMode);
        // Calling row() again lays out the grid, so this long press has a position and turns on
        // selection mode for item 0 only.
        row(FILES, 0).performLongClick();
        assertTrue(browser.fileAdapter.selectionMode);
        assertTrue(((FileItem) browser.fileAdapter.items.get(0)).selected);
        assertFalse(((FileItem) browser.fileAdapter.items.get(1)).selected);
        browser.rootView.findViewById(OPTIONS).performClick();
        // The listener is called directly with entry 0; with some items selected, it selects every
        // item.
        browser.mainMenu.getOnMenuItemClickListener().onItemClick(0, browser.mainMenu.getItemList().get(0));
        assertTrue(((FileItem) browser.fileAdapter.items.get(1)).selected);
        browser.rootView.findViewById(OPTIONS).performClick();
        PowerMenuEntry entry = (PowerMenuEntry) browser.mainMenu.getItemList().get(0);
        // Now that every item is selected, entry 0 clears the selection and leaves selection mode.
        browser.mainMenu.getOnMenuItemClickListener().onItemClick(0, entry);
        assertFalse(((FileItem) browser.fileAdapter.items.get(0)).selected);
        assertFalse(browser.fileAdapter.selectionMode);
    }

    @Test
    public void barsTakeTheThemeModesColoursOnResume() {
        open("bv", dir.getPath());
        assertEquals(home.getColor(2131099782), ((ColorDrawable) browser.topBar.getBackground()).getColor());
        // commit() writes synchronously, so the resume below already reads theme_mode "1".
        home.getSharedPreferences("app", 0).edit().putString(home.getString(R.string.theme_mode), "1").commit();
        // Pausing and resuming makes the fragment apply the colours again for the new mode.
        controller.pause().resume();
        assertEquals(home.getColor(2131099723), ((ColorDrawable) browser.topBar.getBackground()).getColor());
    }

    @Test
    public void restrictedEntriesShowAHintAndTheCantViewDialog() {
        // Creating data under /sdcard/Android gives the listing a restricted entry.
        new File("/sdcard/Android/data").mkdirs();
        open("Android", "/sdcard/Android");
        idle(new File("/sdcard/Android"));
        View data = row(FILES, indexOf("data"));
        assertEquals(home.getString(R.string.tap_to_view_items), ((TextView) data.findViewById(R.id.local_textView_size)).getText().toString());
        // Tapping the restricted entry shows a dialog and leaves the browser in /sdcard/Android.
        data.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(new File("/sdcard/Android"), browser.currentDir);
    }

    @Test
    public void sizesUseTheLargestWholeUnit() {
        // 512 is below 1024, so it stays in bytes with no decimal.
        assertEquals("512 B", FileSizeFormatter.format(512));
        assertEquals("1.5 KB", FileSizeFormatter.format(1536));
        // 5 * 1024 * 1024 = 5242880 bytes is exactly 5 MB, still printed with one decimal as "5.0
        // MB".
        assertEquals("5.0 MB", FileSizeFormatter.format(5L * 1024 * 1024));
    }
}
