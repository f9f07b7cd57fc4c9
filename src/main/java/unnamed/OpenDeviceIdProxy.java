/*
 * A client binder proxy that asks a remote service for an open device identifier. getOpenDeviceId
 * writes the interface token, sends transaction code 1, checks the reply for a remote exception
 * and reads one string. Any failure is logged and returns an empty string, and both parcels are
 * recycled every time.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/**
 * This class is used to execute IPC with UODIS.
 */
public final class OpenDeviceIdProxy implements
        OpenDeviceIdService {

    public IBinder mRemote;

    public OpenDeviceIdProxy(IBinder iBinder) {
        mRemote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final String getOpenDeviceId() {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        String readString;
        try {
            obtain.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            mRemote.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            readString = obtain2.readString();
        } catch (Throwable th) {
            DebugLog.error(th);
            return "";
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
        return readString;
    }

}
