package com.pridatra.videoliveplatform.sandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the sandbox service (SandboxService, action talmetro.intent.action.LAUNCH):
 * the app attaches its session (cookies and the callback), syncs its cookies again after a login,
 * and clears the sandbox's web data after a logout.
 */
public interface SandboxBridge extends IInterface {

    void attachSession(SandboxMetaInfo metaInfo, BridgeCallback callback) throws RemoteException;

    void syncMetaInfo(List<String> cookies) throws RemoteException;

    void clearData() throws RemoteException;

    /**
     * The service's side.
     */
    abstract class Stub extends Binder implements SandboxBridge {
        static final String DESCRIPTOR = "com.pridatra.videoliveplatform.sandbox.SandboxBridge";
        static final int TRANSACTION_attachSession = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_syncMetaInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearData = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SandboxBridge asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SandboxBridge) {
                return (SandboxBridge) local;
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
                case TRANSACTION_attachSession:
                    data.enforceInterface(DESCRIPTOR);
                    SandboxMetaInfo metaInfo = data.readInt() != 0 ? SandboxMetaInfo.CREATOR.createFromParcel(data) : null;
                    attachSession(metaInfo, BridgeCallback.BridgeCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_syncMetaInfo:
                    data.enforceInterface(DESCRIPTOR);
                    syncMetaInfo(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearData:
                    data.enforceInterface(DESCRIPTOR);
                    clearData();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SandboxBridge {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void attachSession(SandboxMetaInfo metaInfo, BridgeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (metaInfo != null) {
                        data.writeInt(1);
                        metaInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_attachSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncMetaInfo(List<String> cookies) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(cookies);
                    remote.transact(TRANSACTION_syncMetaInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
