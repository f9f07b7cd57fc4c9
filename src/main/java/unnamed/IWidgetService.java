/*
 * Carries cross-process calls into the widget service. A caller gets a Proxy from
 * Stub.asInterface. Each Proxy method writes the interface token and its arguments into a Parcel,
 * transacts with a fixed code and reads the reply. On the service side, Stub.onTransact checks the
 * token, reads the same arguments in the same order, calls the implementation and writes the
 * result back. Codes, argument order and value encodings must match on both halves, so changing a
 * method means editing its Proxy method and its onTransact case together.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.base.weather.data.entity.City;

import java.util.List;

import net.obvovan.clockweather.widget.engine.model.WidgetFunction;

/** WidgetService's binder interface, in the form aidl generates: what launcher widget views ask the app. */
public interface IWidgetService extends IInterface {
    void onScreenOn() throws RemoteException;

    void onScreenOff() throws RemoteException;

    City getCurrentCity() throws RemoteException;

    void updateWeather(City city) throws RemoteException;

    List<WidgetFunction> getWidgetFunctions(int stationId) throws RemoteException;

    String getThemePreview(int stationId) throws RemoteException;

    boolean applyTheme(int widgetsId, String path) throws RemoteException;

    String getSkin(long appWidgetId) throws RemoteException;

    void setSkin(long appWidgetId, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IWidgetService {
        static final String DESCRIPTOR = "unnamed.IWidgetService";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION. onTransact's range check
         * assumes onScreenOn is the lowest code and setSkin the highest, so a new method needs a
         * code past setSkin and a widened check.
         */
        static final int TRANSACTION_onScreenOn = FIRST_CALL_TRANSACTION, TRANSACTION_onScreenOff = FIRST_CALL_TRANSACTION + 1,
                TRANSACTION_getCurrentCity = FIRST_CALL_TRANSACTION + 2, TRANSACTION_updateWeather = FIRST_CALL_TRANSACTION + 3,
                TRANSACTION_getWidgetFunctions = FIRST_CALL_TRANSACTION + 4, TRANSACTION_getThemePreview = FIRST_CALL_TRANSACTION + 5,
                TRANSACTION_applyTheme = FIRST_CALL_TRANSACTION + 6, TRANSACTION_getSkin = FIRST_CALL_TRANSACTION + 7,
                TRANSACTION_setSkin = FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWidgetService asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder yields null rather than a Proxy wrapped around nothing.
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Inside the service's own process, the Stub itself comes back and calls are direct.
            // Anywhere else, every call goes through a Proxy and the Binder.
            return local instanceof IWidgetService ? (IWidgetService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor. It is answered before
            // enforceInterface because no token is expected with it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's block fall back to Binder's default handling.
            if (code < TRANSACTION_onScreenOn || code > TRANSACTION_setSkin) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the Parcel does not start with DESCRIPTOR, which Proxy.begin writes first.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onScreenOn:
                    onScreenOn();
                    reply.writeNoException();
                    break;
                case TRANSACTION_onScreenOff:
                    onScreenOff();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getCurrentCity:
                    City city = getCurrentCity();
                    reply.writeNoException();
                    // A 1 or 0 flag comes before the City, so that null can cross the boundary.
                    // Proxy.getCurrentCity reads this flag first.
                    reply.writeInt(city != null ? 1 : 0);
                    if (city != null) {
                        city.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    break;
                case TRANSACTION_updateWeather:
                    // Mirrors Proxy.updateWeather, which writes the flag and then the City's own
                    // parcel.
                    updateWeather(data.readInt() != 0 ? City.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                case TRANSACTION_getWidgetFunctions:
                    List<WidgetFunction> functions = getWidgetFunctions(data.readInt());
                    reply.writeNoException();
                    // Proxy.getWidgetFunctions reads this back with createTypedArrayList and
                    // WidgetFunction.CREATOR.
                    reply.writeTypedList(functions);
                    break;
                case TRANSACTION_getThemePreview:
                    String preview = getThemePreview(data.readInt());
                    reply.writeNoException();
                    reply.writeString(preview);
                    break;
                case TRANSACTION_applyTheme:
                    boolean applied = applyTheme(data.readInt(), data.readString());
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0.
                    reply.writeInt(applied ? 1 : 0);
                    break;
                case TRANSACTION_getSkin:
                    // Skin calls carry a long widget id, read with readLong, unlike the int
                    // station ids of the theme calls.
                    String skin = getSkin(data.readLong());
                    reply.writeNoException();
                    reply.writeString(skin);
                    break;
                // Given the range check above, only setSkin's code can reach default.
                default:
                    setSkin(data.readLong(), data.readString());
                    reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements IWidgetService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The binder handed out is the remote one, the object the framework transacts
                // with.
                return remote;
            }

            private static Parcel begin() {
                // Every outgoing request starts with the token that onTransact enforces.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call; the caller reads and recycles the reply. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a two-way call that waits for the reply. readException rethrows
                    // an exception the service side reported before any result is read.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply never reaches a caller, so it is released here before
                    // the exception is rethrown.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request Parcel is released on every path, so callers must not use data
                    // after call returns or throws.
                    data.recycle();
                }
            }

            @Override
            public void onScreenOn() throws RemoteException {
                // Void calls still wait for the reply and must recycle it.
                call(TRANSACTION_onScreenOn, begin()).recycle();
            }

            @Override
            public void onScreenOff() throws RemoteException {
                call(TRANSACTION_onScreenOff, begin()).recycle();
            }

            @Override
            public City getCurrentCity() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentCity, begin());
                try {
                    // Reads the 1 or 0 flag written in onTransact before deciding whether a City
                    // follows.
                    return reply.readInt() != 0 ? City.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void updateWeather(City city) throws RemoteException {
                Parcel data = begin();
                // Same flag-then-City layout that onTransact's updateWeather case expects.
                data.writeInt(city != null ? 1 : 0);
                if (city != null) {
                    city.writeToParcel(data, 0);
                }
                call(TRANSACTION_updateWeather, data).recycle();
            }

            @Override
            public List<WidgetFunction> getWidgetFunctions(int stationId) throws RemoteException {
                Parcel data = begin();
                data.writeInt(stationId);
                Parcel reply = call(TRANSACTION_getWidgetFunctions, data);
                try {
                    return reply.createTypedArrayList(WidgetFunction.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getThemePreview(int stationId) throws RemoteException {
                Parcel data = begin();
                data.writeInt(stationId);
                Parcel reply = call(TRANSACTION_getThemePreview, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean applyTheme(int widgetsId, String path) throws RemoteException {
                Parcel data = begin();
                // The order here, id and then path, must match the reads in onTransact's
                // applyTheme case.
                data.writeInt(widgetsId);
                data.writeString(path);
                Parcel reply = call(TRANSACTION_applyTheme, data);
                try {
                    // Any nonzero int counts as true, matching the 1 or 0 written by the Stub.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getSkin(long appWidgetId) throws RemoteException {
                Parcel data = begin();
                data.writeLong(appWidgetId);
                Parcel reply = call(TRANSACTION_getSkin, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setSkin(long appWidgetId, String packageName) throws RemoteException {
                Parcel data = begin();
                // The long id is written before the package name, the same order setSkin's default
                // case reads.
                data.writeLong(appWidgetId);
                data.writeString(packageName);
                call(TRANSACTION_setSkin, data).recycle();
            }
        }
    }
}
