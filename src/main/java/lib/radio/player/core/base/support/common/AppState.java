package lib.radio.player.core.base.support.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the app can play now: the library is set up and the device has a network connection.
 */
public final class AppState {
    public static boolean isReady(Context context) {
        if (AppSetup.appContext == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
