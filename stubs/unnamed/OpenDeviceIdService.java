// Stands in for the OAID SDK's OpenDeviceIdentifierService AIDL interface, which no registry serves: the remote
// service that OpenDeviceIdProxy calls for the device's open id.
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface OpenDeviceIdService extends IInterface {

    String getOpenDeviceId() throws RemoteException;
}
