package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract with three calls. Each proxy method and its onTransact case must use the same
 * code and write and read the same fields in the same order.
 */
public interface o8cA extends IInterface {

    public static abstract class K7hx extends Binder implements o8cA {

        /**
         * Proxy used when the binder lives in another process. Every call marshals its arguments
         * into a Parcel and sends it through K7hx3.
         */
        public static class K7hx_2 implements o8cA {
            public IBinder K7hx3;

            public K7hx_2(IBinder paramIBinder) {
                this.K7hx3 = paramIBinder;
            }

            public IBinder asBinder() {
                return this.K7hx3;
            }

            public int qsCAE(androidx.room.K7hx paramCallback, String paramString)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor checked by enforceInterface in
                    // onTransact, or the receiving side rejects the call.
                    _data.writeInterfaceToken("androidx.room.o8cA");
                    _data.writeStrongBinder((paramCallback != null) ? paramCallback.asBinder() : null);
                    _data.writeString(paramString);
                    // Flags 0 make this synchronous, so the calling thread blocks until the reply
                    // arrives.
                    K7hx3.transact(1, _data, _reply, 0);
                    // Rethrows an exception written by the remote side before the int result is
                    // read.
                    _reply.readException();
                    return _reply.readInt();

                } finally {

                    // Recycled in finally so both parcels go back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void zdUJX(int paramInt, String[] paramArrayOfString)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("androidx.room.o8cA");
                    _data.writeInt(paramInt);
                    _data.writeStringArray(paramArrayOfString);
                    // Flag 1 is FLAG_ONEWAY. There is no reply parcel, the call returns without
                    // waiting, and remote exceptions never reach the caller.
                    K7hx3.transact(3, _data, (Parcel) null, 1);
                    return;

                } finally {

                    _data.recycle();
                }
            }

            public void Hp0wR(androidx.room.K7hx paramCallback, int paramInt)
            throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("androidx.room.o8cA");
                    _data.writeStrongBinder((paramCallback != null) ? paramCallback.asBinder() : null);
                    _data.writeInt(paramInt);
                    K7hx3.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public K7hx() {
            attachInterface(this, "androidx.room.o8cA");
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder is local to
         * this process, so no marshalling happens, and a proxy otherwise.
         */
        public static o8cA IuHX9(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            }
            IInterface local = paramIBinder.queryLocalInterface("androidx.room.o8cA");
            if (local != null && local instanceof o8cA) {
                return (o8cA) local;
            }
            return new K7hx_2(paramIBinder);
        }

        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch(code) {

                // Unknown codes fall through to Binder's default handling below the switch.
                default:
                    break;

                // One-way call, so no writeNoException; the caller supplies no reply parcel.
                case 3:
                    data.enforceInterface("androidx.room.o8cA");
                    zdUJX(data.readInt(),
                            data.createStringArray());
                    return true;

                case 2:
                    data.enforceInterface("androidx.room.o8cA");
                    Hp0wR(androidx.room.K7hx.K7hx_2.IuHX9(data.readStrongBinder()),
                            data.readInt());
                    reply.writeNoException();
                    return true;

                case 1:
                    data.enforceInterface("androidx.room.o8cA");
                    int n = qsCAE(androidx.room.K7hx.K7hx_2.IuHX9(data.readStrongBinder()),
                            data.readString());
                    reply.writeNoException();
                    reply.writeInt(n);
                    return true;
                // Answers descriptor queries so clients can check which interface this binder
                // implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("androidx.room.o8cA");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    int qsCAE(androidx.room.K7hx paramCallback, String paramString)
            throws RemoteException;

    void zdUJX(int paramInt, String[] paramArrayOfString)
            throws RemoteException;

    void Hp0wR(androidx.room.K7hx paramCallback, int paramInt)
            throws RemoteException;
}
