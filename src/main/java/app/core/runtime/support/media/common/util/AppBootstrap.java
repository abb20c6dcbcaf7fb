package app.core.runtime.support.media.common.util;

import android.content.Context;

/**
 * Keeps the application context for the app's stores and makes them ready before the first screen
 * reads them.
 */
public final class AppBootstrap {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Reads the stored settings once, so the platform has them cached for the screens. */
    public static void warmUp() {
        ConfigReader.getInstance(appContext).getPushFlag();
        PrefsHelper.getInstance(appContext).getNextTapTime();
    }

    /** A screen's call: warms up again once init(Context) has run. */
    public static void init() {
        if (appContext != null) warmUp();
    }
}
