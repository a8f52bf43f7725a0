package app.zallevio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.UnusedAppRestrictionsBackportService$a;

/**
 * Binder interface whose only handled call, code 1, carries a callback binder.
 */
public interface UnusedAppRestrictionsBackportService extends IInterface {
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IZalleVioRestrictionsBackportService".replace('$', '.');

    public static abstract class Stub extends Binder implements UnusedAppRestrictionsBackportService {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1 through 16777215 are the user call range; only those must carry this interface
         * token, or enforceInterface throws.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = UnusedAppRestrictionsBackportService.DESCRIPTOR;
            if (1 <= code && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // Answers the descriptor query without reading the payload.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            // Every other code falls through to the default Binder handling.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            IBinder b = data.readStrongBinder();
            ZalleVioRestrictionsBackportCallback zalleVioRestrictionsBackportCallback = null;
            // A local callback object is used as is; a remote one is wrapped in a proxy around the
            // binder. A null binder leaves the callback null.
            if (b != null) {
                IInterface queryLocalInterface = b.queryLocalInterface(ZalleVioRestrictionsBackportCallback.DESCRIPTOR);
                if (queryLocalInterface == null || !(queryLocalInterface instanceof ZalleVioRestrictionsBackportCallback)) {
                    ZalleVioRestrictionsBackportCallbackProxy zalleVioRestrictionsBackportCallbackProxy = new ZalleVioRestrictionsBackportCallbackProxy();
                    zalleVioRestrictionsBackportCallbackProxy.remote = b;
                    zalleVioRestrictionsBackportCallback = zalleVioRestrictionsBackportCallbackProxy;
                } else {
                    zalleVioRestrictionsBackportCallback = (ZalleVioRestrictionsBackportCallback) queryLocalInterface;
                }
            }
            UnusedAppRestrictionsBackportService$a binderStub = (UnusedAppRestrictionsBackportService$a) this;
            // The service gets the callback to answer through. With no callback nothing is called,
            // yet the transaction still reports as handled.
            if (zalleVioRestrictionsBackportCallback != null) {
                binderStub.this$0.a(zalleVioRestrictionsBackportCallback);
            }
            return true;
        }
    }
}
