package app.core.runtime.support.media.common.util;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Defines a binder interface for sending play requests, status, volume, commands and events
 * between processes. Stub turns incoming transactions back into calls on these five methods, which
 * a subclass implements. onTransact checks the interface token, reads the arguments from the
 * Parcel in a fixed order, calls the method and writes an empty no-exception reply. Each nullable
 * Uri or Bundle is preceded by an int flag where zero means null, so a sender must write the same
 * flags in the same order.
 */
public interface PlayerCallback extends IInterface {
    void playUri(int requestor, Uri uri, boolean asap, Bundle extras) throws RemoteException;
    void reportStatus(Bundle extras) throws RemoteException;
    void setVolume(int percent, Bundle extras) throws RemoteException;
    void sendCommand(String command, Bundle extras) throws RemoteException;
    void sendEvent(String event, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements PlayerCallback {

        public Stub() {
            // Registers this object under the descriptor, so a same-process query for that
            // descriptor returns this instance rather than a proxy.
            this.attachInterface(this, "w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
        }

        /**
         * The stub is itself the Binder, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The reply carries the descriptor and nothing else.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
                    return true;
                case 2: // setVolume
                    // enforceInterface throws SecurityException before any argument is read when
                    // the parcel's interface token differs from the descriptor.
                    data.enforceInterface("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
                    Bundle volumeExtras;
                    // Argument order for this code: int percent, then an int flag, then the Bundle
                    // only when the flag is non-zero.
                    int percent = data.readInt();
                    if (data.readInt() != 0) {
                        volumeExtras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        volumeExtras = null;
                    }
                    this.setVolume(percent, volumeExtras);
                    // The reply carries only the no-exception marker because every method returns
                    // void.
                    reply.writeNoException();
                    return true;
                case 3: // sendCommand
                    data.enforceInterface("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
                    // Argument order: command string, then a flag, then an optional Bundle.
                    String command = data.readString();
                    Bundle commandExtras;
                    if (data.readInt() != 0) {
                        commandExtras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        commandExtras = null;
                    }

                    this.sendCommand(command, commandExtras);
                    reply.writeNoException();
                    return true;
                case 4: // reportStatus
                    data.enforceInterface("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
                    Bundle statusExtras;
                    // This code carries only a flag and an optional Bundle.
                    if (data.readInt() != 0) {
                        statusExtras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        statusExtras = null;
                    }

                    this.reportStatus(statusExtras);
                    reply.writeNoException();
                    return true;
                case 5: // sendEvent
                    data.enforceInterface("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
                    String event;
                    Bundle eventExtras;
                    event = data.readString();
                    if (data.readInt() != 0) {
                        eventExtras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        eventExtras = null;
                    }

                    this.sendEvent(event, eventExtras);
                    reply.writeNoException();
                    return true;
                case 6: // playUri
                    data.enforceInterface("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
                    // Argument order: int requestor, flag and Uri, int asap, flag and Bundle.
                    int requestor = data.readInt();
                    Uri uri;
                    if (data.readInt() != 0) {
                        uri = Uri.CREATOR.createFromParcel(data);
                    } else {
                        uri = null;
                    }

                    // asap travels as an int, and any non-zero value means true.
                    boolean asap = data.readInt() != 0;
                    Bundle playExtras;
                    if (data.readInt() != 0) {
                        playExtras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        playExtras = null;
                    }

                    this.playUri(requestor, uri, asap, playExtras);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed go to Binder's default handling, which returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);

            }
        }
    }
}
