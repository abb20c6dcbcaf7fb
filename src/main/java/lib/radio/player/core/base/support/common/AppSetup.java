package lib.radio.player.core.base.support.common;

import android.content.Context;

/**
 * Sets the player library up for the application; AppState reads whether it was.
 */
public final class AppSetup {
    static Context appContext;

    public static void setup(Context context) {
        appContext = context.getApplicationContext();
    }
}
