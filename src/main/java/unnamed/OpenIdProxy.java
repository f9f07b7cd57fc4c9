/*
 * Client-side Binder proxy that fetches an ID from a remote OpenIdService. It sends the package
 * name, app id and signature in one synchronous transaction and reads back a string.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OpenIdProxy implements OpenIdService {
    public IBinder remote;

    public OpenIdProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    final public IBinder asBinder() {
        return this.remote;
    }

    @Override
    final public String getOpenId(String packageName, String appId, String signature) throws RemoteException {
        // Both parcels are recycled in the finally block, so they go back to the pool even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token and the order of the writes must match what the remote side
            // reads. The call uses transaction code 1 and flag 0, so it blocks until the reply
            // arrives.
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(packageName);
            data.writeString(appId);
            data.writeString(signature);
            this.remote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side reported, before the result string is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
