/*
 * Client side of a Binder interface with one call, f, which sends a Bundle and returns an int.
 * Stub.asInterface returns the local implementation when the binder lives in this process,
 * otherwise a Proxy that marshals the Bundle through b_2.b.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IReceiverService
extends IInterface {
    public int f(Bundle bundle) throws RemoteException;

    public static abstract class Stub
    extends Binder
    implements IReceiverService {

        public static IReceiverService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The descriptor string here and in Proxy.f must match the one the service side uses,
            // or the local lookup and the interface token check fail.
            IInterface iInterface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            if (iInterface != null && iInterface instanceof IReceiverService) {
                return (IReceiverService)iInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy
        implements IReceiverService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int f(Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    b_2.b(parcel, bundle, 0);
                    // Code 1 equals IBinder.FIRST_CALL_TRANSACTION; flags 0 make the call block
                    // until the reply arrives.
                    this.remote.transact(1, parcel, reply, 0);
                    // Rethrows any exception the remote side wrote before the int result is read.
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    class b_2 {
        // Writes a presence flag, followed by the parcelable itself when it is not null.
        private static <T extends Parcelable> void b(Parcel parcel, T parcelable, int flags) {
            // A null Bundle is written as the single int 0, a present one as 1 followed by its
            // contents.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

}
