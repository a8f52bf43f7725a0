/*
 * Packs several unrelated jobs into one class: each constructor sets a mode number and fills the
 * two untyped slots, primary and secondary, with the objects one job needs, and each method casts
 * those slots to the types it expects. A method therefore works only on an instance built by the
 * matching constructor; on any other instance its casts throw ClassCastException. The jobs are a
 * cross-process file lock, marker-file creation, stack-trace trimming, bitmap-drawable encoding,
 * Room reads and writes on work tables, a mode-switched provider, a cache of lists keyed by three
 * classes, window-inset dispatch to pager pages, and the actions of a launcher item's option menu.
 * The lock is the one job that needs a call order: acquireProcessLock, then releaseProcessLock on
 * the instance it returned.
 */
package app.widget.host;

import backend.Config;
import backend.Factory;
import backend.Impl;

import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import androidx.collection.ArrayMap;

import common.Holder;

import util.AppUtils;
import util.ItemLocation;

import dao.InsertionAdapter;
import androidx.work.impl.model.Preference;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import drag.DragAction;
import drag.DragHandler;

import com.bumptech.glide.load.engine.Resource;

import inject.ValueProvider;

import com.bumptech.glide.util.MultiClassKey;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import model.DesktopItem;

import option.OptionInputCallback;
import option.OptionItem;

import persistence.FileStore;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import scheduling.Scheduler;

import service.ServiceLocator;

import shared.CounterHolder;

import stacktrace.StackTracePreprocessor;

import store.DefaultFactory;
import store.Dispatcher;
import store.Settings;
import store.SettingsFactory;

import support.BitmapCache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase_Impl;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.ItemOptionView;
import com.sytenia.s20launcher.widget.WidgetItemView;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements five interfaces at once, but a given instance can serve only the interface whose slot
 * types its constructor set up.
 */
