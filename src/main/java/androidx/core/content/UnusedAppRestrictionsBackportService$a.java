package androidx.core.content;

import app.zallevio.UnusedAppRestrictionsBackportService;
import app.zallevio.ZalleVioRestrictionsBackportCallback;

/**
 * The binder a backport service hands out: the Stub, whose call 1 asks the service (this$0),
 * handing it the caller's callback.
 * androidx core 1.6.0 has no such class.
 */
public class UnusedAppRestrictionsBackportService$a extends UnusedAppRestrictionsBackportService.Stub {
    public final Service this$0;

    public UnusedAppRestrictionsBackportService$a(Service service) {
        this.this$0 = service;
    }

    /**
     * The service behind the binder; it answers through the callback.
     */
    public interface Service {
        void a(ZalleVioRestrictionsBackportCallback callback);
    }
}
