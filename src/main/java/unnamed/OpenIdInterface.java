/*
 * Binder client for a remote open-ID service. asInterface turns an IBinder into this interface,
 * and OpenIdProxy marshals getOpenId calls into transactions tagged with the service's descriptor
 * string.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Interface definition of IOpenID */
public interface OpenIdInterface extends IInterface {

  abstract class OpenIdStub extends Binder
    implements OpenIdInterface {

    /**
     * Cast an IBinder object into an com.heytap.openid.IOpenID interface, generating a proxy if
     * needed.
     */
    public static OpenIdInterface asInterface(IBinder obj) {
      // A null binder yields null. A same-process binder with a matching local interface is
      // returned directly without marshalling; any other binder is wrapped in a proxy.
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
      if (((iin != null) && (iin instanceof OpenIdInterface))) {
        return ((OpenIdInterface) iin);
      }
      return new OpenIdProxy(obj);
    }

    public static class OpenIdProxy implements OpenIdInterface {
      public IBinder remote;

      public OpenIdProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override public IBinder asBinder() {
        return remote;
      }

      public String getOpenId(java.lang.String packageName, java.lang.String clientId,
          java.lang.String uniqueStr) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          // The descriptor token goes first, then the three strings in argument order, all sent as
          // transaction 1.
          data.writeInterfaceToken("com.heytap.openid.IOpenID");
          data.writeString(packageName);
          data.writeString(clientId);
          data.writeString(uniqueStr);
          remote.transact(1, data, reply, 0);
          // Rethrows an exception reported by the remote side before the result string is read.
          reply.readException();
          result = reply.readString();
        }
        finally {
          // Both parcels are recycled even when the transaction throws.
          reply.recycle();
          data.recycle();
        }
        return result;
      }
    }
  }
}
