/*
 * Immutable holder that bundles two bitmap caches, the settings, a dispatcher and a scheduler
 * passed in together; it creates nothing itself and checks none of them for null.
 */
package store;

import scheduling.Scheduler;
import support.BitmapCache;

public final class DefaultFactory {
    public final BitmapCache firstCache;
    public final BitmapCache secondCache;
    public final Settings settings;
    public final Dispatcher dispatcher;
    public final Scheduler scheduler;

    public DefaultFactory(BitmapCache firstCache, BitmapCache secondCache, Settings settings, Dispatcher dispatcher, Scheduler scheduler) {
        this.firstCache = firstCache;
        this.secondCache = secondCache;
        this.settings = settings;
        this.dispatcher = dispatcher;
        this.scheduler = scheduler;
    }
}
