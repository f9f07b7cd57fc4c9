/*
 * Reads phone identifiers from the iphonesubinfo system service by building raw binder
 * transactions through SystemServiceProxy. Both public getters pass a transaction name to
 * invokeStringMethod. That method returns an empty string on API 29 and above, when the service's
 * interface descriptor is empty, or when the reply carries a SecurityException.
 */
package unnamed;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class PhoneSubInfoReader {

    public final String serviceName = "iphonesubinfo";
    public SystemServiceProxy serviceManager;

    public PhoneSubInfoReader(SystemServiceProxy serviceManager) {
        this.serviceManager = serviceManager;
    }

    private String invokeStringMethod(String methodName, String serviceName) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        String e = SystemServiceProxy.getInterfaceDescriptor(serviceManager, serviceName);
        if (TextUtils.isEmpty(e)) {
            obtain2.recycle();
            obtain.recycle();
            return "";
        }
        obtain.writeInterfaceToken(e);
        // From API 23 on, the caller's package name follows the interface token in the request
        // parcel.
        if (Build.VERSION.SDK_INT >= 23) {
            obtain.writeString(SystemServiceProxy.getContext().getPackageName());
        }
        String readString = "";
        // When invokeTransaction returns null, the reply is never read and the empty default is
        // returned. Every exit path recycles both parcels.
        if (SystemServiceProxy.invokeTransaction(serviceManager, serviceName, methodName, obtain, obtain2) != null) {
            try {
                obtain2.readException();
            } catch (SecurityException unused) {
                obtain2.recycle();
                obtain.recycle();
                return "";
            }
            readString = obtain2.readString();
        }
        obtain2.recycle();
        obtain.recycle();
        return readString;
    }

    public final String getDeviceId() {
        return invokeStringMethod("TRANSACTION_getDeviceId", serviceName);
    }

    public final String getIccSerialNumber() {
        return invokeStringMethod("TRANSACTION_getIccSerialNumber", serviceName);
    }
}
