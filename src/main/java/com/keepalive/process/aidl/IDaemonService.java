/*
 * Lets one process ask a keep-alive service in another process for its name over a Binder. Stub is
 * the service side: a service subclasses it, implements getServiceName, and onTransact unpacks
 * each call. asInterface gives callers either the local Stub itself or a Proxy that writes the
 * call into a Parcel and sends it. Both sides must use the same DESCRIPTOR and transaction code,
 * or enforceInterface rejects the call.
 */
package com.keepalive.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface in the AIDL style, by which the keep-alive services of two processes name
 * themselves to each other.
 */
public interface IDaemonService extends IInterface {

	public abstract String getServiceName() throws RemoteException;

	public static abstract class Stub extends Binder implements IDaemonService {

		private static final String DESCRIPTOR = "com.keepalive.process.aidl.IDaemonService";

		static final int TRANSACTION_getServiceName = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IDaemonService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process queryLocalInterface returns the Stub itself, so calls go
			// straight to it without parcels.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDaemonService))) {
				return ((IDaemonService) iin);
			}
			return new IDaemonService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// This code asks which interface the binder serves; the reply is the descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getServiceName: {
				// Checks the token written by the Proxy's writeInterfaceToken; the writes below
				// must follow the Proxy's reads in order: no exception first, then the name.
				data.enforceInterface(DESCRIPTOR);
				String name = this.getServiceName();
				reply.writeNoException();
				reply.writeString(name);
				return true;
			}
			}
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDaemonService {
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
			public String getServiceName() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String name;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getServiceName, data, reply, 0);
					// Rethrows an exception the service sent back before the name is read.
					reply.readException();
					name = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return name;
			}
		}
	}
}
