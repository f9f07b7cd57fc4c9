/*
 * Defines a Binder IPC contract for a weather service and the plumbing that carries its calls
 * between processes. A client turns an IBinder into this interface with Stub.asInterface, which
 * returns a same-process Stub directly and otherwise wraps the binder in a Proxy2. Proxy2 marshals
 * each call into a Parcel that starts with an interface token and carries a transaction code. On
 * the service side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the abstract method, and writes an exception marker followed by the result. When the remote does
 * not handle a code and a fallback was registered through setDefaultImpl, the proxy asks that
 * fallback instead; NullWeatherRemote is an implementation that answers every call with an empty
 * value.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.base.weather.data.entity.City;
import com.base.weather.request.AppInfo;

import java.util.List;

import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

/**
 * Every method declares RemoteException because a call made through Proxy2 crosses a Binder
 * transaction, which can fail in transport or rethrow an exception written by the service.
 */
public interface WeatherRemoteService extends IInterface {

    City getCurrentCity() throws RemoteException;
    WeatherCondition getWeatherCondition(String name) throws RemoteException;
    boolean isSyncEnabled() throws RemoteException;
    int getCityCount() throws RemoteException;
    List<City> getCityList() throws RemoteException;
    /**
     * The long result travels back as a plain writeLong/readLong value with no presence flag.
     */
    long saveCity(City city) throws RemoteException;
    boolean isWidgetEnabled(int widgetId) throws RemoteException;
    /**
     * The ids array is sent with writeIntArray, so the service sees the same element order the
     * caller passed.
     */
    boolean reorderCities(int[] ids) throws RemoteException;
    boolean isCityValid(int cityId) throws RemoteException;
    boolean isTimeValid(long time) throws RemoteException;
    boolean addLocation(String cityName) throws RemoteException;
    String queryWeatherText(String cityName, String cityId, String type, int width) throws RemoteException;
    void updateWeather(String content, String unit, String clockTheme, int themeWidth) throws RemoteException;
    CityKinshipInfo getKinshipInfo(String name) throws RemoteException;
    void setKinshipInfo(KinshipInfo kinshipInfo) throws RemoteException;
    void removeLocation(String cityName) throws RemoteException;
    void setKinshipInfos(KinshipInfo[] kinshipInfos) throws RemoteException;
    boolean isRunning() throws RemoteException;
    AppInfo getAppInfo() throws RemoteException;

    /**
     * Implementation with no behaviour: queries return null, false or 0 and the void methods do
     * nothing, so no call on it can reach another process.
     */
    class NullWeatherRemote implements WeatherRemoteService {

        @Override
        public IBinder asBinder() {
            // Returns null, so this object has no Binder that could be sent to or called from
            // another process.
            return null;
        }

        @Override
        public City getCurrentCity() throws RemoteException {
            return null;
        }

        @Override
        public WeatherCondition getWeatherCondition(String name) throws RemoteException {
            return null;
        }

        @Override
        public boolean isSyncEnabled() throws RemoteException {
            return false;
        }

        @Override
        public int getCityCount() throws RemoteException {
            return 0;
        }

        @Override
        public List<City> getCityList() throws RemoteException {
            // Returns null rather than an empty list, so code receiving this result must handle
            // null.
            return null;
        }

        @Override
        public long saveCity(City city) throws RemoteException {
            return 0;
        }

        @Override
        public boolean isWidgetEnabled(int widgetId) throws RemoteException {
            return false;
        }

        @Override
        public boolean reorderCities(int[] ids) throws RemoteException {
            return false;
        }

        @Override
        public boolean isCityValid(int cityId) throws RemoteException {
            return false;
        }

        @Override
        public boolean isTimeValid(long time) throws RemoteException {
            return false;
        }

        @Override
        public boolean addLocation(String cityName) throws RemoteException {
            return false;
        }

        @Override
        public String queryWeatherText(String cityName, String cityCode, String type, int versionType) throws RemoteException {
            return null;
        }

