/*
 * Carries the app store's two calls across a Binder. On the calling side, Proxy writes the
 * interface token and the arguments into a Parcel and calls transact with a transaction code. On
 * the store side, Stub.onTransact checks the token, reads the arguments back in the same order and
 * calls the matching abstract method. A callback travels as a strong binder and is rebuilt with
 * IBaseServiceCallbackInterface.Stub.asInterface, which lets the store answer through it. Both
 * calls are synchronous and rethrow on the caller any exception that the reply records.
 */
package com.sunmi.baseservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app store's service interface: requests go in as JSON, answers come back through the
 * callback.
 */
public interface IBaseServiceInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class, extended by the store side.
     */
    abstract class Stub extends Binder implements IBaseServiceInterface {
        /**
         * Written first into every request by Proxy and checked by enforceInterface, so both ends
         * must use this exact string.
         */
        private static final String DESCRIPTOR = "com.sunmi.baseservice.IBaseServiceInterface";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface hand this
            // object itself back to a caller in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBaseServiceInterface, generating a proxy if needed.
         */
        public static IBaseServiceInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process yields the stub directly, with no parceling; any other
            // binder is wrapped in a new Proxy on every call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBaseServiceInterface))) {
                return ((IBaseServiceInterface) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query, so a client can learn which interface
                // this binder speaks.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must match the Proxy's write order: the JSON string first,
                    // then the callback binder.
                    String _arg0 = data.readString();
                    IBaseServiceCallbackInterface _arg1 = IBaseServiceCallbackInterface.Stub.asInterface(data.readStrongBinder());
                    this.request(_arg0, _arg1);
                    // Reached only after request returns normally; the Proxy's readException
                    // consumes this header.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IBaseServiceCallbackInterface _arg0 = IBaseServiceCallbackInterface.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IBaseServiceInterface {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void request(String json, IBaseServiceCallbackInterface callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    // A null callback goes as a null binder, which the stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make the call synchronous, so transact returns only after the stub's
                    // onTransact has run.
                    mRemote.transact(TRANSACTION_request, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterListener(IBaseServiceCallbackInterface callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unRegisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The store side must use the same wire codes; any other code falls through to
         * Binder.onTransact.
         */
        public static final int TRANSACTION_request = 1;
        public static final int TRANSACTION_unRegisterListener = 2;
    }

    void request(String json, IBaseServiceCallbackInterface callback) throws RemoteException;

    void unRegisterListener(IBaseServiceCallbackInterface callback) throws RemoteException;
}
