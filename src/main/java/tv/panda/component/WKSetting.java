package tv.panda.component;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Wukong connection's settings, across the binder: the connection and common message handler
 * classes, and whether the connection is up.
 */
public interface WKSetting extends IInterface {

    String getWkServerUrl() throws RemoteException;

    void setWkServerUrl(String value) throws RemoteException;

    String getWkCookie() throws RemoteException;

    void setWkCookie(String value) throws RemoteException;

    boolean isWkEnabled() throws RemoteException;

    abstract class WKSettingStub extends Binder implements WKSetting {
        private static final String DESCRIPTOR = "tv.panda.component.WKSetting";

        public WKSettingStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WKSetting asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof WKSetting) {
                return (WKSetting) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code >= FIRST_CALL_TRANSACTION + 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    String result = getWkServerUrl();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 1: {
                    setWkServerUrl(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    String result = getWkCookie();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                    setWkCookie(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    boolean result = isWkEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements WKSetting {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int index, Object arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg instanceof String) {
                        data.writeString((String) arg);
                    } else if (arg instanceof Boolean) {
                        data.writeInt((Boolean) arg ? 1 : 0);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getWkServerUrl() throws RemoteException {
                Parcel reply = call(0, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setWkServerUrl(String value) throws RemoteException {
                call(1, value).recycle();
            }

            @Override
            public String getWkCookie() throws RemoteException {
                Parcel reply = call(2, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setWkCookie(String value) throws RemoteException {
                call(3, value).recycle();
            }

            @Override
            public boolean isWkEnabled() throws RemoteException {
                Parcel reply = call(4, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

        }
    }
}