        @Override
        public void updateWeather(String content, String weatherInfo, String preferenceJson, int type) throws RemoteException {

        }

        @Override
        public CityKinshipInfo getKinshipInfo(String name) throws RemoteException {
            return null;
        }

        @Override
        public void setKinshipInfo(KinshipInfo kinshipInfo) throws RemoteException {

        }

        @Override
        public void removeLocation(String cityName) throws RemoteException {

        }

        @Override
        public void setKinshipInfos(KinshipInfo[] kinshipInfos) throws RemoteException {

        }

        @Override
        public boolean isRunning() throws RemoteException {
            return false;
        }

        @Override
        public AppInfo getAppInfo() throws RemoteException {
            return null;
        }

    }

    /**
     * Service-side base class: a subclass supplies the interface methods, and onTransact maps each
     * incoming transaction code to one of them.
     */
    abstract class Stub extends Binder implements WeatherRemoteService {
        /**
         * Interface token that Proxy2 writes first into every request and that enforceInterface
         * checks in onTransact; both sides must use the identical string or the call is rejected.
         */
        public static final java.lang.String DESCRIPTOR = "net.obvovan.launcher.widget.clockweather.WeatherRemoteService";
        /**
         * Transaction codes 1–19: each must equal the number Proxy2 passes to transact and the
         * case label in onTransact. Both of those mostly use literal numbers rather than these
         * constants, so editing a constant here does not move those call sites.
         */
        public static final int TRANSACTION_getCurrentCity = 1;
        public static final int TRANSACTION_getWeatherCondition = 2;
        public static final int TRANSACTION_isSyncEnabled = 3;
        public static final int TRANSACTION_getCityCount = 4;
        public static final int TRANSACTION_getCityList = 5;
        public static final int TRANSACTION_saveCity = 6;
        public static final int TRANSACTION_isWidgetEnabled = 7;
        public static final int TRANSACTION_reorderCities = 8;
        public static final int TRANSACTION_isCityValid = 9;
        public static final int TRANSACTION_isTimeValid = 10;
        public static final int TRANSACTION_addLocation = 11;
        public static final int TRANSACTION_queryWeatherText = 12;
        public static final int TRANSACTION_updateWeather = 13;
        public static final int TRANSACTION_getKinshipInfo = 14;
        public static final int TRANSACTION_setKinshipInfo = 15;
        public static final int TRANSACTION_removeLocation = 16;
        public static final int TRANSACTION_setKinshipInfos = 17;
        public static final int TRANSACTION_isRunning = 18;
        public static final int TRANSACTION_getAppInfo = 19;

        /**
         * attachInterface records this object as the local implementation for DESCRIPTOR, and that
         * lets asInterface return it directly when client and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Stores the fallback at most once: it returns true for the first non-null impl, and false
         * when impl is null or a fallback is already set, leaving the existing one in place.
         */
        public static boolean setDefaultImpl(WeatherRemoteService impl) {
            if (WeatherRemoteService.Stub.Proxy2.defaultImpl == null && impl != null) {
                WeatherRemoteService.Stub.Proxy2.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * A null binder gives null. If queryLocalInterface finds a WeatherRemoteService registered
         * under DESCRIPTOR, that is a Stub in this process and is returned as-is, so its calls run
         * without parceling. Any other binder is wrapped in a new Proxy2 on each call.
         */
        public static WeatherRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (WeatherRemoteService) (iin != null && iin instanceof WeatherRemoteService ? (WeatherRemoteService) iin : new Proxy2(obj));
            }
        }

