/*
 * Binder interface for a cross-process message callback, written in the AIDL pattern. A Stub
 * subclass implements onMessage in the receiving process. asInterface gives callers either that
 * same object, when it lives in their process, or a Proxy that writes the string into a Parcel and
 * transacts it. Both sides must agree on the descriptor and the transaction code.
 */
package com.netease.ncg.hex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Push message callback across processes (AIDL style): the push service calls onMessage for each payload.
 */
public interface PushCallback extends IInterface {

    void onMessage(String message) throws RemoteException;

    abstract class Stub extends Binder implements PushCallback {
        private static final String DESCRIPTOR = "com.netease.ncg.hex.PushCallback";
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PushCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor when the binder
            // lives in this process, so same-process calls skip parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PushCallback) {
                return (PushCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMessage) {
                // Checks the interface token the proxy wrote first; a parcel meant for another
                // interface throws SecurityException here.
                data.enforceInterface(DESCRIPTOR);
                onMessage(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PushCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // Flags 0 make this a blocking two-way call; readException rethrows any
                    // exception the remote side wrote into the reply.
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
