/*
 * Binder stub helper: asInterface returns null for a null binder, the local IOpenID when the
 * binder lives in this process, and otherwise an OpenIdProxy wrapping it.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class OpenIdStub extends Binder implements IOpenID
{
    public static IOpenID asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface query;
        query = binder.queryLocalInterface("com.heytap.openid.IOpenID");
      if (query != null && query instanceof IOpenID) {return (IOpenID)query;}
      return new OpenIdProxy(binder);
    }

}
