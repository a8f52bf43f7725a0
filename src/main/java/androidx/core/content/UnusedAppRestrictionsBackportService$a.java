package androidx.core.content;

import app.zallevio.UnusedAppRestrictionsBackportService;

/**
 * The binder a backport service hands out: the Stub, whose call 1 asks the service (this$0).
 * androidx core 1.6.0 has no such class.
 */
public class UnusedAppRestrictionsBackportService$a extends UnusedAppRestrictionsBackportService.Stub {
    public final Service this$0;

    public UnusedAppRestrictionsBackportService$a(Service service) {
        this.this$0 = service;
    }

    /**
     * The service behind the binder.
     */
    public interface Service {
        void a();
    }
}