public final class MultiModeHelper
        implements OnClickListener, ValueProvider, ResourceEncoder, StackTracePreprocessor, OnApplyWindowInsetsListener {
    /**
     * Fixed at construction. Only get() reads it, taking the mode 5 branch or the default branch;
     * elsewhere it records which constructor ran (14 lock, 11 trimming, 13 number arrays, 12
     * insets, 0 option clicks).
     */
    public final int mode;
    /**
     * Its type depends on the constructor: a FileChannel, marker name, preprocessor array,
     * BitmapPool, work database, Holder or Factory, AtomicReference or AtomicInteger, int array,
     * Rect, or HomeActivity.
     */
    public final Object primary;
    /**
     * Paired with primary: a FileLock, FileStore, CounterHolder, BitmapEncoder, InsertionAdapter,
     * Factory or Scheduler, ArrayMap or AtomicInteger, float array, ViewPager, or ItemOptionView.
     */
    public final Object secondary;

    /**
     * Stores its arguments as given; acquireProcessLock uses it with mode 14 to hold the channel
     * and its lock.
     */
    public MultiModeHelper(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Returns a holder with the channel in primary and the lock in secondary, ready for
     * releaseProcessLock, or null when anything fails, so callers must check for null before
     * releasing. OverlappingFileLockException is thrown when this same process already holds the
     * lock, so a nested acquire also yields null rather than blocking.
     */
    public static MultiModeHelper acquireProcessLock(Context context) {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            // The lock file sits in the app's private files directory, so every process of the app
            // resolves the same path.
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(lockFile, "rw").getChannel();
            // Blocks the calling thread until no other process holds a lock on the file.
            lock = channel.lock();
            return new MultiModeHelper(14, channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            // Anything already acquired is undone in reverse order, and failures during cleanup
            // are swallowed so the method still returns null.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    /**
     * Creates an empty file named by primary inside the FileStore's directory. If the file already
     * exists, createNewFile just returns false and nothing changes; an IOException is logged, not
     * thrown.
     */
    public void createMarkerFile() {
        String str = (String) this.primary;
        try {
            FileStore fileStore = (FileStore) this.secondary;
            new File(fileStore.directory, str).createNewFile();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(str), e);
        }
    }

    /**
     * Returns traces of 1024 frames or fewer unchanged. A longer trace goes to the first
     * preprocessor in primary, and if that result still exceeds 1024 the CounterHolder in
     * secondary trims it. Example: 3000 frames become 1500 through the first preprocessor, so the
     * fallback then receives those 1500. The array must hold at least one preprocessor.
     */
    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTraceElementArr) {
        StackTraceElement[] stackTraceElementArr2 = stackTraceElementArr;
        if (stackTraceElementArr2.length <= 1024) {
            return stackTraceElementArr2;
        }
        StackTracePreprocessor[] preprocessors = (StackTracePreprocessor[]) this.primary;
        // Only the first preprocessor is tried before falling back.
        for (int i = 0; i < 1; i++) {
            StackTracePreprocessor preprocessor = preprocessors[i];
            if (stackTraceElementArr2.length <= 1024) {
                break;
            }
            stackTraceElementArr2 = preprocessor.trimStackTrace(stackTraceElementArr);
        }
        return stackTraceElementArr2.length > 1024 ? ((CounterHolder) this.secondary).trimStackTrace(stackTraceElementArr2) : stackTraceElementArr2;
    }

    /**
     * Unwraps the resource's BitmapDrawable, rewraps its bitmap as a BitmapResource tied to the
     * pool in primary, and returns the BitmapEncoder's success flag. The incoming object must be a
     * Resource holding a BitmapDrawable.
     */
    @Override
    public boolean encode(Object o, File file, Options encodeOptions) {
        return ((BitmapEncoder) this.secondary)
                .encode(new BitmapResource(((BitmapDrawable) ((Resource) o).get()).getBitmap(), (BitmapPool) this.primary), file, encodeOptions);
    }

    /**
     * Always reports TRANSFORMED, so Glide writes this encoder's output for transformed resources,
     * whatever options are passed.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(Options encodeOptions) {
        return EncodeStrategy.TRANSFORMED;
    }

    /**
     * Lists the ids of work specs that name the given id as a prerequisite. A null id binds SQL
     * NULL, and since NULL never compares equal the list comes back empty.
     */
    public ArrayList findDependentWorkIds(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        RoomDatabase workDatabase = (WorkDatabase_Impl) this.primary;
        // Room rejects this call on the main thread, so callers must run it on a background
        // thread.
        workDatabase.assertNotMainThread();
        Cursor query = workDatabase.query(acquire);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query object handed back to Room's pool even if reading
            // fails, so a pooled statement is not leaked.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns null both when no row has the key and when the row's long_value is NULL. Unlike the
     * other queries here, it has no null branch for the key.
     */
    public Long getLongPreference(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        acquire.bindString(1, str);
        RoomDatabase workDatabase = (WorkDatabase_Impl) this.primary;
        workDatabase.assertNotMainThread();
        Cursor query = workDatabase.query(acquire);
        try {
            Long l = null;
            if (query.moveToFirst() && !query.isNull(0)) {
                l = Long.valueOf(query.getLong(0));
            }
            return l;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Builds a new object on each call. Mode 5 combines the context held in primary with the
     * Config from the Factory in secondary; every other mode builds a DefaultFactory from two new
     * caches, the shared Settings singleton, a Dispatcher from primary and the Scheduler in
     * secondary.
     */
    @Override
    public Object get() {
        switch (this.mode) {
            case 5:
                return new Impl(
                        (Context) ((Holder) this.primary).value,
                        (Config) ((Factory) this.secondary).get());
            default:
                return new DefaultFactory(
                        new BitmapCache(17),
                        new BitmapCache(16),
                        (Settings) SettingsFactory.InstanceHolder.INSTANCE.get(),
                        (Dispatcher) ((Factory) this.primary).get(),
                        (Scheduler) this.secondary);
        }
    }

    /**
     * DISTINCT folds repeated tags into one entry, so each tag appears at most once; a null id
     * yields an empty list.
     */
    public ArrayList getTagsForWorkSpec(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        RoomDatabase workDatabase = (WorkDatabase_Impl) this.primary;
        workDatabase.assertNotMainThread();
        Cursor query = workDatabase.query(acquire);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * The SQL yields 1 when no dependency row for this id points at a workspec whose state differs
     * from 2, and 0 otherwise. The Java code maps 0 to false, any other value to true, and an
     * empty cursor to false. Example: prerequisites in states 2 and 0 give a count of 1, so the
     * SQL yields 0 and the method returns false.
     */
    public boolean hasNoUnfinishedPrerequisites(String str) {
        boolean z = true;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        RoomDatabase workDatabase = (WorkDatabase_Impl) this.primary;
        workDatabase.assertNotMainThread();
        Cursor query = workDatabase.query(acquire);
        try {
            boolean z2 = false;
            if (query.moveToFirst()) {
                if (query.getInt(0) == 0) {
                    z = false;
                }
                z2 = z;
            }
            return z2;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Inserts the record through the InsertionAdapter created by the work-database constructor. If
     * insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write back.
     */
    public void insertPreference(Preference preferenceRecord) {
        RoomDatabase workDatabase = (WorkDatabase_Impl) this.primary;
        workDatabase.assertNotMainThread();
        workDatabase.beginTransaction();
        try {
            ((InsertionAdapter) this.secondary).insert(preferenceRecord);
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }

    /**
     * Only for the mode 10 instance. Locking the map serialises writers, because ArrayMap has no
     * locking of its own; a second call with the same three classes replaces the stored list.
     */
    public void cacheLoadPath(Class cls, Class cls2, Class cls3, List list) {
        synchronized (this.secondary) {
            ((ArrayMap) this.secondary).put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }

    /**
     * Meant only for an instance returned by acquireProcessLock. It drops the lock first and then
     * closes the channel, and logs an IOException instead of throwing it.
     */
    public void releaseProcessLock() {
        try {
            ((FileLock) this.secondary).release();
            ((FileChannel) this.primary).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    /**
     * Lets the view handle the insets first and returns at once if it consumed them. Otherwise the
     * same full insets go to every pager child, and each side is cut down to the smallest value
     * any child left. Example: with a top inset of 48, one child returning top 0 and another
     * returning 48 give a final top of 0.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsCompat onApplyWindowInsets = ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
        if (onApplyWindowInsets.isConsumed()) {
            return onApplyWindowInsets;
        }
        // One Rect is reused on every call, starting from the incoming insets, so the loop's
        // minimums can only shrink them.
        Rect rect = (Rect) this.primary;
        rect.left = onApplyWindowInsets.getSystemWindowInsetLeft();
        rect.top = onApplyWindowInsets.getSystemWindowInsetTop();
        rect.right = onApplyWindowInsets.getSystemWindowInsetRight();
        rect.bottom = onApplyWindowInsets.getSystemWindowInsetBottom();
        ViewPager viewPager = (ViewPager) this.secondary;
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat dispatchApplyWindowInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), onApplyWindowInsets);
            rect.left = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return onApplyWindowInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Every branch uses the same database; modes 2, 3 and 4 pick adapter kinds 1, 3 and 6, and any
     * other mode picks kind 0.
     */
    public MultiModeHelper(WorkDatabase_Impl workDatabase, int i) {
        this.mode = i;
        switch (i) {
            case 2:
                this.primary = workDatabase;
                this.secondary = new InsertionAdapter(workDatabase, 1);
                return;
            case 3:
                this.primary = workDatabase;
                this.secondary = new InsertionAdapter(workDatabase, 3);
                return;
            case 4:
                this.primary = workDatabase;
                this.secondary = new InsertionAdapter(workDatabase, 6);
                return;
            default:
                this.primary = workDatabase;
                this.secondary = new InsertionAdapter(workDatabase, 0);
                return;
        }
    }

    /**
     * Mode 10 sets up the reference and map that cacheLoadPath needs; every other mode gets two
     * counters starting at zero.
     */
    public MultiModeHelper(int i) {
        this.mode = i;
        switch (i) {
            case 10:
                this.primary = new AtomicReference();
                this.secondary = new ArrayMap();
                return;
            default:
                this.primary = new AtomicInteger();
                this.secondary = new AtomicInteger();
                return;
        }
    }

    /**
     * Mode 11: primary holds the preprocessors tried first, and a new CounterHolder is the
     * fallback trimmer.
     */
    public MultiModeHelper(StackTracePreprocessor[] stackTracePreprocessorArr) {
        this.mode = 11;
        this.primary = stackTracePreprocessorArr;
        this.secondary = new CounterHolder(19);
    }

    /**
     * Copies two lists into parallel arrays whose length comes from the first list. The second
     * list must be at least as long, and a null entry fails when it is unboxed.
     */
    public MultiModeHelper(ArrayList arrayList, ArrayList arrayList2) {
        this.mode = 13;
        int size = arrayList.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.primary)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.secondary)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    /**
     * Pairs the two values with evenly spaced positions 0 and 1; the three-value form below adds
     * 0.5 between them.
     */
    public MultiModeHelper(int i, int i2) {
        this.mode = 13;
        this.primary = new int[]{i, i2};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    public MultiModeHelper(int i, int i2, int i3) {
        this.mode = 13;
        this.primary = new int[]{i, i2, i3};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Mode 0 keeps the activity and the option popup that onClick acts on.
     */
    public MultiModeHelper(ItemOptionView itemOptionView, HomeActivity homeActivity) {
        this.mode = 0;
        this.secondary = itemOptionView;
        this.primary = homeActivity;
    }

    /**
     * Mode 12 starts with an empty Rect that onApplyWindowInsets overwrites on each call.
     */
    public MultiModeHelper(ViewPager viewPager) {
        this.mode = 12;
        this.secondary = viewPager;
        this.primary = new Rect();
    }

    /**
     * Acts on the dragged item by option identifier: 83 opens uninstall, 84 opens app details, 85
     * opens a label edit dialog, 86 removes the item's view, and 87 resets a widget. Unknown
     * identifiers do nothing; the popup is hidden and true returned in every case.
     */
    @Override
    public boolean onClick(View view, IAdapter iAdapter, IItem iItem, int i) {
        OptionItem optionItem = (OptionItem) iItem;
        ItemOptionView itemOptionView = (ItemOptionView) this.secondary;
        DesktopItem dragItem = itemOptionView.getDragItem();
        if (dragItem == null) {
            itemOptionView.hide();
            return true;
        }
        DragAction dragAction = new DragAction();
        HomeActivity homeActivity = (HomeActivity) this.primary;
        dragAction.activity = homeActivity;
        int identifier = (int) optionItem.getIdentifier();
        DesktopItem.Type twinAppType = DesktopItem.Type.TWIN_APP;
        DesktopItem.Type appType = DesktopItem.Type.APP;
        ItemLocation itemLocation = ItemLocation.Desktop;
        switch (identifier) {
            case 83:
                // Set before the type check, so it is raised for every item type, not only apps.
                HomeActivity.skipNextResume = true;
                ((DragHandler) ServiceLocator.getInstance().handler).getClass();
                if (dragItem.type == appType || dragItem.type == twinAppType) {
                    try {
                        // A missing component throws inside the try and is only printed, whereas
                        // option 84 shows a toast instead.
                        String sb = "package:" + dragItem.intent.getComponent().getPackageName();
                        homeActivity.startActivity(new Intent("android.intent.action.DELETE", Uri.parse(sb)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 84:
                if (dragItem.type == appType || dragItem.type == twinAppType) {
                    try {
                        String sb = "package:";
                        ComponentName componentName = dragItem.intent.getComponent();
                        // Without a component there is no package to open, so a toast is shown
                        // instead.
                        if (componentName != null) {
                            homeActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(sb + componentName.getPackageName())));
                        } else {
                            AppUtils.showToast(homeActivity, R.string.unable_to_open_app_settings);
                        }
                    } catch (Exception e2) {
                        AppUtils.showToast(homeActivity, R.string.unable_to_open_app_settings);
                    }
                }
                break;
            case 85:
                dragAction.item = dragItem;
                ((DragHandler) ServiceLocator.getInstance().handler).getClass();
                String str = dragItem.label;
                // The Holder passes the drag action, already holding the item, to the dialog's
                // input callback.
                Holder dragActionHolder = new Holder(dragAction);
                MaterialDialog.Builder positiveText =
                        new MaterialDialog.Builder(homeActivity)
                                .title("Edit Item")
                                .positiveText(android.R.string.ok)
                                .negativeText(android.R.string.cancel);
                // Prefills the input with the current label and passes null as its hint.
                positiveText.input(null, str, new OptionInputCallback(dragActionHolder)).show();
                break;
            case 86:
                // Group members are refused here, and break also skips finishDrag below.
                if (dragItem.location != null
                        && dragItem.location.equals(ItemLocation.Group)) {
                    AppUtils.showToast(homeActivity, R.string.cant_remove_app_from_group);
                    break;
                } else if (dragItem.location != null
                        && dragItem.location.equals(itemLocation)) {
                    // Only the current desktop page is searched at the item's grid cell.
                    Desktop desktop = homeActivity.getDesktop();
                    View viewAt = desktop.getCurrentPage().getViewAt(new Point(dragItem.x, dragItem.y));
                    if (viewAt != null) {
                        desktop.removeView(viewAt, true);
                    } else {
                        AppUtils.showToast(homeActivity, R.string.error_no_matched_icon);
                    }
                } else {
                    // Any location that is neither Group nor Desktop, null included, is looked up
                    // on the dock.
                    Dock dock = homeActivity.getDock();
                    View viewAt2 = dock.getViewAt(new Point(dragItem.x, dragItem.y));
                    if (viewAt2 != null) {
                        dock.removeView(viewAt2, true);
                    } else {
                        AppUtils.showToast(homeActivity, R.string.error_no_matched_icon);
                    }
                }
                // Runs whether or not a matching view was found and removed.
                HomeActivity.launcherModel.finishDrag(dragItem, true);
                break;
            case 87:
                // Any location other than Desktop, null included, is looked up on the dock.
                View viewAt3 = itemLocation.equals(dragItem.location)
                        ? homeActivity.getDesktop().getCurrentPage().getViewAt(new Point(dragItem.x, dragItem.y))
                        : homeActivity.getDock().getViewAt(new Point(dragItem.x, dragItem.y));
                if (viewAt3 != null) {
                    try {
                        ((WidgetItemView) viewAt3).reset();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                break;
        }
        // Reached after every identifier, since each case ends with break.
        itemOptionView.hide();
        return true;
    }
}
