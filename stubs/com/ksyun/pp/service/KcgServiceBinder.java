/*
 * Stand-in for an internal class of the Kingsoft (KSYun) P2P SDK com.ksyun.pp (not served by any registry): the P2P core service's interface, across the binder.
 */
package com.ksyun.pp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KcgServiceBinder extends IInterface {

    void setNetworkInfo(String operator, int networkType) throws RemoteException;

    void startUpgrade() throws RemoteException;

    void setSeekPosition(String url, double seconds) throws RemoteException;

    void setNewUrl(String url, String newUrl) throws RemoteException;

    String buildCacheUrl(String zipData, String peerId, String oldUrl, String urlPrefix) throws RemoteException;

    long getLastReceiveSpeed(String url) throws RemoteException;

    String getStatString(String url) throws RemoteException;

    long getUrgentReceiveSpeed(String url) throws RemoteException;

    long getTotalDuration(String url) throws RemoteException;

    long getDownloadedDuration(String url) throws RemoteException;

    double getDownloadedPercent(String url) throws RemoteException;

    int getUpgradeProgress() throws RemoteException;

    boolean isReady() throws RemoteException;

    String getVersion() throws RemoteException;

    int getPort() throws RemoteException;

    abstract class KcgServiceBinderStub extends Binder implements KcgServiceBinder {
        private static final String DESCRIPTOR = "com.ksyun.pp.service.KcgServiceBinder";

        public KcgServiceBinderStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static KcgServiceBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof KcgServiceBinder) {
                return (KcgServiceBinder) local;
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
            if (code < FIRST_CALL_TRANSACTION || code >= FIRST_CALL_TRANSACTION + 15) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    setNetworkInfo(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    startUpgrade();
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    setSeekPosition(data.readString(), data.readDouble());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    setNewUrl(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    String result = buildCacheUrl(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 5: {
                    long result = getLastReceiveSpeed(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 6: {
                    String result = getStatString(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 7: {
                    long result = getUrgentReceiveSpeed(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 8: {
                    long result = getTotalDuration(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 9: {
                    long result = getDownloadedDuration(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 10: {
                    double result = getDownloadedPercent(data.readString());
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case 11: {
                    int result = getUpgradeProgress();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 12: {
                    boolean result = isReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 13: {
                    String result = getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 14: {
                    int result = getPort();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements KcgServiceBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setNetworkInfo(String operator, int networkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(operator);
                    data.writeInt(networkType);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startUpgrade() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSeekPosition(String url, double seconds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeDouble(seconds);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNewUrl(String url, String newUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeString(newUrl);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String buildCacheUrl(String zipData, String peerId, String oldUrl, String urlPrefix) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(zipData);
                    data.writeString(peerId);
                    data.writeString(oldUrl);
                    data.writeString(urlPrefix);
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLastReceiveSpeed(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStatString(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 6, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getUrgentReceiveSpeed(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 7, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getTotalDuration(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 8, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getDownloadedDuration(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 9, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public double getDownloadedPercent(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 10, data, reply, 0);
                    reply.readException();
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUpgradeProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 11, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 12, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 13, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPort() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 14, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
