/*
 * Defines a Binder interface with a single call, getSourceDir, that returns a string across
 * processes. Stub is the receiving side: a concrete subclass supplies getSourceDir, and onTransact
 * turns transaction code 1 into that call. Proxy is the calling side, packing the same call into a
 * Parcel and sending it through the remote IBinder. asInterface chooses between them, returning
 * the local object when the binder belongs to this process and a Proxy otherwise. Both sides must
 * agree on DESCRIPTOR, the transaction code and the reply order.
 */
package sdk.common.host;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public interface IApkSourceDirFetcher extends IInterface {
    String getSourceDir();

    public static abstract class Stub extends Binder implements IApkSourceDirFetcher {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so the two must stay identical.
         */
        private static final String DESCRIPTOR = "com.bytedance.ttgame.tob.common.host.base.impl.applog.IApkSourceDirFetcher";
        /**
         * onTransact and Proxy use the literal 1, so changing this constant alone would not change
         * the code actually sent or matched.
         */
        static final int TRANSACTION_getSourceDir = 1;
        public static ChangeQuickRedirect changeQuickRedirect;

        public IBinder asBinder() {
            return this;
        }

        public static IApkSourceDirFetcher asInterface(IBinder iBinder) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iBinder}, null, changeQuickRedirect, true, "dd27b9ef50bdeb6a357f81ffc5522bea");
            if (proxy != null) {
                return (IApkSourceDirFetcher) proxy.result;
            } else if (iBinder == null) {
                return null;
            } else {
                IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface == null || !(queryLocalInterface instanceof IApkSourceDirFetcher)) {
                    return new Proxy(iBinder);
                }
                return (IApkSourceDirFetcher) queryLocalInterface;
            }
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), parcel, parcel2, new Integer(i2)}, this, changeQuickRedirect, false, "54b8df85d8f8fd196d495ef2f73ca994");
            if (proxy != null) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (i != 1) {
                // INTERFACE_TRANSACTION: report the descriptor
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            // A parcel whose interface token is not DESCRIPTOR is rejected before getSourceDir
            // runs.
            parcel.enforceInterface(DESCRIPTOR);
            String sourceDir = getSourceDir();
            // The reply is written as a no-exception header followed by the string, matching the
            // readException then readString order in Proxy.
            parcel2.writeNoException();
            parcel2.writeString(sourceDir);
            return true;
        }

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements IApkSourceDirFetcher {
            public static ChangeQuickRedirect changeQuickRedirect;
            public IBinder mRemote;

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getSourceDir() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e13a74d3e65422ff9bad24a023550900");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes the call two-way, so transact waits until the reply parcel is
                    // filled.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    // Both parcels come from the Parcel pool and are returned to it on every path,
                    // including when a failure is rethrown.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            // passes a checked exception on unchecked, as the interface declares none
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
