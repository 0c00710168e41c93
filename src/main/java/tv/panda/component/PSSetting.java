package tv.panda.component;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service's settings, across the binder: which handler class takes each kind of event (the
 * binder's method names are those of its first use), and whether push is enabled.
 */
public interface PSSetting extends IInterface {

    String getServerUrl() throws RemoteException;

    void setServerUrl(String value) throws RemoteException;

    void setEnabled(boolean value) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    String getUserId() throws RemoteException;

    void setUserId(String value) throws RemoteException;

    void setToken(String value) throws RemoteException;

    String getDeviceId() throws RemoteException;

    void setDeviceId(String value) throws RemoteException;

    String getCookie() throws RemoteException;

    void setCookie(String value) throws RemoteException;

    String getRoomId() throws RemoteException;

    void setRoomId(String value) throws RemoteException;

    String getAccount() throws RemoteException;

    void setAccount(String value) throws RemoteException;

    String getNickname() throws RemoteException;

    void setNickname(String value) throws RemoteException;

    String getLanguage() throws RemoteException;

    abstract class PSSettingStub extends Binder implements PSSetting {
        private static final String DESCRIPTOR = "tv.panda.component.PSSetting";

        public PSSettingStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PSSetting asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PSSetting) {
                return (PSSetting) local;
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
            if (code < FIRST_CALL_TRANSACTION || code >= FIRST_CALL_TRANSACTION + 18) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    String result = getServerUrl();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 1: {
                    setServerUrl(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    boolean result = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 4: {
                    String result = getUserId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 5: {
                    setUserId(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    setToken(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    String result = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 8: {
                    setDeviceId(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    String result = getCookie();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 10: {
                    setCookie(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    String result = getRoomId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 12: {
                    setRoomId(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    String result = getAccount();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 14: {
                    setAccount(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    String result = getNickname();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 16: {
                    setNickname(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    String result = getLanguage();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PSSetting {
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
            public String getServerUrl() throws RemoteException {
                Parcel reply = call(0, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setServerUrl(String value) throws RemoteException {
                call(1, value).recycle();
            }

            @Override
            public void setEnabled(boolean value) throws RemoteException {
                call(2, value).recycle();
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel reply = call(3, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public String getUserId() throws RemoteException {
                Parcel reply = call(4, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setUserId(String value) throws RemoteException {
                call(5, value).recycle();
            }

            @Override
            public void setToken(String value) throws RemoteException {
                call(6, value).recycle();
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel reply = call(7, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setDeviceId(String value) throws RemoteException {
                call(8, value).recycle();
            }

            @Override
            public String getCookie() throws RemoteException {
                Parcel reply = call(9, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setCookie(String value) throws RemoteException {
                call(10, value).recycle();
            }

            @Override
            public String getRoomId() throws RemoteException {
                Parcel reply = call(11, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setRoomId(String value) throws RemoteException {
                call(12, value).recycle();
            }

            @Override
            public String getAccount() throws RemoteException {
                Parcel reply = call(13, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setAccount(String value) throws RemoteException {
                call(14, value).recycle();
            }

            @Override
            public String getNickname() throws RemoteException {
                Parcel reply = call(15, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void setNickname(String value) throws RemoteException {
                call(16, value).recycle();
            }

            @Override
            public String getLanguage() throws RemoteException {
                Parcel reply = call(17, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

        }
    }
}
