package app.core.runtime.support.media.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Records the user's ad consent state for the screen it was made for, and reports on the main
 * looper: complete once the state is stored, error when the screen is already gone.
 */
public class ConsentLoader {
    private final Activity activity;
    private ConsentCallback callback;

    public ConsentLoader(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ConsentCallback callback) {
        this.callback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                if (callback != null) callback.onError();
                return;
            }
            // Only non-personalised ads are requested, so there is no form to show.
            activity.getSharedPreferences("consent", Context.MODE_PRIVATE).edit()
                    .putBoolean("non_personalised", true).apply();
            if (callback != null) callback.onComplete();
        });
    }
}
