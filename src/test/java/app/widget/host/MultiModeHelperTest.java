/*
 * Checks MultiModeHelper, whose constructors each set it up for a different job, by giving each
 * job its own test: a lock file, a one-time marker file, stack-trace trimming, Glide bitmap
 * encoding, WorkManager database queries, a load-path cache, inset dispatch across ViewPager
 * pages, gradient arrays and building objects through get. Every test builds its own instance
 * against the Robolectric application context. The file tests write into that context's files and
 * cache directories. The primary and secondary fields are read directly and cast to whatever type
 * the chosen constructor stored in them.
 */
package app.widget.host;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.Dependency;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkTag;

import backend.Config;
import backend.Factory;
import backend.Impl;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.util.MultiClassKey;
import common.Holder;
import persistence.FileStore;
import scheduling.Scheduler;
import stacktrace.StackTracePreprocessor;
import store.DefaultFactory;
import store.Dispatcher;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiModeHelperTest {
    /**
     * The Robolectric application supplies the files and cache directories that the lock, marker
     * and encoder tests write into.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The first acquire succeeds and leaves generatefid.lock in the files directory. A second
     * acquire while the lock is held returns null instead of waiting. The lock can be taken again
     * only after releaseProcessLock.
     */
    @Test
    public void processLockIsExclusiveUntilReleased() {
        MultiModeHelper lock = MultiModeHelper.acquireProcessLock(context);
        assertNotNull(lock);
        assertTrue(new File(context.getFilesDir(), "generatefid.lock").exists());
        assertNull(MultiModeHelper.acquireProcessLock(context));
        lock.releaseProcessLock();
        MultiModeHelper again = MultiModeHelper.acquireProcessLock(context);
        assertNotNull(again);
        again.releaseProcessLock();
    }

    @Test
    public void markerFileIsCreatedOnce() throws Exception {
        FileStore store = new FileStore(context.getCacheDir());
        // The marker is named crash_marker and lives in the cache directory through the FileStore.
        MultiModeHelper marker = new MultiModeHelper(1, "crash_marker", store);
        marker.createMarkerFile();
        File file = new File(context.getCacheDir(), "crash_marker");
        // The test overwrites the marker with four bytes between the two create calls, so a second
        // create that recreated or truncated the file would change its length.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("kept");
        }
        marker.createMarkerFile();
        assertEquals(4, file.length());
    }

    /**
     * Builds a fake trace whose method names m0, m1, … record each frame's index, so a trimmed
     * result shows which frames it kept.
     */
    private static StackTraceElement[] trace(int length) {
        StackTraceElement[] trace = new StackTraceElement[length];
        for (int i = 0; i < length; i++) {
            trace[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        }
        return trace;
    }

    @Test
    public void longTracesAreTrimmedByThePreprocessorThenTheFallback() {
        // This preprocessor keeps the first half of whatever it is given.
        StackTracePreprocessor halves = t -> Arrays.copyOf(t, t.length / 2);
        StackTraceElement[] shortTrace = trace(1024);
        // A trace of exactly 1024 frames comes back as the very same array, so the preprocessor is
        // not applied at that length.
        assertSame(shortTrace, new MultiModeHelper(new StackTracePreprocessor[] {halves}).trimStackTrace(shortTrace));
        // With 2000 frames the trace is too long, and halving it gives 1000 frames, which is short
        // enough to keep as it is.
        assertEquals(1000, new MultiModeHelper(new StackTracePreprocessor[] {halves}).trimStackTrace(trace(2000)).length);
        // An identity preprocessor leaves all 3000 frames, which is still too long. The fallback
        // then cuts the trace to 1024 frames and keeps both the first frame (m0) and the last
        // (m2999).
        StackTraceElement[] fallback = new MultiModeHelper(new StackTracePreprocessor[] {t -> t}).trimStackTrace(trace(3000));
        assertEquals(1024, fallback.length);
        assertEquals("m0", fallback[0].getMethodName());
        assertEquals("m2999", fallback[1023].getMethodName());
    }

    @Test
    public void encodesTheDrawablesBitmapThroughGlide() {
        Options options = new Options();
        MultiModeHelper encoder = new MultiModeHelper(6, new BitmapPoolAdapter(), new BitmapEncoder(new LruArrayPool()));
        File file = new File(context.getCacheDir(), "encoded");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The drawable is wrapped in a SimpleResource. Encoding must write its bitmap into the
        // file and return true, and the encoder reports TRANSFORMED as its strategy.
        assertTrue(encoder.encode(new SimpleResource<>(new BitmapDrawable(context.getResources(), bitmap)), file, options));
        assertTrue(file.length() > 0);
        assertEquals(EncodeStrategy.TRANSFORMED, encoder.getEncodeStrategy(options));
    }

    @Test
    public void workDatabaseQueriesReadAndWriteOffTheMainThread() throws Exception {
        // Runnable::run makes the query executor run work inline. With false the database is not
        // WorkManager's in-memory test database, so Room keeps its check against queries on the
        // main thread.
        WorkDatabase_Impl db = (WorkDatabase_Impl) WorkDatabase.create(context, Runnable::run, false);
        MultiModeHelper helper = new MultiModeHelper(db, 2);
        // The test thread is the main thread, so this read fails Room's main-thread check.
        assertThrows(IllegalStateException.class, () -> helper.getLongPreference("k"));
        // get() waits for the worker thread and rethrows any failed assertion inside it, so the
        // test still fails when an assertion there does.
        Executors.newSingleThreadExecutor().submit(() -> {
            db.workSpecDao().insertWorkSpec(new WorkSpec("a", "W"));
            db.workSpecDao().insertWorkSpec(new WorkSpec("b", "W"));
            // b depends on a. That makes a the prerequisite of b, and b the only work that depends
            // on a.
            db.dependencyDao().insertDependency(new Dependency("b", "a"));
            db.workTagDao().insert(new WorkTag("t", "b"));
            db.workTagDao().insert(new WorkTag("u", "b"));
            assertEquals(Collections.singletonList("b"), helper.findDependentWorkIds("a"));
            assertEquals(new HashSet<>(Arrays.asList("t", "u")), new HashSet<>(helper.getTagsForWorkSpec("b")));
            // a is still in its initial state, so b has an unfinished prerequisite. Marking a
            // SUCCEEDED clears it.
            assertFalse(helper.hasNoUnfinishedPrerequisites("b"));
            db.workSpecDao().setState(WorkInfo.State.SUCCEEDED, "a");
            assertTrue(helper.hasNoUnfinishedPrerequisites("b"));
            helper.insertPreference(new Preference("k", 5L));
            // A second insert with the same key replaces the first, so the stored value reads back
            // as 7.
            helper.insertPreference(new Preference("k", 7L));
            assertEquals(Long.valueOf(7L), helper.getLongPreference("k"));
            // A key with no row reads back as null, not as zero.
            assertNull(helper.getLongPreference("missing"));
            return null;
        }).get();
        db.close();
    }

    @Test
    public void loadPathIsCachedUnderItsClassKey() {
        MultiModeHelper cache = new MultiModeHelper(10);
        List<Object> path = new ArrayList<>();
        cache.cacheLoadPath(String.class, Integer.class, Long.class, path);
        // The path must be stored in the ArrayMap held in secondary, under a MultiClassKey of the
        // three classes in the same order, so that an equal key built afresh finds it.
        assertSame(path, ((ArrayMap) cache.secondary).get(new MultiClassKey(String.class, Integer.class, Long.class)));
    }

    @Test
    public void everyPageGetsTheSameInsetsAndTheSmallestSidesAreReturned() {
        ViewPager pager = new ViewPager(context);
        List<WindowInsetsCompat> received = new ArrayList<>();
        // Each page consumes the insets differently. The first page leaves left 0 and top 5, and
        // the second page leaves bottom 3.
        int[][] consumed = {{0, 5, 10, 10}, {10, 10, 10, 3}};
        for (int[] sides : consumed) {
            View page = new View(context);
            // The listener records what the page was given and returns the insets replaced with
            // that page's sides.
            ViewCompat.setOnApplyWindowInsetsListener(page, (v, insets) -> {
                received.add(insets);
                return insets.replaceSystemWindowInsets(sides[0], sides[1], sides[2], sides[3]);
            });
            pager.addView(page);
        }
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(10, 10, 10, 10)).build();
        // Every page must get the untouched 10 on each side. The result takes the smallest value
        // for each side: left min(0,10)=0, top min(5,10)=5, right 10, bottom min(10,3)=3.
        WindowInsetsCompat result = new MultiModeHelper(pager).onApplyWindowInsets(pager, insets);
        // The view's own dispatch comes first; the pager's loop makes the last two calls.
        for (WindowInsetsCompat pageInsets : received.subList(received.size() - 2, received.size())) {
            assertEquals(Insets.of(10, 10, 10, 10), pageInsets.getSystemWindowInsets());
        }
        assertEquals(Insets.of(0, 5, 10, 3), result.getSystemWindowInsets());
    }

    @Test
    public void gradientsHoldColoursAndPositions() {
        // Two colours given without positions get the evenly spread endpoints 0 and 1.
        assertArrayEquals(new float[] {0f, 1f}, (float[]) new MultiModeHelper(1, 2).secondary, 0f);
        MultiModeHelper three = new MultiModeHelper(1, 2, 3);
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) three.primary);
        // Three colours spread to 0, 0.5 and 1.
        assertArrayEquals(new float[] {0f, 0.5f, 1f}, (float[]) three.secondary, 0f);
        // Both lists become arrays. The extra position 1f is dropped, leaving one position per
        // colour.
        MultiModeHelper lists = new MultiModeHelper(new ArrayList<>(Arrays.asList(4, 5)), new ArrayList<>(Arrays.asList(0.2f, 0.8f, 1f)));
        assertArrayEquals(new int[] {4, 5}, (int[]) lists.primary);
        assertArrayEquals(new float[] {0.2f, 0.8f}, (float[]) lists.secondary, 0f);
    }

    @Test
    public void getBuildsANewImplOrDefaultFactoryFromItsParts() {
        Config config = new Config() {};
        // Here get returns an Impl that carries the Holder's context and the config from the
        // factory.
        Impl impl = (Impl) new MultiModeHelper(5, new Holder(context), (Factory) () -> config).get();
        assertSame(context, impl.context);
        assertSame(config, impl.config);
        Dispatcher dispatcher = new Dispatcher() {};
        Scheduler scheduler = new Scheduler() {};
        // With these arguments get builds a DefaultFactory from the given dispatcher and
        // scheduler, plus settings it creates itself.
        MultiModeHelper builder = new MultiModeHelper(7, (Factory) () -> dispatcher, scheduler);
        DefaultFactory built = (DefaultFactory) builder.get();
        assertSame(dispatcher, built.dispatcher);
        assertSame(scheduler, built.scheduler);
        assertNotNull(built.settings);
        // Each get call builds a new object instead of returning a cached one.
        assertNotSame(built, builder.get());
    }
}
