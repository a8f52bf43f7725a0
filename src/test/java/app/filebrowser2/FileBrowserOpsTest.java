/*
 * Robolectric tests that run the file browser's actions through its menus and dialogs on real
 * files, then check the results on disk. Each test works in a new folder under /sdcard/bo named by
 * System.nanoTime. open() starts the browser on first use and later reloads it through
 * loadDirectory once background tasks are done. mainMenu and fileMenu fire menu entries by index,
 * press clicks a dialog button, and toast reads the latest toast. Paste, delete, compress, unzip
 * and properties finish on worker threads, so each check polls with idle, which fails the test if
 * the condition never holds.
 */
package app.filebrowser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.HomeActivity;
import model.DesktopItem;
import model.FileItem;
import util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/** The file browser's actions as its menus run them, on real files under /sdcard. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserOpsTest {
    private static final int OPTIONS = 2131296554, FILES = 2131296759, INPUT = 2131296462;
    /**
     * The recycle bin is one folder shared by all tests. Names put there are made distinct by the
     * nanoTime folder name.
     */
    private static final File TRASH = new File("/sdcard/.Launcher Trash");
    private File dir;
    private HomeActivity home;
    private FileBrowserFragment browser;

    @Before
    public void setUp() {
        // A nanoTime-named folder keeps each test's files apart from those of other tests under
        // /sdcard/bo.
        dir = new File("/sdcard/bo/" + System.nanoTime());
        dir.mkdirs();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static File write(File file, int size) throws IOException {
        // Creating parents lets a nested path such as box/in/b be written in one call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Runs the UI thread until the condition holds (tasks run on worker threads). */
    private void idle(BooleanSupplier done) {
        // Gives up after 500 rounds. The assertion then fails the test, unlike a bare wait.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private void open(File folder) {
        if (browser == null) {
            // The first call opens the browser through the activity; later calls reuse the same
            // fragment.
            home.openFileBrowser(folder.getName(), folder.getPath());
            idle(() -> home.fragment != null && home.fragment.getView() != null);
            browser = (FileBrowserFragment) home.fragment;
            // Lets the fragment's posted start-up work finish before the first listing is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        } else {
            // Loads run side by side: one still on its way (a reload after a task) could land last.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            BooleanSupplier quiet = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            // Pool quietness is checked both before and after the looper check. Looper work can
            // queue a pool task, and a finishing task can post to the looper, so requiring quiet
            // on both sides leaves no load pending that could replace this listing.
            idle(() -> quiet.getAsBoolean() && shadowOf(Looper.getMainLooper()).isIdle() && quiet.getAsBoolean());
            browser.loadDirectory(folder, null);
        }
        // Done when the fragment shows this folder with as many items as the folder holds on disk.
        idle(() -> folder.equals(browser.currentDir) && browser.fileAdapter.items.size() == folder.list().length);
    }

    private FileItem item(String name) {
        for (Object item : browser.fileAdapter.items) {
            if (((FileItem) item).name.equals(name)) {
                return (FileItem) item;
            }
        }
        // Fails with the missing name so the test shows which item was not listed.
        throw new AssertionError(name);
    }

    private void select(String... names) {
        for (String name : names) {
            // Sets the flag on the item directly, without selection mode or a redraw; the menu
            // actions read these flags.
            item(name).selected = true;
        }
    }

    private void longPress(String name) {
        RecyclerView grid = browser.rootView.findViewById(FILES);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // The long-pressed item becomes the one that rename, properties, share and shortcut act
        // on.
        grid.findViewHolderForAdapterPosition(browser.fileAdapter.items.indexOf(item(name))).itemView.performLongClick();
    }

    /** Main menu entry, as the options button opens it. */
    private void mainMenu(int index) {
        browser.rootView.findViewById(OPTIONS).performClick();
        // Fires the entry by index and then runs the main looper so the entry's posted work
        // completes.
        browser.mainMenu.invokeOnMenuListener(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Entry of the create submenu (main menu entry 1): cut, copy, paste, delete, rename, properties. */
    private void fileMenu(int index) {
        // The create submenu is reached through main menu entry 1, so that menu is opened first.
        mainMenu(1);
        browser.createMenu.invokeOnMenuListener(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts the latest dialog is showing before it is cast to the androidx AlertDialog.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast() {
        // Returns the text of the most recent toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cutThenPasteMovesEveryQueuedItemIntoTheFolder() throws IOException {
        write(new File(dir, "src/a.txt"), 3);
        write(new File(dir, "src/b.txt"), 4);
        new File(dir, "dst").mkdir();
        open(new File(dir, "src"));
        fileMenu(2);
        // Paste with nothing queued only shows this toast and changes nothing.
        assertEquals("Please select a file/folder to paste", toast());
        select("a.txt", "b.txt");
        fileMenu(0);
        open(new File(dir, "dst"));
        fileMenu(2);
        press(AlertDialog.BUTTON_POSITIVE);
        idle(() -> home.getString(2131820823).equals(toast()));
        // b.txt keeps its 4 bytes, showing the content moved with the name.
        assertEquals(4, new File(dir, "dst/b.txt").length());
        assertTrue(new File(dir, "dst/a.txt").exists());
        // Cut removes the source entries, so src ends up empty.
        assertEquals(0, new File(dir, "src").list().length);
    }

    @Test
    public void deleteMovesToTheRecycleBinWhereDeleteIsForGood() throws IOException {
        String name = dir.getName() + ".txt";
        write(new File(dir, name), 5);
        open(dir);
        select(name);
        fileMenu(3);
        // Outside the bin, delete moves the file there with no confirmation dialog.
        idle(() -> "File(s) moved to Recycle Bin".equals(toast()));
        assertFalse(new File(dir, name).exists());
        open(TRASH);
        select(name);
        fileMenu(3);
        // Inside the bin, delete asks first; the negative button keeps the file.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(TRASH, name).exists());
        // The item is selected again before the second delete, this time confirmed.
        select(name);
        fileMenu(3);
        press(AlertDialog.BUTTON_POSITIVE);
        idle(() -> "File(s) deleted".equals(toast()));
        assertFalse(new File(TRASH, name).exists());
    }

    @Test
    public void renameNewFolderAndPropertiesActOnTheLongPressedItem() throws IOException {
        write(new File(dir, "old.txt"), 2);
        write(new File(dir, "box/a"), 100);
        write(new File(dir, "box/in/b"), 50);
        open(dir);
        longPress("old.txt");
        fileMenu(4);
        EditText input = dialog().findViewById(INPUT);
        // The rename dialog's field starts with the long-pressed item's current name.
        assertEquals("old.txt", input.getText().toString());
        input.setText("new.txt");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(dir, "new.txt").exists());
        assertFalse(new File(dir, "old.txt").exists());

        mainMenu(6);
        AlertDialog folderDialog = dialog();
        ((EditText) folderDialog.findViewById(INPUT)).setText("made");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(dir, "made").isDirectory());
        // On success the new-folder dialog closes. The grid then lists new.txt, box and made, so 3
        // items.
        assertFalse(folderDialog.isShowing());
        idle(() -> browser.fileAdapter.items.size() == 3);

        longPress("box");
        fileMenu(5);
        // Properties add the sizes of all nested files, 100 + 50 = 150 bytes, which stays below
        // 1024 and so reads "150 B". The text is filled in asynchronously, so the message is
        // polled.
        idle(() -> ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("Size: 150 B"));
    }

    @Test
    public void compressZipsTheSelectionAndUnzipExtractsOneArchive() throws Exception {
        write(new File(dir, "a.txt"), 7);
        write(new File(dir, "f/b.txt"), 9);
        open(dir);
        mainMenu(2);
        // Compress with nothing selected only shows this toast.
        idle(() -> "Please select a file/folder to compress".equals(toast()));
        select("a.txt", "f");
        mainMenu(2);
        // The archive is named Zipped- followed by fourteen digits and .zip; exactly one must
        // appear.
        idle(() -> dir.list((d, n) -> n.matches("Zipped-\\d{14}\\.zip")).length == 1);
        File zip = dir.listFiles((d, n) -> n.endsWith(".zip"))[0];
        idle(() -> browser.fileAdapter.items.size() == 3);
        try (ZipFile archive = new ZipFile(zip)) {
            // Entries keep their paths relative to the current folder, so the file in f is stored
            // as f/b.txt with its 9 bytes.
            assertEquals(9, archive.getEntry("f/b.txt").getSize());
            assertNotNull(archive.getEntry("a.txt"));
        }

        File out = new File(dir, "out");
        out.mkdir();
        // The archive is moved into its own folder so that extraction does not meet the originals.
        assertTrue(zip.renameTo(new File(out, "z.zip")));
        open(out);
        select("z.zip");
        mainMenu(3);
        // Unzip writes the entries next to the selected archive, keeping their relative paths.
        idle(() -> new File(out, "f/b.txt").length() == 9);
        assertEquals(7, new File(out, "a.txt").length());
    }

    @Test
    public void shareAndShortcutUseTheLongPressedItem() throws IOException {
        write(new File(dir, "s.txt"), 1);
        new File(dir, "fold").mkdir();
        open(dir);
        longPress("s.txt");
        mainMenu(5);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Share wraps a send intent in a chooser; its stream is a content URI, not a file path.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());

        longPress("fold");
        mainMenu(4);
        boolean saved = false;
        for (DesktopItem item : HomeActivity.launcherModel.getItems()) {
            // Any item on the launcher model matches if it has actionId 10 and the folder's
            // absolute path as data; |= keeps a match found earlier in the loop.
            saved |= item.actionId == 10 && new File(dir, "fold").getAbsolutePath().equals(item.data);
        }
        assertTrue(saved);
    }

    @Test
    public void pasteIntoAVolumeFolderWaitsForTheGrantedTree() throws IOException {
        // Without all-files access, a removable volume is written through a granted tree.
        home.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                home.getApplicationInfo().uid, home.getPackageName(), AppOpsManager.MODE_ERRORED);
        // The nanoTime suffix keeps this folder on the volume unique per run.
        File volume = new File("/storage/B0B0-0001/in" + System.nanoTime());
        volume.mkdirs();
        write(new File(dir, "c.txt"), 6);
        open(dir);
        select("c.txt");
        // Entry 1 copies, so the source must still exist after the paste.
        fileMenu(1);
        open(volume);
        fileMenu(2);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // The browser records "paste" so it can resume that action when the tree result arrives.
        assertEquals("paste", browser.pendingAction);
        // A document id with nothing after the colon names the root of volume B0B0-0001.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "B0B0-0001:");
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        // Once the grant arrives, the paste confirmation dialog shows; the positive button starts
        // the copy.
        press(AlertDialog.BUTTON_POSITIVE);
        idle(() -> new File(volume, "c.txt").exists());
        assertTrue(new File(dir, "c.txt").exists());
    }

    @Test
    public void grantCoversItsTreeOnlyAndPasteKeepsTakenNamesApart() throws IOException {
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "B0B0-0002:DCIM");
        home.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A grant on the DCIM tree covers files beneath DCIM.
        assertTrue(AppUtils.hasSafGrant(home, new File("/storage/B0B0-0002/DCIM/x")));
        // DCIMX only shares the text prefix, so it is not covered; the match needs a path
        // separator after DCIM.
        assertFalse(AppUtils.hasSafGrant(home, new File("/storage/B0B0-0002/DCIMX")));
        assertFalse(AppUtils.isRestrictedDir(new File("/storage/emulated/0/DCIM")));

        write(new File(dir, "n.txt"), 1);
        open(dir);
        select("n.txt");
        fileMenu(1);
        fileMenu(2);
        press(AlertDialog.BUTTON_POSITIVE);
        // Pasting a copy into its own folder gives a new name rather than overwriting, so n.txt
        // gets the copy n (1).txt.
        idle(() -> home.getString(2131820654).equals(toast()));
        assertTrue(new File(dir, "n (1).txt").exists());
        new File(dir, "g").mkdir();
        open(dir);
        select("g");
        fileMenu(0);
        open(new File(dir, "g"));
        fileMenu(2);
        press(AlertDialog.BUTTON_POSITIVE);
        idle(() -> "Cannot paste a folder into itself".equals(toast()));
        // Pasting a cut folder into itself is refused with a toast, and the folder stays empty.
        assertEquals(0, new File(dir, "g").list().length);
    }

    @Test
    public void newFolderDialogStaysOpenWhenTheNameCantBeMade() {
        new File(dir, "taken").mkdir();
        open(dir);
        mainMenu(6);
        AlertDialog folderDialog = dialog();
        ((EditText) folderDialog.findViewById(INPUT)).setText("taken");
        press(AlertDialog.BUTTON_POSITIVE);
        // A name already in use cannot be created, so the dialog stays open for another try.
        assertTrue(folderDialog.isShowing());

        // Below Android 10, a removable volume with no grant asks for one through a dialog.
        File volume = new File("/storage/B0B0-0003/n" + System.nanoTime());
        volume.mkdirs();
        open(volume);
        mainMenu(6);
        ((EditText) dialog().findViewById(INPUT)).setText("x");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 to take the below-Android-10 path; the finally block restores it
        // so other tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            press(AlertDialog.BUTTON_POSITIVE);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // With no grant for B0B0-0003, the dialog asks for one and names the volume folder in its
        // message.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains(volume.getPath()));
    }
}
