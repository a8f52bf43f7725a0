/*
 * Calls UnusedAppRestrictionsBackportBinder.onTransact directly with hand-built parcels. An
 * interface query replies with the service descriptor. Code 1 with the right token reaches the
 * service lambda only when the parcel carries a callback binder. A wrong token throws
 * SecurityException. The asked counter and callback field record what the lambda received.
 */
package app.unusedapp;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import androidx.core.content.UnusedAppRestrictionsBackportBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackportServiceStubTest {
    private int asked;
    private UnusedAppRestrictionsBackportCallback callback;
    // The host's part: a service whose binder is the Stub.
    private final UnusedAppRestrictionsBackportBinder stub = new UnusedAppRestrictionsBackportBinder(callback -> {
        asked++;
        this.callback = callback;
    });

    private boolean call(int code, String token, IBinder callback, Parcel reply) throws Exception {
        Parcel data = Parcel.obtain();
        // With no token nothing is written, as for the interface query, which reads no token.
        if (token != null) {
            data.writeInterfaceToken(token);
            data.writeStrongBinder(callback);
        }
        // Rewinds the parcel so onTransact reads from its start.
        data.setDataPosition(0);
        return stub.onTransact(code, data, reply, 0);
    }

    @Test
    public void answersTheDescriptorAndAsksTheServiceOnlyWithACallback() throws Exception {
        Parcel reply = Parcel.obtain();
        assertTrue(call(IBinder.INTERFACE_TRANSACTION, null, null, reply));
        reply.setDataPosition(0);
        assertEquals(UnusedAppRestrictionsBackportService.DESCRIPTOR, reply.readString());

        // Without a callback binder the call still reports handled, but the service lambda is
        // never called.
        assertTrue(call(1, UnusedAppRestrictionsBackportService.DESCRIPTOR, null, reply));
        assertEquals(0, asked);
        Binder caller = new Binder();
        assertTrue(call(1, UnusedAppRestrictionsBackportService.DESCRIPTOR, caller, reply));
        assertEquals(1, asked);
        // The service gets the caller's callback to answer through.
        assertSame(caller, callback.asBinder());
    }

    @Test
    public void refusesACallWithAnotherInterfaceToken() {
        // The SecurityException is thrown before the lambda, so asked stays 0.
        assertThrows(SecurityException.class, () -> call(1, "other.Interface", new Binder(), Parcel.obtain()));
        assertEquals(0, asked);
    }
}
