/*
 * Defines the push service's binder interface with its two sides. Stub runs in the service
 * process: onTransact checks the interface token, reads the arguments from the Parcel, calls the
 * method and writes the result. Proxy runs in the caller's process and writes the same arguments
 * in the same order before transacting. The transaction codes and the argument order must match on
 * both sides. asInterface returns the local object when caller and service share a process, and a
 * Proxy otherwise.
 */
package com.netease.ncg.hex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the push service process (AIDL style).
 */
public interface IPushService extends IInterface {

    void stop() throws RemoteException;

    void registerCallback(PushCallback callback) throws RemoteException;

    void unregisterCallback(PushCallback callback) throws RemoteException;

    int getPid() throws RemoteException;

    void send(String message) throws RemoteException;

    boolean isSoundEnabled() throws RemoteException;

    void setSoundEnabled(boolean soundEnabled) throws RemoteException;

    abstract class Stub extends Binder implements IPushService {
        /**
         * Written as the interface token by the proxy and checked by onTransact, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.netease.ncg.hex.IPushService";
        /**
         * The codes run from FIRST_CALL_TRANSACTION up to FIRST_CALL_TRANSACTION + 6. The range
         * check in onTransact depends on setSoundEnabled being the highest.
         */
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isSoundEnabled = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setSoundEnabled = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Once attached, queryLocalInterface on this binder returns this object, which lets
            // asInterface skip the proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the seven go to Binder's own handling, which covers system
            // transactions such as the interface query.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_setSoundEnabled) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel with a different interface token fails here before any method runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_stop:
                    stop();
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallback:
                    registerCallback(PushCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(PushCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getPid:
                    int pid = getPid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    break;
                case TRANSACTION_send:
                    send(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_isSoundEnabled:
                    boolean enabled = isSoundEnabled();
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true, 0 for false.
                    reply.writeInt(enabled ? 1 : 0);
                    break;
                // After the range check only FIRST_CALL_TRANSACTION + 6 reaches the default case,
                // so it means setSoundEnabled.
                default:
                    // Any nonzero int reads as true.
                    setSoundEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        private static class Proxy implements IPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one transaction and rethrows any exception the service wrote. The data parcel
             * is always recycled here. The reply is recycled on failure; on success the caller
             * owns it and must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes a blocking two-way call, so the caller waits for the service.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            /**
             * Every request starts with the token that enforceInterface checks on the service
             * side.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void stop() throws RemoteException {
                call(TRANSACTION_stop, obtain()).recycle();
            }

            @Override
            public void registerCallback(PushCallback callback) throws RemoteException {
                Parcel data = obtain();
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(PushCallback callback) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }

            @Override
            public int getPid() throws RemoteException {
                Parcel reply = call(TRANSACTION_getPid, obtain());
                // The int is read after readException has consumed the status in call(), matching
                // the order the stub writes them.
                int pid = reply.readInt();
                reply.recycle();
                return pid;
            }

            @Override
            public void send(String message) throws RemoteException {
                Parcel data = obtain();
                data.writeString(message);
                call(TRANSACTION_send, data).recycle();
            }

            @Override
            public boolean isSoundEnabled() throws RemoteException {
                Parcel reply = call(TRANSACTION_isSoundEnabled, obtain());
                boolean enabled = reply.readInt() != 0;
                reply.recycle();
                return enabled;
            }

            @Override
            public void setSoundEnabled(boolean soundEnabled) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(soundEnabled ? 1 : 0);
                call(TRANSACTION_setSoundEnabled, data).recycle();
            }
        }
    }
}
