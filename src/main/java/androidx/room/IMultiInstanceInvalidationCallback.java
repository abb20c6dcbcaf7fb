package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback binder that IMultiInstanceInvalidationService's calls carry. Stub.asInterface turns
 * a received binder back into it.
 */
public interface IMultiInstanceInvalidationCallback extends IInterface {

    abstract class Stub extends Binder implements IMultiInstanceInvalidationCallback {
        public static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Null for null, the local object in this process, else a proxy over the binder. */
        public static IMultiInstanceInvalidationCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMultiInstanceInvalidationCallback) {
                return (IMultiInstanceInvalidationCallback) local;
            }
            return () -> binder;
        }
    }
}
