/*
 * Defines a Binder interface through which a client registers a callback under a string name and
 * gets an int back, broadcasts an int clientId with an array of table names, and unregisters a
 * callback by clientId. Stub is the receiving side: it unpacks each Parcel in onTransact and calls
 * the abstract methods a subclass implements. Proxy is the sending side: it packs the same
 * arguments in the same order under the same transaction code, 1 for register, 2 for unregister
 * and 3 for broadcast. asInterface decides which of the two a caller gets.
 */
package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationService extends IInterface {

    /**
     * Subclasses supply the three service methods; this class turns incoming transactions into
     * calls on them.
     */
    public static abstract class Stub extends Binder implements IMultiInstanceInvalidationService {

        /**
         * Proxy used when the binder lives in another process. Every call marshals its arguments
         * into a Parcel and sends it through mRemote.
         */
        public static class Proxy implements IMultiInstanceInvalidationService {
            /**
             * Binder of the remote service; every transaction this proxy makes goes through it.
             */
            public IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Blocks until the remote side replies; readException rethrows any exception the
             * remote side wrote into the reply, and only after that is the int result read.
             */
            public int registerCallback(IMultiInstanceInvalidationCallback callback, String name)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    _data.writeString(name);
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();

                } finally {

                    // Sits in finally so both parcels go back to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void broadcastInvalidation(int clientId, String[] tables)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    _data.writeInt(clientId);
                    _data.writeStringArray(tables);
                    // A one-way call has no reply parcel, the call returns without
                    // waiting, and remote exceptions never reach the caller.
                    mRemote.transact(3, _data, null, IBinder.FLAG_ONEWAY);
                    return;

                } finally {

                    _data.recycle();
                }
            }

            public void unregisterCallback(IMultiInstanceInvalidationCallback callback, int clientId)
            throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    _data.writeInt(clientId);
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registering this object with the descriptor is what lets queryLocalInterface in
         * asInterface find it when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
        }

        /**
         * Returns null for a null binder, the object itself when the binder is local, and
         * otherwise a new Proxy that forwards each call across processes.
         */
        public static IMultiInstanceInvalidationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService");
            if (local != null && local instanceof IMultiInstanceInvalidationService) {
                return (IMultiInstanceInvalidationService) local;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }
        /**
         * Dispatches on the code the Proxy sent; each case must read fields in exactly the order
         * the matching Proxy method wrote them, or the values come out shifted. Unknown codes fall
         * through to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch(code) {

                default:
                    break;

                // No reply is written here because the Proxy sends this code one-way with a null
                // reply parcel.
                case 3:
                    data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
                    broadcastInvalidation(data.readInt(),
                            data.createStringArray());
                    return true;

                case 2:
                    data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
                    unregisterCallback(IMultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readInt());
                    reply.writeNoException();
                    return true;

                case 1:
                    data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
                    // Reads the callback binder, then the name, matching registerCallback's
                    // writes; a null binder becomes a null callback.
                    int n = registerCallback(IMultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readString());
                    reply.writeNoException();
                    reply.writeInt(n);
                    return true;
                // Answers the framework's descriptor query with the same token that
                // enforceInterface checks.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("androidx.room.IMultiInstanceInvalidationService");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    int registerCallback(IMultiInstanceInvalidationCallback callback, String name)
            throws RemoteException;

    void broadcastInvalidation(int clientId, String[] tables)
            throws RemoteException;

    void unregisterCallback(IMultiInstanceInvalidationCallback callback, int clientId)
            throws RemoteException;
}
