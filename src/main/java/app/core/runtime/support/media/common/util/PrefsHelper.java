package app.core.runtime.support.media.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored time before which a station tap waits, unless Home lets every tap through.
 */
public final class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /** Milliseconds since the epoch; 0 when none is stored. */
    public long getNextTapTime() {
        return prefs.getLong("next_tap_time", 0);
    }
}
