/*
 * Binder that extends the backport service interface's Stub and keeps the Service object that
 * answers its query, so a bound service can hand it to clients.
 */
package androidx.core.content;

import app.unusedapp.UnusedAppRestrictionsBackportService;
import app.unusedapp.UnusedAppRestrictionsBackportCallback;

/**
 * The binder a backport service hands out: the Stub, whose call 1 asks the service whether
 * permission revocation is enabled, handing it the caller's callback.
 * androidx core 1.6.0 has no such class.
 */
public class UnusedAppRestrictionsBackportBinder extends UnusedAppRestrictionsBackportService.Stub {
    public final Service service;

    public UnusedAppRestrictionsBackportBinder(Service service) {
        this.service = service;
    }

    /**
     * The service behind the binder; it answers through the callback.
     */
    public interface Service {
        /**
         * The answer goes through the callback rather than a return value, so it can come after
         * this call has returned.
         */
        void isPermissionRevocationEnabled(UnusedAppRestrictionsBackportCallback callback);
    }
}
