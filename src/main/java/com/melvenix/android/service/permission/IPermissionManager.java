/*
 * Declares a binder contract for starting automatic or manual permission guidance and for querying
 * system information by an int type, with its Stub and Proxy. Stub.asInterface hands a client the
 * local Stub when the binder lives in the same process, and a Proxy otherwise. Each Proxy method
 * packs the token and its arguments into a Parcel, calls transact with its own code and, for the
 * two querying calls, reads a result after the exception header. Stub.onTransact reverses that
 * layout: it checks the token, reads the arguments, calls the subclass and writes the header
 * followed by any result. The five start calls return nothing. checkPermissionRomInfo returns a
 * boolean and getCurrentPhoneRomInfo returns a string.
 */
package com.melvenix.android.service.permission;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Permission guidance of the defend service process (binder interface).
 */
public interface IPermissionManager extends IInterface {
    void startAutoPermission(int type, boolean isDebug) throws RemoteException;
    void startManualPermission(int version) throws RemoteException;
    void startManualStartupPermission() throws RemoteException;
    void startManualNotificationPermission() throws RemoteException;
    void startManualScreenLockPermission() throws RemoteException;
    boolean checkPermissionRomInfo(int permissionType) throws RemoteException;
    String getCurrentPhoneRomInfo(int permissionInfo) throws RemoteException;

    abstract class Stub extends Binder implements IPermissionManager {
        /**
         * Token written first by every Proxy call and checked with enforceInterface;
         * queryLocalInterface finds a local Stub by the same string.
         */
        private static final String DESCRIPTOR = "com.melvenix.android.service.permission.IPermissionManager";
        /**
         * Codes run from 1 to 7 and must match on both sides; the Proxy sends them and the switch
         * in onTransact dispatches on them.
         */
        static final int TRANSACTION_startAutoPermission = 1;
        static final int TRANSACTION_startManualPermission = 2;
        static final int TRANSACTION_startManualStartupPermission = 3;
        static final int TRANSACTION_startManualNotificationPermission = 4;
        static final int TRANSACTION_startManualScreenLockPermission = 5;
        static final int TRANSACTION_checkPermissionRomInfo = 6;
        static final int TRANSACTION_getCurrentPhoneRomInfo = 7;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local Stub is returned as it is, and any remote binder gets
         * a new Proxy on each call.
         */
        public static IPermissionManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPermissionManager) {
                return (IPermissionManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The framework's descriptor query carries no token, so it is answered before
                    // any check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startAutoPermission: {
                    // A token that does not match throws SecurityException before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean arrives as an int, and any nonzero value counts as true; the
                    // Proxy only writes 1 or 0.
                    this.startAutoPermission(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startManualPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int is passed on unchanged; its meaning is left to the
                    // implementation.
                    this.startManualPermission(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startManualStartupPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startManualStartupPermission();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startManualNotificationPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startManualNotificationPermission();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startManualScreenLockPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startManualScreenLockPermission();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkPermissionRomInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.checkPermissionRomInfo(data.readInt());
                    // The header goes before the result because the Proxy calls readException
                    // before readInt.
                    reply.writeNoException();
                    // A boolean result travels as 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCurrentPhoneRomInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getCurrentPhoneRomInfo(data.readInt());
                    reply.writeNoException();
                    // writeString accepts null, so a null result reaches the client as null.
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not handled here go to Binder, which returns false for any it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPermissionManager {
            /**
             * The service's binder; every Proxy method sends through it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startAutoPermission(int type, boolean isDebug) throws RemoteException {
                // The pooled Parcels are recycled in finally, even when transact or readException
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // Sent as 1 or 0 so that readInt() != 0 in onTransact gets back the same
                    // value.
                    _data.writeInt(isDebug ? 1 : 0);
                    // A blocking two-way call: this thread waits until onTransact in the service
                    // has returned.
                    mRemote.transact(Stub.TRANSACTION_startAutoPermission, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote; after a normal return the
                    // header is empty.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startManualPermission(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    mRemote.transact(Stub.TRANSACTION_startManualPermission, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startManualStartupPermission() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, because this call takes no arguments.
                    mRemote.transact(Stub.TRANSACTION_startManualStartupPermission, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startManualNotificationPermission() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startManualNotificationPermission, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startManualScreenLockPermission() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startManualScreenLockPermission, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkPermissionRomInfo(int permissionType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(permissionType);
                    mRemote.transact(Stub.TRANSACTION_checkPermissionRomInfo, _data, _reply, 0);
                    _reply.readException();
                    // The header must be consumed first; then the int is read, and any nonzero
                    // value becomes true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCurrentPhoneRomInfo(int permissionInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(permissionInfo);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPhoneRomInfo, _data, _reply, 0);
                    _reply.readException();
                    // May return null when the service's method returned null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
