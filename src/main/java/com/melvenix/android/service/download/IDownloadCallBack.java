/*
 * Binder contract through which a download client is told a url and an integer status, possibly
 * across processes. Proxy, on the calling side, writes the interface token, the url and then the
 * status into a parcel and sends transaction code 1. Stub, on the receiving side, checks the token
 * in onTransact, reads the same two fields in the same order and calls notifyCallBack. asInterface
 * returns the local object when one is attached in the same process and otherwise wraps the binder
 * in a Proxy.
 */
package com.melvenix.android.service.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载回调
 */
public interface IDownloadCallBack extends IInterface {

    void notifyCallBack(String url, int status) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCallBack {

        /**
         * Must be identical on both sides, because enforceInterface rejects a parcel whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.melvenix.android.service.download.IDownloadCallBack";
        /**
         * Both Proxy and Stub use this constant, so the code they send and expect always matches.
         */
        static final int TRANSACTION_notifyCallBack = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the object attached in the constructor only when caller and implementation
            // share a process, which skips parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadCallBack))) {
                return (IDownloadCallBack) iin;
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
                // Standard Binder query asking which interface this object implements; it is
                // answered with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must mirror the Proxy's writes, string then int, or the
                    // values are misread.
                    String key = data.readString();
                    int status = data.readInt();
                    this.notifyCallBack(key, status);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than these two fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDownloadCallBack {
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
            public void notifyCallBack(String url, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeInt(status);
                    // Flags 0 make a blocking two-way call, and readException then rethrows any
                    // exception the remote side reported.
                    mRemote.transact(Stub.TRANSACTION_notifyCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Runs even when transact or readException throws, so both pooled parcels are
                    // always returned.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
