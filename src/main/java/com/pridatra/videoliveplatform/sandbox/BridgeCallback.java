package com.pridatra.videoliveplatform.sandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface the sandbox calls back into the app with: it asks the app to sync its account
 * (onSyncRequested) and hands on the cookies that a page set (onCookieReceived, by url).
 */
public interface BridgeCallback extends IInterface {

    void onSyncRequested() throws RemoteException;

    void onCookieReceived(String name, String cookies) throws RemoteException;

    /**
     * The app's side: SandboxServiceConnector implements the two calls.
     */
    abstract class BridgeCallbackStub extends Binder implements BridgeCallback {
        static final String DESCRIPTOR = "com.pridatra.videoliveplatform.sandbox.BridgeCallback";
        static final int TRANSACTION_onSyncRequested = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCookieReceived = IBinder.FIRST_CALL_TRANSACTION + 1;

        public BridgeCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BridgeCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BridgeCallback) {
                return (BridgeCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSyncRequested:
                    data.enforceInterface(DESCRIPTOR);
                    onSyncRequested();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCookieReceived:
                    data.enforceInterface(DESCRIPTOR);
                    onCookieReceived(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BridgeCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSyncRequested() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onSyncRequested, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCookieReceived(String name, String cookies) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(cookies);
                    remote.transact(TRANSACTION_onCookieReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
