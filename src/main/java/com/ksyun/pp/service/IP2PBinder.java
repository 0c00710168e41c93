/*
 * Defines a cross-process interface for querying and creating download tasks, plus a Binder stub
 * that turns incoming transactions into calls on it. A service subclasses Stub and implements the
 * methods. onTransact matches each transaction code to one method and reads any string arguments
 * from the request parcel in parameter order. It then calls the method and writes a no-exception
 * header followed by the result into the reply parcel. The code numbers and the argument order
 * form the wire contract, so both ends must agree on them.
 */
package com.ksyun.pp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The codes used on the wire are fixed in Stub.onTransact, not derived from the order of these
 * declarations, so adding a method here also needs a new case there.
 */
public interface IP2PBinder extends IInterface {
    String getVersion();

    long getSpeed();

    boolean isRunning();

    String getTaskInfo(String str);

    String createTask(String str, String str2, String str3, String str4);

    long getDuration(String str);

    long getPosition(String str);

    double getProgress(String str);

    long getCompletedSize(String str);

    long getDownloadedSize(String str);

    int getTaskCount();

    String getTaskState(String str);

    /**
     * Receiving side: subclasses supply the method bodies, while this class handles decoding
     * requests and encoding replies.
     */
    public static abstract class Stub extends Binder implements IP2PBinder {
        private static final String DESCRIPTOR = "com.ksyun.pp.service.IP2PBinder";

        public Stub() {
            // Registering this object under DESCRIPTOR lets an in-process lookup by that
            // descriptor return this instance directly, skipping parcels.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 12 map one-to-one onto the interface methods in declaration order; for
            // example code 6 reads one string and replies with the long from getDuration.
            switch (i) {
                case 1:
                    // Rejects a request whose interface token is not DESCRIPTOR before any method
                    // runs; every numbered case repeats this check.
                    parcel.enforceInterface(DESCRIPTOR);
                    String version = getVersion();
                    // The header must come before the result because the caller reads it first; if
                    // the method throws, the exception escapes before anything is written.
                    parcel2.writeNoException();
                    parcel2.writeString(version);
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    long speed = getSpeed();
                    parcel2.writeNoException();
                    parcel2.writeLong(speed);
                    return true;
                case 3:
                    parcel.enforceInterface(DESCRIPTOR);
                    boolean isRunning = isRunning();
                    parcel2.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false.
                    parcel2.writeInt(isRunning ? 1 : 0);
                    return true;
                case 4:
                    parcel.enforceInterface(DESCRIPTOR);
                    String taskInfo = getTaskInfo(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(taskInfo);
                    return true;
                case 5:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the four strings are read in
                    // parameter order; reordering the reads would swap the values.
                    String createTask = createTask(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(createTask);
                    return true;
                case 6:
                    parcel.enforceInterface(DESCRIPTOR);
                    long duration = getDuration(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeLong(duration);
                    return true;
                case 7:
                    parcel.enforceInterface(DESCRIPTOR);
                    long position = getPosition(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeLong(position);
                    return true;
                case 8:
                    parcel.enforceInterface(DESCRIPTOR);
                    double progress = getProgress(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeDouble(progress);
                    return true;
                case 9:
                    parcel.enforceInterface(DESCRIPTOR);
                    long completedSize = getCompletedSize(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeLong(completedSize);
                    return true;
                case 10:
                    parcel.enforceInterface(DESCRIPTOR);
                    long downloadedSize = getDownloadedSize(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeLong(downloadedSize);
                    return true;
                case 11:
                    parcel.enforceInterface(DESCRIPTOR);
                    int taskCount = getTaskCount();
                    parcel2.writeNoException();
                    parcel2.writeInt(taskCount);
                    return true;
                case 12:
                    parcel.enforceInterface(DESCRIPTOR);
                    String taskState = getTaskState(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(taskState);
                    return true;
                // Answers a descriptor query by writing DESCRIPTOR alone, with no interface check
                // and no no-exception header.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code falls through to Binder's own handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
