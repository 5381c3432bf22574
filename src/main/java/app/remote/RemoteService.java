package app.remote;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * A remote service reached through a binder: sends a request parcel as a transaction and returns
 * the reply.
 */
public interface RemoteService {
    Parcel transact(Parcel parcel, int i) throws RemoteException;
}
