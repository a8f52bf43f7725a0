package app.zallevio;

import android.os.IBinder;

/**
 * A callback in another process, reached through its binder.
 */
public final class ZalleVioRestrictionsBackportCallbackProxy implements ZalleVioRestrictionsBackportCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