        /**
         * Reads the static fallback kept on Proxy2; it stays null until setDefaultImpl succeeds.
         */
        public static WeatherRemoteService getDefaultImpl() {
            return WeatherRemoteService.Stub.Proxy2.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled case reads arguments in the exact order the matching Proxy2 method wrote
         * them, then writes writeNoException before any result so that the proxy's readException
         * sees success first. Every handled case returns true, which tells the caller the code was
         * understood.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These two locals hold the getWeatherCondition result in case 2 and the saveCity
            // argument in case 6.
            WeatherCondition _arg5;
            City _result2;
            switch (code) {
                // INTERFACE_TRANSACTION is Binder's descriptor query; answering with DESCRIPTOR
                // lets a caller learn which interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    // enforceInterface throws if the request's token is not DESCRIPTOR, so a
                    // parcel meant for another interface is never read as this one.
                    data.enforceInterface(DESCRIPTOR);
                    City result = this.getCurrentCity();
                    reply.writeNoException();
                    // A nullable Parcelable result is framed by a 1/0 presence int, which
                    // Proxy2.getCurrentCity reads before deciding whether to build a City. The
                    // flags value 1 marks the write as a return value.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The single string argument is the one Proxy2.getWeatherCondition wrote right
                    // after the token.
                    _arg5 = this.getWeatherCondition(data.readString());
                    reply.writeNoException();
                    if (_arg5 != null) {
                        reply.writeInt(1);
                        _arg5.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSyncEnabled();
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0; the proxy treats any nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    int _result1 = this.getCityCount();
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    List<City> _result3 = this.getCityList();
                    reply.writeNoException();
                    // writeTypedList writes a count and then each element; a null list is sent as
                    // count -1, which createTypedArrayList on the proxy side reads back as null.
                    reply.writeTypedList(_result3);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    _result2 = null;
                    // Reads the presence flag written by Proxy2.saveCity: 0 means the caller
                    // passed null, and saveCity then receives null.
                    if (data.readInt() != 0) {
                        _result2 = City.CREATOR.createFromParcel(data);
                    }

                    long _result6 = this.saveCity(_result2);
                    reply.writeNoException();
                    reply.writeLong(_result6);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result4 = this.isWidgetEnabled(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // createIntArray reads a length followed by the elements, mirroring
                    // writeIntArray; a null array sent by the proxy has length -1 and arrives as
                    // null.
                    boolean _result5 = this.reorderCities(data.createIntArray());
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result7 = this.isCityValid(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result7 ? 1 : 0);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result8 = this.isTimeValid(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result8 ? 1 : 0);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result9 = this.addLocation(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result9 ? 1 : 0);
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three strings and the int are
                    // read in the order the proxy wrote them: cityName, cityCode, type,
                    // versionType.
                    String _result10 = this.queryWeatherText(data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result10);
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    // No result follows the exception marker, and the proxy only calls
                    // readException for this code.
                    this.updateWeather(data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    CityKinshipInfo _result11 = this.getKinshipInfo(data.readString());
                    reply.writeNoException();
                    if (_result11 != null) {
                        reply.writeInt(1);
                        _result11.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    KinshipInfo _arg6 = null;
                    // Same presence-flag framing as case 6; a 0 flag means setKinshipInfo is
                    // called with null.
                    if (data.readInt() != 0) {
                        _arg6 = KinshipInfo.CREATOR.createFromParcel(data);
                    }

                    this.setKinshipInfo(_arg6);
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    this.removeLocation(data.readString());
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray reads a count and then a presence flag per element, so null
                    // entries in the proxy's array arrive as null entries here.
                    this.setKinshipInfos(data.createTypedArray(KinshipInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isRunning:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result12 = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(_result12 ? 1 : 0);
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    AppInfo _result13 = this.getAppInfo();
                    reply.writeNoException();
                    if (_result13 != null) {
                        reply.writeInt(1);
                        _result13.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                default:
                    // Codes not listed above go to Binder's own handling, which answers the system
                    // transaction codes it knows and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: each method obtains a request Parcel and a reply Parcel, writes the token
         * and arguments, and calls transact with flags 0 so it waits for the reply. It then reads
         * the exception marker and the result, and recycles both parcels in finally, even when an
         * exception escapes.
         */
        public static class Proxy2 implements WeatherRemoteService {

            /**
             * The service's binder, set by the constructor and returned by asBinder.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Returns the same token that every method of this proxy writes at the start of its
             * request.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public City getCurrentCity() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                City _result2;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote did not handle the code. Only in that
                    // case, and only when a fallback is registered, the call is answered locally
                    // by getDefaultImpl and the reply parcel is never read.
                    if (!this.remote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result2 = Stub.getDefaultImpl().getCurrentCity();
                        return _result2;
                    }

                    // readException rethrows an exception recorded by the service, so it must come
                    // before the result is read; this is why onTransact writes writeNoException
                    // first.
                    _reply.readException();
                    _result2 = null;
                    // Presence flag: 0 means the service returned null; otherwise the City's
                    // fields follow in the reply.
                    if (_reply.readInt() != 0) {
                        _result2 = City.CREATOR.createFromParcel(_reply);
                    }

                    _result2 = _result2;
                } finally {
                    // Both parcels come from a shared pool via obtain and go back to it here,
                    // including on the early fallback return and on exceptions; neither may be
                    // touched after recycle.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result2;
            }

            @Override
            public WeatherCondition getWeatherCondition(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                WeatherCondition _result2;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string goes after the token, matching the data.readString() call in
                    // onTransact case 2.
                    _data.writeString(name);
                    if (!this.remote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result2 = Stub.getDefaultImpl().getWeatherCondition(name);
                        return _result2;
                    }

                    _reply.readException();
                    _result2 = null;
                    if (_reply.readInt() != 0) {
                        _result2 = WeatherCondition.CREATOR.createFromParcel(_reply);
                    }

                    _result2 = _result2;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result2;
            }

            @Override
            public boolean isSyncEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().isSyncEnabled();
                        return _result;
                    }

                    _reply.readException();
                    _result = false;
                    // Booleans arrive as an int; any nonzero value reads as true, which matches
                    // onTransact's 1/0 encoding.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }

                    _result = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getCityCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(4, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getCityCount();
                        return _result;
                    }

                    _reply.readException();
                    // The count is read directly with no presence flag, so a service returning 0
                    // and an empty answer look the same.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public List<City> getCityList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                // Raw List type; its elements are built by City.CREATOR, and the method returns it
                // as List<City> through an unchecked conversion.
                List _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(5, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getCityList();
                        return _result;
                    }

                    _reply.readException();
                    // Gives null when the service sent a null list; otherwise it gives a new list
                    // of City objects read from the reply.
                    _result = _reply.createTypedArrayList(City.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long saveCity(City city) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A nullable argument is framed by a presence flag placed ahead of the City's
                    // own fields; flags 0 is used because this is a call argument, not a return
                    // value.
                    if (city != null) {
                        _data.writeInt(1);
                        city.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(6, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's original City object, not the copy
                        // written into the parcel.
                        _result = Stub.getDefaultImpl().saveCity(city);
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean isWidgetEnabled(int widgetId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Read back by data.readInt() in onTransact case 7.
                    _data.writeInt(widgetId);
                    if (!this.remote.transact(7, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().isWidgetEnabled(widgetId);
                        return _result;
                    }

                    _reply.readException();
                    _result = false;
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }

                    _result = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean reorderCities(int[] ids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null ids array is written as length -1 and reaches the service as null.
                    _data.writeIntArray(ids);
                    if (!this.remote.transact(8, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().reorderCities(ids);
                        return _result;
                    }

                    _reply.readException();
                    _result = false;
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }

                    _result = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean isCityValid(int cityId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Read back by data.readInt() in onTransact case 9.
                    _data.writeInt(cityId);
                    if (!this.remote.transact(9, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().isCityValid(cityId);
                        return _result;
                    }

                    _reply.readException();
                    _result = false;
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }

                    _result = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean isTimeValid(long time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Read back by data.readLong() in onTransact case 10, so the full 64-bit value
                    // is kept.
                    _data.writeLong(time);
                    if (!this.remote.transact(10, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().isTimeValid(time);
                        return _result;
                    }

                    _reply.readException();
                    _result = false;
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }

                    _result = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean addLocation(String cityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Read back by data.readString() in onTransact case 11; a null name is carried
                    // as null.
                    _data.writeString(cityName);
                    if (!this.remote.transact(11, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().addLocation(cityName);
                        return _result;
                    }

                    _reply.readException();
                    _result = false;
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }

                    _result = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String queryWeatherText(String cityName, String cityCode, String type, int versionType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This write order must match the four reads in onTransact case 12. The
                    // interface declares these parameters as cityId and width, but only their
                    // position matters in the parcel.
                    _data.writeString(cityName);
                    _data.writeString(cityCode);
                    _data.writeString(type);
                    _data.writeInt(versionType);
                    if (!this.remote.transact(12, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().queryWeatherText(cityName, cityCode, type, versionType);
                        return _result;
                    }

                    _reply.readException();
                    // A null string returned by the service is read back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * The interface names these parameters unit, clockTheme and themeWidth; the values are
             * matched by position only, as onTransact case 13 reads three strings and then an int.
             */
            @Override
            public void updateWeather(String content, String weatherInfo, String preferenceJson, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(content);
                    _data.writeString(weatherInfo);
                    _data.writeString(preferenceJson);
                    _data.writeInt(type);
                    if (!this.remote.transact(13, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateWeather(content, weatherInfo, preferenceJson, type);
                        return;
                    }

                    // This void call still waits for the reply, so an exception raised by the
                    // service is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public CityKinshipInfo getKinshipInfo(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                CityKinshipInfo _result2;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Code 14 pairs with the case in onTransact that reads the name and answers
                    // with a flagged CityKinshipInfo.
                    if (!this.remote.transact(14, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result2 = Stub.getDefaultImpl().getKinshipInfo(name);
                        return _result2;
                    }

                    _reply.readException();
                    _result2 = null;
                    if (_reply.readInt() != 0) {
                        // Built only when the presence flag is nonzero; otherwise the method
                        // returns null.
                        _result2 = CityKinshipInfo.CREATOR.createFromParcel(_reply);
                    }

                    _result2 = _result2;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result2;
            }

            @Override
            public void setKinshipInfo(KinshipInfo kinshipInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag ahead of the fields, read by onTransact case 15 to decide
                    // between null and KinshipInfo.CREATOR.
                    if (kinshipInfo != null) {
                        _data.writeInt(1);
                        kinshipInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(15, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setKinshipInfo(kinshipInfo);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void removeLocation(String cityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Read back by data.readString() in onTransact case 16.
                    _data.writeString(cityName);
                    if (!this.remote.transact(16, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeLocation(cityName);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void setKinshipInfos(KinshipInfo[] kinshipInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedArray writes the length, then for each element a 1/0 flag followed
                    // by its fields, so null entries survive the trip; a null array is sent as
                    // length -1.
                    _data.writeTypedArray(kinshipInfos, 0);
                    if (!this.remote.transact(17, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setKinshipInfos(kinshipInfos);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // TRANSACTION_isRunning equals the value 18 that onTransact also handles
                    // through this constant.
                    if (!this.remote.transact(TRANSACTION_isRunning, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().isRunning();
                        return _result;
                    }

                    _reply.readException();
                    _result = false;
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }

                    _result = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public AppInfo getAppInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                AppInfo _result2;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 19 pairs with the last case in onTransact, which answers with a flagged
                    // AppInfo.
                    if (!this.remote.transact(19, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _result2 = Stub.getDefaultImpl().getAppInfo();
                        return _result2;
                    }

                    _reply.readException();
                    _result2 = null;
                    if (_reply.readInt() != 0) {
                        // Built only when the presence flag is nonzero; a null AppInfo from the
                        // service stays null.
                        _result2 = AppInfo.CREATOR.createFromParcel(_reply);
                    }

                    _result2 = _result2;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result2;
            }

            /**
             * Process-wide fallback shared by every Proxy2, read through Stub.getDefaultImpl and
             * normally set once through Stub.setDefaultImpl. Because the field is public, it can
             * also be assigned directly, bypassing the set-once check.
             */
            public static WeatherRemoteService defaultImpl;
        }
    }
}
