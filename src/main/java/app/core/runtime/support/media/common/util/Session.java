/*
 * Its state lives in the "session" preferences: a launch count, the first-launch time and a
 * prompted flag. start has to run on each launch for track's conditions to be met, and configure
 * sets the thresholds track compares against.
 */
package app.core.runtime.support.media.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.normerio.radiousa.R;

/**
 * Counts the app's launches and, once Options' days and launches are both reached, offers the rate
 * prompt a single time.
 */
public final class Session {
    /**
     * Zero days and zero launches until configure runs, so the first track call shows the prompt.
     */
    private static Options options = new Options(0, 0);

    public static final class Options {
        public final int days;
        public final int launches;

        public Options(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void configure(Options newOptions) {
        options = newOptions;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Counts one launch; the first one also records the day the counting began. */
    public static void start(Context context) {
        SharedPreferences prefs = prefs(context);
        // Reads the stored count, 0 when absent, and writes back one more in the same editor as
        // the first-launch time.
        SharedPreferences.Editor editor = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1);
        if (!prefs.contains("first_launch")) {
            editor.putLong("first_launch", System.currentTimeMillis());
        }
        editor.apply();
    }

    /** True when the prompt was shown by this call. */
    public static boolean track(final Activity activity) {
        SharedPreferences prefs = prefs(activity);
        // Whole days since the first launch, rounded down: 86400000 ms is one day, so 2.9 days
        // gives 2. Without a stored first launch the default is the current time, giving 0.
        long days = (System.currentTimeMillis() - prefs.getLong("first_launch", System.currentTimeMillis())) / 86400000L;
        // Any one of three blocks the prompt: it was already shown, too few days, or too few
        // launches.
        if (prefs.getBoolean("prompted", false) || days < options.days
                || prefs.getInt("launches", 0) < options.launches) {
            return false;
        }
        // The flag is saved before the dialog is built, so a dismissed or ignored dialog still
        // uses up the one prompt.
        prefs.edit().putBoolean("prompted", true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_ok, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton(R.string.rate_dialog_cancel, null)
                .show();
        return true;
    }
}
