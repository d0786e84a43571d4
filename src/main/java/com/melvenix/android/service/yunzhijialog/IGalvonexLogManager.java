/*
 * Defines a two-method binder interface for writing and clearing logs, and the marshaling for both
 * sides of a process boundary. Stub is the receiving side: an implementation subclasses it, and
 * onTransact unpacks each incoming Parcel and calls the matching method. Proxy is the calling
 * side: it packs the arguments into a Parcel, sends it through the remote IBinder and reads back
 * the result. asInterface chooses between the local object and a new Proxy. Both sides must agree
 * on the descriptor, the transaction codes and the order of arguments.
 */
package com.melvenix.android.service.yunzhijialog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGalvonexLogManager extends IInterface {
    boolean galvonexLog(String key, String flag, String content) throws RemoteException;

    void galvonexClearLog() throws RemoteException;

    static abstract class Stub extends Binder implements IGalvonexLogManager {
        private static final String DESCRIPTOR = "com.melvenix.android.service.yunzhijialog.IGalvonexLogManager";
        /**
         * Proxy sends these codes and onTransact matches on them, so renumbering only one side
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_galvonexLog = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_galvonexClearLog = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface on this binder return the object
            // itself, which asInterface relies on for same-process calls.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGalvonexLogManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is non-null only when the binder was attached in this process under the same
            // descriptor; calls then go direct, with no Parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGalvonexLogManager) {
                return (IGalvonexLogManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_galvonexLog: {
                    // Throws SecurityException if the interface token that Proxy wrote with
                    // writeInterfaceToken is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The order must match Proxy.galvonexLog: key, then flag, then content.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.galvonexLog(_arg0, _arg1, _arg2);
                    // Writes the no-error marker before the result so that Proxy's readException
                    // passes and it then reads the int.
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_galvonexClearLog: {
                    data.enforceInterface(DESCRIPTOR);
                    this.galvonexClearLog();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGalvonexLogManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean galvonexLog(String key, String flag, String content) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(flag);
                    _data.writeString(content);
                    // Flags 0 makes a blocking call that waits until the reply Parcel is filled.
                    mRemote.transact(Stub.TRANSACTION_galvonexLog, _data, _reply, 0);
                    // Rethrows any exception the receiving side wrote into the reply in place of a
                    // result.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void galvonexClearLog() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_galvonexClearLog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
