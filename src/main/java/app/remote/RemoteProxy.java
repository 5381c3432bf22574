/*
 * Client-side binder wrapper that sends a request parcel as a numbered transaction and hands back
 * the reply parcel, with any exception recorded by the remote side rethrown locally.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements RemoteService, IInterface {
    public final IBinder binder;

    public RemoteProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    // Sends the parcel as transaction i and returns the reply; the request parcel is always recycled.
    public final Parcel transact(Parcel parcel, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            // Rethrows an exception the remote side wrote into the reply; on success the caller
            // owns the reply and must recycle it.
            obtain.readException();
            return obtain;
        } catch (RuntimeException | RemoteException e) {
            // The reply is recycled only on failure, since on success it is returned to the
            // caller.
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
