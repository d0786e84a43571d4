/*
 * Declares a binder contract of three download calls with no return value, plus the Stub and Proxy
 * that carry them between processes. A client turns an IBinder into an IDownloadManager with
 * Stub.asInterface: inside the service's own process it gets the Stub itself, elsewhere a Proxy.
 * The Proxy writes the interface token and the arguments into a Parcel and calls transact with a
 * fixed code. Stub.onTransact checks the token, reads the arguments back in the same order, calls
 * the subclass's method and writes the no-exception header. Both sides must agree on every code
 * and on the argument order.
 */
package com.melvenix.android.service.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Downloads run by the defend service process (binder interface).
 */
public interface IDownloadManager extends IInterface {
    void downloadFront(int updateFailedLimite, String filePath, String downUrl, String checkMD5) throws RemoteException;
    void downloadSilent(int updateFailedLimite, String filePath, String downUrl, String checkMD5) throws RemoteException;
    void downloadAccessibilityConfig() throws RemoteException;

    abstract class Stub extends Binder implements IDownloadManager {
        /**
         * Interface token, written first by every Proxy call and checked by enforceInterface;
         * queryLocalInterface also looks the Stub up by it, so both sides need the same string.
         */
        private static final String DESCRIPTOR = "com.melvenix.android.service.download.IDownloadManager";
        /**
         * Proxy and onTransact share these codes, so client and service must agree on each number;
         * 1 is Binder's first user code.
         */
        static final int TRANSACTION_downloadFront = 1;
        static final int TRANSACTION_downloadSilent = 2;
        static final int TRANSACTION_downloadAccessibilityConfig = 3;

        public Stub() {
            // Registers this Stub under DESCRIPTOR so that queryLocalInterface in the same process
            // finds it and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder registered by a local Stub gives that Stub for direct
         * calls, and any other binder is wrapped in a new Proxy on each call.
         */
        public static IDownloadManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadManager) {
                return (IDownloadManager) iin;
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
                // Answers the framework's descriptor query, which carries no token to check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_downloadFront: {
                    // Throws SecurityException when the caller wrote another token, so a Parcel
                    // meant for another interface is never read as this one.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one int and then three strings in the order Proxy.downloadFront wrote
                    // them; reading them in another order would shift every argument.
                    this.downloadFront(data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadSilent: {
                    data.enforceInterface(DESCRIPTOR);
                    this.downloadSilent(data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadAccessibilityConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    this.downloadAccessibilityConfig();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder, which returns false for any it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDownloadManager {
            /**
             * The other process's binder; every call goes through its transact.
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
            public void downloadFront(int updateFailedLimite, String filePath, String downUrl, String checkMD5) throws RemoteException {
                // The Parcels come from a pool and go back in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(updateFailedLimite);
                    _data.writeString(filePath);
                    _data.writeString(downUrl);
                    _data.writeString(checkMD5);
                    // Flags 0 makes a two-way call, so this thread blocks until the service's
                    // onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_downloadFront, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply; after
                    // writeNoException it does nothing.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadSilent(int updateFailedLimite, String filePath, String downUrl, String checkMD5) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(updateFailedLimite);
                    _data.writeString(filePath);
                    _data.writeString(downUrl);
                    _data.writeString(checkMD5);
                    // Same layout as downloadFront; only the code, 2, makes the service run
                    // downloadSilent.
                    mRemote.transact(Stub.TRANSACTION_downloadSilent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadAccessibilityConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, because this call takes no arguments.
                    mRemote.transact(Stub.TRANSACTION_downloadAccessibilityConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
