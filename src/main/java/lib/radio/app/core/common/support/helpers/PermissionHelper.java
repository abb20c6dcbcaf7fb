package lib.radio.app.core.common.support.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission checks, handed on to ContextCompat.
 */
public final class PermissionHelper {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
