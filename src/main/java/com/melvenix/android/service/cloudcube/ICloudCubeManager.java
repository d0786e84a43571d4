package com.melvenix.android.service.cloudcube;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote configuration (cloud cube) held by the defend service process (binder interface).
 */
public interface ICloudCubeManager extends IInterface {
    void initCloudCubeConfig() throws RemoteException;
    String getCloudCubeConfig(String type, String section, String key) throws RemoteException;

    abstract class Stub extends Binder implements ICloudCubeManager {
        private static final String DESCRIPTOR = "com.melvenix.android.service.cloudcube.ICloudCubeManager";
        static final int TRANSACTION_initCloudCubeConfig = 1;
        static final int TRANSACTION_getCloudCubeConfig = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudCubeManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICloudCubeManager) {
                return (ICloudCubeManager) iin;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initCloudCubeConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    this.initCloudCubeConfig();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCloudCubeConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getCloudCubeConfig(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICloudCubeManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void initCloudCubeConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_initCloudCubeConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCloudCubeConfig(String type, String section, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(section);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getCloudCubeConfig, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
