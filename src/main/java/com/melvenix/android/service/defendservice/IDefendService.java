/*
 * Defines the binder contract for the service and the plumbing on both ends of it. On the service
 * side, Stub.onTransact checks the interface token, dispatches by transaction code to the
 * implementation, and writes the returned manager's binder into the reply. On the client side,
 * Proxy writes the same token and code, sends a blocking transaction, rethrows any reported
 * exception, and converts the returned binder with that manager's asInterface. Both ends must
 * agree on the codes and on the order of values in each parcel.
 */
package com.melvenix.android.service.defendservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvenix.android.service.cloudcube.ICloudCubeManager;
import com.melvenix.android.service.download.IDownloadCallBack;
import com.melvenix.android.service.download.IDownloadManager;
import com.melvenix.android.service.permission.IPermissionManager;
import com.melvenix.android.service.todonotice.ITodoNoticeManager;
import com.melvenix.android.service.yunzhijialog.IGalvonexLogManager;

public interface IDefendService extends IInterface {

	public abstract IPermissionManager getPermissionManager() throws RemoteException;

	public abstract ICloudCubeManager getCloudCubeManager() throws RemoteException;

	public abstract ITodoNoticeManager getTodoNoticeManager() throws RemoteException;

	public abstract IDownloadManager getDownloadManager() throws RemoteException;
	
	public abstract void registerDownloadCallBack(IDownloadCallBack cb) throws RemoteException;

	public abstract void unregisterDownloadCallBack(IDownloadCallBack cb) throws RemoteException;
	
	public abstract IGalvonexLogManager getGalvonexLogManager() throws RemoteException;

	/**
	 * Base for the service-side object; DefendServiceImpl extends it and supplies the seven
	 * methods.
	 */
	public static abstract class Stub extends Binder implements IDefendService {

		/**
		 * Token written first by every proxy call and checked by every server case;
		 * enforceInterface throws SecurityException if it does not match.
		 */
		private static final String DESCRIPTOR = "com.melvenix.android.service.defendservice.IDefendService";

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and do not follow declaration order: the
		 * log getter is 4, register and unregister are 5 and 6. Proxy and onTransact use the same
		 * constants, but a separately built client using other numbers would reach the wrong
		 * method.
		 */
		static final int TRANSACTION_getPermissionManager = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getCloudCubeManager = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getTodoNoticeManager = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getDownloadManager = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getGalvonexLogManager = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_registerDownloadCallBack = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_unregisterDownloadCallBack = (IBinder.FIRST_CALL_TRANSACTION + 6);

		/**
		 * Attaching itself under DESCRIPTOR is what lets queryLocalInterface in asInterface return
		 * this object to callers in the same process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder from the same process yields the Stub itself, so
		 * calls are direct Java calls with no parceling. A binder from another process gets a new
		 * Proxy on each call.
		 */
		public static IDefendService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDefendService))) {
				return ((IDefendService) iin);
			}
			return new IDefendService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Descriptor queries are answered without a token check, since they carry no token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Every getter case follows the same order: enforce the token, call the
			// implementation, write the no-exception header, then write the manager's binder. A
			// null manager is sent as a null binder.
			case TRANSACTION_getPermissionManager: {
				data.enforceInterface(DESCRIPTOR);
				IPermissionManager con = this.getPermissionManager();
				reply.writeNoException();
				reply.writeStrongBinder((con != null) ? con.asBinder() : null);
				return true;
			}
			case TRANSACTION_getCloudCubeManager: {
				data.enforceInterface(DESCRIPTOR);
				ICloudCubeManager con = this.getCloudCubeManager();
				reply.writeNoException();
				reply.writeStrongBinder((con != null) ? con.asBinder() : null);
				return true;
			}
			case TRANSACTION_getTodoNoticeManager: {
				data.enforceInterface(DESCRIPTOR);
				ITodoNoticeManager con = this.getTodoNoticeManager();
				reply.writeNoException();
				reply.writeStrongBinder((con != null) ? con.asBinder() : null);
				return true;
			}
			case TRANSACTION_getDownloadManager: {
				data.enforceInterface(DESCRIPTOR);
				IDownloadManager con = this.getDownloadManager();
				reply.writeNoException();
				reply.writeStrongBinder((con != null) ? con.asBinder() : null);
				return true;
			}
			case TRANSACTION_getGalvonexLogManager: {
				data.enforceInterface(DESCRIPTOR);
				IGalvonexLogManager con = this.getGalvonexLogManager();
				reply.writeNoException();
				reply.writeStrongBinder((con != null) ? con.asBinder() : null);
				return true;
			}
			case TRANSACTION_registerDownloadCallBack: {
				data.enforceInterface(DESCRIPTOR);
				// Reads the binder in the same position the proxy wrote it; a client that passed
				// null sends a null binder.
				IDownloadCallBack cb = IDownloadCallBack.Stub.asInterface(data.readStrongBinder());
				this.registerDownloadCallBack(cb);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterDownloadCallBack: {
				data.enforceInterface(DESCRIPTOR);
				IDownloadCallBack cb = IDownloadCallBack.Stub.asInterface(data.readStrongBinder());
				this.unregisterDownloadCallBack(cb);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling, which covers the
			// framework's own codes and reports the rest as unhandled.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDefendService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Not part of IDefendService; it returns the same token the calls write.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Order matters: the token goes first, transact with flags 0 makes a blocking two-way
			 * call, and readException must come before the binder is read because the reply begins
			 * with the header that onTransact writes. Both parcels are recycled in finally even
			 * when transact or readException throws.
			 */
			@Override
			public IPermissionManager getPermissionManager() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IPermissionManager con;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getPermissionManager, data, reply, 0);
					reply.readException();
					// The reply binder is converted by the permission manager's own asInterface;
					// the other getters repeat this pattern with their own types and codes.
					con = IPermissionManager.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return con;
			}

			@Override
			public ICloudCubeManager getCloudCubeManager() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				ICloudCubeManager con;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCloudCubeManager, data, reply, 0);
					reply.readException();
					con = ICloudCubeManager.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return con;
			}

			@Override
			public ITodoNoticeManager getTodoNoticeManager() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				ITodoNoticeManager con;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getTodoNoticeManager, data, reply, 0);
					reply.readException();
					con = ITodoNoticeManager.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return con;
			}
			
			@Override
			public IDownloadManager getDownloadManager() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IDownloadManager con;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getDownloadManager, data, reply, 0);
					reply.readException();
					con = IDownloadManager.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return con;
			}

			@Override
			public IGalvonexLogManager getGalvonexLogManager() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IGalvonexLogManager con;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getGalvonexLogManager, data, reply, 0);
					reply.readException();
					con = IGalvonexLogManager.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return con;
			}

			@Override
			public void registerDownloadCallBack(IDownloadCallBack cb) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The callback travels as a binder after the token; a null callback is sent as
					// a null binder, matching what onTransact reads.
					data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
					mRemote.transact(TRANSACTION_registerDownloadCallBack, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterDownloadCallBack(IDownloadCallBack cb) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterDownloadCallBack, data, reply, 0);
					// The reply is read for an exception even though nothing is returned, so a
					// failure reported by the service side is rethrown to the caller.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}
}
