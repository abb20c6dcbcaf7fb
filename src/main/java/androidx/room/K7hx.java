package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback binder that o8cA's calls carry. K7hx_2.IuHX9 turns a received binder back into it.
 */
public interface K7hx extends IInterface {

    abstract class K7hx_2 extends Binder implements K7hx {
        public static final String DESCRIPTOR = "androidx.room.K7hx";

        public K7hx_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Null for null, the local object in this process, else a proxy over the binder. */
        public static K7hx IuHX9(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof K7hx) {
                return (K7hx) local;
            }
            return () -> binder;
        }
    }
}
