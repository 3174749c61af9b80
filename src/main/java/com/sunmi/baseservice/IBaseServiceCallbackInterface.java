/*
 * Defines a Binder IPC callback with one method, response(String). The Stub side runs in the
 * receiving process, unpacks incoming transactions and calls its own response. The Proxy side
 * wraps a remote IBinder and packs each call into a Parcel. asInterface chooses between the two,
 * and Default is a no-op implementation that can be registered as the proxies' fallback.
 */
package com.sunmi.baseservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBaseServiceCallbackInterface extends IInterface {
    /**
     * Default implementation that ignores all calls.
     */
    class Default implements IBaseServiceCallbackInterface {
        @Override
        public void response(String result) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IBaseServiceCallbackInterface {
        /**
         * Both sides must use this exact string: it is written as the interface token, checked on
         * arrival, and used for the local lookup.
         */
        private static final String DESCRIPTOR = "com.sunmi.baseservice.IBaseServiceCallbackInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.sunmi.baseservice.IBaseServiceCallbackInterface interface,
         * generating a proxy if needed.
         */
        public static IBaseServiceCallbackInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls go
            // straight to the object without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBaseServiceCallbackInterface))) {
                return ((IBaseServiceCallbackInterface) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_response: {
                    // Rejects the call unless the sender wrote the same descriptor as its token,
                    // as Proxy.response does first.
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    this.response(_arg0);
                    // Pairs with readException on the proxy side, which would otherwise misread
                    // the reply.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IBaseServiceCallbackInterface {
            /**
             * Static, so one fallback serves every proxy in the process.
             */
            public static IBaseServiceCallbackInterface sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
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
            public void response(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    boolean _status;
                    // Flags 0 make this a blocking call that waits for the reply; a false result
                    // means the remote did not handle the code.
                    _status = mRemote.transact(TRANSACTION_response, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().response(result);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static final int TRANSACTION_response = 1;

        /**
         * Sets the fallback at most once. A first non-null impl returns true, a null one while
         * unset returns false and sets nothing, and any call after it is set throws, even with
         * null.
         */
        public static boolean setDefaultImpl(IBaseServiceCallbackInterface impl) {
            if ((Stub.Proxy.sDefaultImpl == null)) {
                if ((impl != null)) {
                    Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static IBaseServiceCallbackInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void response(String result) throws RemoteException;
}
