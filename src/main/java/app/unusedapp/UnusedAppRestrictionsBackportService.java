/*
 * Binder stub for the unused-app-restrictions backport interface. An interface query gets the
 * descriptor back; transaction code 1 reads the caller's callback binder, wraps it as needed and
 * asks the owning UnusedAppRestrictionsBackportBinder's service to report through it whether
 * permission revocation is enabled. Any other code falls to Binder's default handling.
 */
package app.unusedapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.UnusedAppRestrictionsBackportBinder;

public interface UnusedAppRestrictionsBackportService extends IInterface {
    /**
     * Both ends must use this exact name as the interface token.
     */
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    public static abstract class Stub extends Binder implements UnusedAppRestrictionsBackportService {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = UnusedAppRestrictionsBackportService.DESCRIPTOR;
            // Codes in the user range 1 to 16777215 must carry the interface token, and
            // enforceInterface throws if it does not match; INTERFACE_TRANSACTION lies outside
            // that range, so it is answered without one.
            if (1 <= code && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            IBinder b = data.readStrongBinder();
            UnusedAppRestrictionsBackportCallback unusedAppRestrictionsBackportCallback = null;
            if (b != null) {
                // A binder from the same process yields its local callback object; otherwise a
                // proxy wraps the remote binder so calls cross processes.
                IInterface queryLocalInterface = b.queryLocalInterface(UnusedAppRestrictionsBackportCallback.DESCRIPTOR);
                if (queryLocalInterface == null || !(queryLocalInterface instanceof UnusedAppRestrictionsBackportCallback)) {
                    UnusedAppRestrictionsBackportCallbackProxy unusedAppRestrictionsBackportCallbackProxy = new UnusedAppRestrictionsBackportCallbackProxy();
                    unusedAppRestrictionsBackportCallbackProxy.remote = b;
                    unusedAppRestrictionsBackportCallback = unusedAppRestrictionsBackportCallbackProxy;
                } else {
                    unusedAppRestrictionsBackportCallback = (UnusedAppRestrictionsBackportCallback) queryLocalInterface;
                }
            }
            // Precondition: the stub must be an UnusedAppRestrictionsBackportBinder, or this cast
            // throws.
            UnusedAppRestrictionsBackportBinder binderStub = (UnusedAppRestrictionsBackportBinder) this;
            // The service gets the callback to answer through.
            // With no callback nothing is called, yet the transaction still reports as handled.
            if (unusedAppRestrictionsBackportCallback != null) {
                binderStub.service.isPermissionRevocationEnabled(unusedAppRestrictionsBackportCallback);
            }
            return true;
        }
    }
}
