package com.melvenix.android.service.todonotice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galvonex.ui.todonotice.category.TodoTagInfo;

import java.util.List;

public interface ITodoNoticeManager extends IInterface {

    /**
     * The token is the only value sent; the call returns once the implementation returns, with no
     * result.
     */
    void initTodoNoticeConfig(String openToken) throws RemoteException;

    /**
     * Across processes the caller receives new objects rebuilt from the parcel; in the same
     * process it gets the implementation's own list object.
     */
    List<TodoTagInfo> getTodoNoticeConfig() throws RemoteException;

    void clearTodoNoticeConfig() throws RemoteException;

    abstract class Stub extends Binder implements ITodoNoticeManager {

        private static final String DESCRIPTOR = "com.melvenix.android.service.todonotice.ITodoNoticeManager";
        /**
         * These three codes are the dispatch keys in onTransact, and Proxy sends the same
         * constants.
         */
        static final int TRANSACTION_initTodoNoticeConfig = 1;
        static final int TRANSACTION_getTodoNoticeConfig = 2;
        static final int TRANSACTION_clearTodoNoticeConfig = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITodoNoticeManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for an object attached in this process; otherwise a Proxy is created
            // for each asInterface call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITodoNoticeManager))) {
                return (ITodoNoticeManager) iin;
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
                case TRANSACTION_initTodoNoticeConfig: {
                    // The data holds the token and then the one string, read in the same order the
                    // Proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    this.initTodoNoticeConfig(key);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTodoNoticeConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    List<TodoTagInfo> _result = this.getTodoNoticeConfig();
                    // The no-exception header must come before the list, because the Proxy calls
                    // readException before reading the list.
                    reply.writeNoException();
                    // A null list is written as a length marker of -1, and createTypedArrayList on
                    // the Proxy side then returns null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_clearTodoNoticeConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearTodoNoticeConfig();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITodoNoticeManager {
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
            public void initTodoNoticeConfig(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_initTodoNoticeConfig, _data, _reply, 0);
                    // Rethrows an exception raised by the remote implementation in the caller's
                    // thread.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<TodoTagInfo> getTodoNoticeConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Assigned only inside the try; if transact or readException throws, the exception
                // passes through the finally block and the return is never reached.
                List<TodoTagInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTodoNoticeConfig, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(TodoTagInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearTodoNoticeConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The call sends only the interface token and no arguments.
                    mRemote.transact(Stub.TRANSACTION_clearTodoNoticeConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
