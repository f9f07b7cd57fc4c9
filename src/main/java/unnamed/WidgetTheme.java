/*
 * Carries theme data between processes over Binder: Stub turns incoming transactions into calls on
 * the local implementation and writes the results back, while Proxy packs each call into a parcel,
 * sends it to the remote binder and unpacks the answer. Both sides share DESCRIPTOR and the five
 * transaction codes, so each method's code and reply layout must stay matched. Bitmaps travel as a
 * presence int followed by the bitmap, configs as parcel maps and the xml as a byte array.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * The theme parser a host launcher hands over (extra "current_theme_parser"), in the form aidl
 * generates: preview, config ("widgetSpecification"), widget config (packageName, versionCode) and
 * the theme's xml and images.
 */
public interface WidgetTheme extends IInterface {
    Bitmap getPreview() throws RemoteException;

    Map getConfig() throws RemoteException;

    Map getWidgetConfig() throws RemoteException;

    Bitmap loadBitmap(String path) throws RemoteException;

    byte[] loadXml() throws RemoteException;

    abstract class Stub extends Binder implements WidgetTheme {
        static final String DESCRIPTOR = "unnamed.WidgetTheme";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, so onTransact can pass on anything
         * outside getPreview to loadXml with one range check.
         */
        static final int TRANSACTION_getPreview = FIRST_CALL_TRANSACTION, TRANSACTION_getConfig = FIRST_CALL_TRANSACTION + 1,
                TRANSACTION_getWidgetConfig = FIRST_CALL_TRANSACTION + 2, TRANSACTION_loadBitmap = FIRST_CALL_TRANSACTION + 3,
                TRANSACTION_loadXml = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface in the same process find
            // it and skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static WidgetTheme asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from this process yields the object itself and calls stay direct; any other
            // binder is wrapped in a Proxy.
            return local instanceof WidgetTheme ? (WidgetTheme) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static void writeBitmap(Parcel p, Bitmap b) {
            // The int flag lets a null bitmap travel: 0 means no bitmap follows, 1 means one does,
            // matching the reader in Proxy.bitmap.
            p.writeInt(b != null ? 1 : 0);
            if (b != null) {
                b.writeToParcel(p, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getPreview || code > TRANSACTION_loadXml) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface checks the token Proxy.call writes first, so a caller speaking
            // another interface gets an exception instead of a misread parcel.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getPreview:
                    Bitmap preview = getPreview();
                    // writeNoException must come before the result because Proxy.call reads the
                    // exception header before any data.
                    reply.writeNoException();
                    writeBitmap(reply, preview);
                    break;
                case TRANSACTION_getConfig:
                    Map config = getConfig();
                    reply.writeNoException();
                    reply.writeMap(config);
                    break;
                case TRANSACTION_getWidgetConfig:
                    Map widgetConfig = getWidgetConfig();
                    reply.writeNoException();
                    reply.writeMap(widgetConfig);
                    break;
                case TRANSACTION_loadBitmap:
                    Bitmap bitmap = loadBitmap(data.readString());
                    reply.writeNoException();
                    writeBitmap(reply, bitmap);
                    break;
                // Only TRANSACTION_loadXml reaches default, since the range check above sent every
                // other code elsewhere.
                default:
                    byte[] xml = loadXml();
                    reply.writeNoException();
                    reply.writeByteArray(xml);
            }
            return true;
        }

        private static class Proxy implements WidgetTheme {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call with its string arguments; the caller reads and recycles the reply. */
            private Parcel call(int code, String... args) throws RemoteException {
                // Data is recycled here in every case, reply only on failure, since on success it
                // is returned for bitmap, map or loadXml to read and recycle.
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the remote side wrote in place of
                    // writeNoException, before any result is read.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure no caller receives the reply, so it is recycled here before the
                    // exception propagates.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Bitmap bitmap(Parcel reply) {
                try {
                    return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            private Map map(Parcel reply) {
                try {
                    // readHashMap needs a class loader to rebuild the values; this class's own
                    // loader is used.
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bitmap getPreview() throws RemoteException {
                return bitmap(call(TRANSACTION_getPreview));
            }

            @Override
            public Map getConfig() throws RemoteException {
                return map(call(TRANSACTION_getConfig));
            }

            @Override
            public Map getWidgetConfig() throws RemoteException {
                return map(call(TRANSACTION_getWidgetConfig));
            }

            @Override
            public Bitmap loadBitmap(String path) throws RemoteException {
                return bitmap(call(TRANSACTION_loadBitmap, path));
            }

            @Override
            public byte[] loadXml() throws RemoteException {
                Parcel reply = call(TRANSACTION_loadXml);
                try {
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
