/*
 * Lets a remote binder stand in as the callback interface; asBinder returns that binder.
 */
package app.unusedapp;

import android.os.IBinder;

/**
 * A callback in another process, reached through its binder.
 */
public final class UnusedAppRestrictionsBackportCallbackProxy implements UnusedAppRestrictionsBackportCallback {
    /**
     * Must be assigned before asBinder is used, because asBinder returns it as it is, null
     * included.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
